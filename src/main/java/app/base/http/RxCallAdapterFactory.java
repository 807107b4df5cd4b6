/*
 * Asks the delegate factory for an adapter. Only when the return type's raw type is Observable
 * does it wrap that adapter in a CachingCallAdapter that shares this factory's handler and token
 * flag. Other types pass through unchanged, and so do types the delegate rejects with null.
 */
package app.base.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Wraps the RxJava 2 adapters of the given factory: Observables run on io, deliver on the main
 * thread and pass errors to the handler (see CachingCallAdapter).
 */
public class RxCallAdapterFactory extends CallAdapter.Factory {
    private final CallAdapter.Factory delegate;
    private final Function<Throwable, Observable> handler;
    private final boolean token;

    public RxCallAdapterFactory(CallAdapter.Factory delegate, Function<Throwable, Observable> handler, boolean token) {
        this.delegate = delegate;
        this.handler = handler;
        this.token = token;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> adapter = delegate.get(returnType, annotations, retrofit);
        // In Retrofit, returning null lets the next registered factory try this return type.
        if (adapter == null || getRawType(returnType) != Observable.class) return adapter;
        return new CachingCallAdapter<>((CallAdapter<Object, Object>) adapter, handler, token);
    }
}
