/*
 * Wraps the delegate's Observable in a chain. Map checks each reply: with the token flag on, it
 * turns a 1001 code into an error, and it stores successful ApiResponse replies in a static map
 * shared by every instance. A later IOException for the same key is answered with the stored
 * reply. Work subscribes on the io scheduler and is delivered on the main thread, where the
 * handler turns any remaining error into its own Observable.
 */
package app.base.http;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.session.SessionManager;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * Adapts a call to an Observable that keeps the last successful reply of each request (the user's
 * token, method, URL and body) and serves it again when the network fails. With the token flag, a
 * reply with code "1001" (token expired) becomes an ApiException. Replies and errors (through the
 * handler) arrive on the main thread.
 */
public class CachingCallAdapter<R> implements CallAdapter<R, Object> {
    /**
     * Entries stay until clearCache. Keys include the session token, so replies stored under one
     * token are never served under another.
     */
    private static final Map<String, Object> cache = new ConcurrentHashMap<>();

    private final CallAdapter<R, Object> delegate;
    private final Function<Throwable, Observable> handler;
    private final boolean token;

    public CachingCallAdapter(CallAdapter<R, Object> delegate, Function<Throwable, Observable> handler, boolean token) {
        this.delegate = delegate;
        this.handler = handler;
        this.token = token;
    }

    public static void clearCache() {
        cache.clear();
    }

    @Override
    public Type responseType() {
        return delegate.responseType();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object adapt(Call<R> call) {
        // The key is built once, when adapt runs, with the token that is current at that moment.
        String key = keyOf(call.request());
        Observable<Object> observable = (Observable<Object>) delegate.adapt(call);
        // Only IOException falls back to the cache, and only after an earlier call with the same
        // key succeeded. Any other error, or a miss, goes to the handler on the main thread.
        return observable
                .map(reply -> {
                    // This check runs before caching, so a 1001 reply is never stored. The
                    // ApiException it throws is not an IOException, so it skips the cache fallback
                    // and reaches the handler.
                    if (token && reply instanceof ApiResponse && "1001".equals(((ApiResponse<?>) reply).getCode())) {
                        throw new ApiException("1001", ((ApiResponse<?>) reply).getMessage());
                    }
                    // Only ApiResponse replies with code 1000 are cached; replies of other types
                    // pass through unchanged.
                    if (reply instanceof ApiResponse && ((ApiResponse<?>) reply).isSuccess()) cache.put(key, reply);
                    return reply;
                })
                .onErrorResumeNext((Throwable e) -> e instanceof IOException && cache.containsKey(key)
                        ? Observable.just(cache.get(key)) : Observable.error(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext((Function) handler);
    }

    /**
     * Example: token t, a GET to URL u and no body give "t GET u " with a trailing space. The
     * body's bytes are read as UTF-8 text.
     */
    private static String keyOf(Request request) {
        Buffer body = new Buffer();
        try {
            // If writing the body fails partway, whatever was written before the failure still
            // goes into the key.
            if (request.body() != null) request.body().writeTo(body);
        } catch (IOException ignored) {
        }
        return SessionManager.getInstance().getToken() + " " + request.method() + " " + request.url() + " " + body.readUtf8();
    }
}
