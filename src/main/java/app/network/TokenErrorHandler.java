package app.network;

import android.text.TextUtils;

import java.io.IOException;

import app.base.AppConfig;
import app.base.http.ApiException;
import app.link.UrlRouter;
import g.a.g_2;
import io.reactivex.functions.Function;
import retrofit2.HttpException;

/**
 * 统一的请求错误处理
 */
public class TokenErrorHandler implements Function<Throwable, g_2> {


    public TokenErrorHandler() {
    }

    public static TokenErrorHandler create() {
        return new TokenErrorHandler();
    }

    /**
     * Every error is printed first. Any error that is not an ApiException is wrapped in one, with
     * a user-facing message and the original error as its cause.
     */
    @Override
    public g_2 apply(Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof ApiException) {
            ApiException apiEx = (ApiException) throwable;
            // Code "1001" calls onTokenExpired and returns g_2.y() instead of g_2.z.
            if ("1001".equals(apiEx.getCode())) {
                onTokenExpired();
                return g_2.y();
            }
            // A non-empty error message is handed to UrlRouter as a URL before the error is passed
            // on.
            if(!TextUtils.isEmpty(apiEx.getErrorMsg())){
                UrlRouter.INSTANCE.handleUrl(AppConfig.getContext(),apiEx.getErrorMsg());
            }
            return g_2.z(throwable);
        }

        // The checks run in order, and the first matching type picks the message.
        if (throwable instanceof f.f.b.a0.d_2) {
            return g_2.z(new ApiException("数据解析错误", throwable));

        } else if (throwable instanceof IOException) {
            return g_2.z(new ApiException("加载失败，请检查网络连接", throwable));
        } else if (throwable instanceof HttpException) {
            return g_2.z(new ApiException("加载失败，请检查网络连接", throwable));
        }
        return g_2.z(new ApiException("发生未知错误，请稍后重试", throwable));
    }

    public final void onTokenExpired() {
    }

}
