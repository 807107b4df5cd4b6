/*
 * Event bus shared through getInstance: post pushes a message into one serialized PublishSubject,
 * so posts from several threads reach subscribers one at a time, and subscribers get only messages
 * posted after they subscribe.
 */
package app.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    public static volatile RxBus instance;

    public final Subject<Object> subject;

    public RxBus() {
        this.subject = PublishSubject.create().toSerialized();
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
        subject.onNext(message);
    }

    public Observable<Object> toObservable() {
        return subject;
    }
}
