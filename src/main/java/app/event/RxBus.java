package app.event;

public class RxBus {

    /**
     * volatile is needed for the double-checked lock: without it, another thread could see a
     * partly built instance.
     */
    public static volatile RxBus instance;

    public final g.a.x.a<Object> subject;

    public RxBus() {
        this.subject = g.a.x.b.r().p();
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object message) {
        subject.c(message);
    }

    /**
     * Returns the subject itself, typed only as a stream.
     */
    public g.a.d_2<Object> toObservable() {
        return subject;
    }
}
