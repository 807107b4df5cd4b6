/*
 * Maps errors from Rx-based Retrofit calls to the Observable that replaces them. An ApiException
 * with code 1001 logs the session out and completes empty. Other ApiExceptions may be routed
 * through their message and are then rethrown. Every other throwable is wrapped in a new
 * ApiException whose user-facing message is chosen by its type.
 */
package app.network;

import android.text.TextUtils;

import java.io.IOException;

import app.base.AppConfig;
import app.base.http.ApiException;
import app.link.UrlRouter;
import app.session.SessionManager;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import retrofit2.HttpException;

/**
 * 统一的请求错误处理
 */
public class TokenErrorHandler implements Function<Throwable, Observable> {


    public TokenErrorHandler() {
    }

    public static TokenErrorHandler create() {
        return new TokenErrorHandler();
    }

    @Override
    public Observable apply(Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof ApiException) {
            ApiException apiEx = (ApiException) throwable;
            // Code "1001" calls onTokenExpired and ends the request empty instead of with the error.
            if ("1001".equals(apiEx.getCode())) {
                onTokenExpired();
                return Observable.empty();
            }
            // A non-empty error message is handed to UrlRouter.handleUrl with the app context, and
            // the original error is still propagated afterwards.
            if(!TextUtils.isEmpty(apiEx.getErrorMsg())){
                UrlRouter.INSTANCE.handleUrl(AppConfig.getContext(),apiEx.getErrorMsg());
            }
            return Observable.error(throwable);
        }

        // MalformedJsonException extends IOException, so it must be tested first, or it would get
        // the network message instead of the parse message.
        if (throwable instanceof com.google.gson.stream.MalformedJsonException) {
            return Observable.error(new ApiException("数据解析错误", throwable));

        } else if (throwable instanceof IOException) {
            return Observable.error(new ApiException("加载失败，请检查网络连接", throwable));
        } else if (throwable instanceof HttpException) {
            return Observable.error(new ApiException("加载失败，请检查网络连接", throwable));
        }
        return Observable.error(new ApiException("发生未知错误，请稍后重试", throwable));
    }

    public final void onTokenExpired() {
        SessionManager.getInstance().logout();
    }

}
