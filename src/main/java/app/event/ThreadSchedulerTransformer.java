package app.event;

import g.a.g_2;
import g.a.k_2;

/**
 * Keeps the element type unchanged. create() returns a new instance on each call.
 */
public class ThreadSchedulerTransformer<T> implements k_2<T, T> {

    @Override
    public g_2<T> a(g_2<T> flowable) {
        return flowable.a0(g.a.y.a.b())
                .f0(g.a.y.a.b())
                .Q(g.a.q.b.a.a(), true);
    }

    public static <T> ThreadSchedulerTransformer<T> create() {
        return new ThreadSchedulerTransformer<>();
    }

}
