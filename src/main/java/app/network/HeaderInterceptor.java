/*
 * Adds identifying headers to each request passing through it: device uuid, app version, platform,
 * OS version and type, the session token, an analytics visit id, channel and device model. For GET
 * requests with a token, it also appends the token as an accessToken query parameter. Any
 * exception while collecting these is printed, and the request proceeds with the headers added so
 * far.
 */
package app.network;

import android.os.Build;

import com.growingio.android.sdk.collection.AbstractGrowingIO;

import java.io.IOException;

import app.core.DeviceInfo;
import app.session.SessionManager;
import com.blankj.utilcode.util.AppUtils;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        try{
            DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
            builder.addHeader("xfk-uuid", deviceInfo.getUuid());
            // Concatenating an empty string turns a null version name into the text null, so
            // addHeader never receives null here.
            builder.addHeader("xfk-app-ver", AppUtils.getAppVersionName() + "");
            builder.addHeader("xfk-platform", "1");
            builder.addHeader("xfk-os-ver", Build.VERSION.SDK_INT + "");
            builder.addHeader("xfk-os-type", "android");
            String accessToken = SessionManager.getInstance().getToken();
            if (accessToken != null) {
                builder.addHeader("xfk-token", accessToken);
                if("GET".equalsIgnoreCase(request.method())){
                    HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
                    HttpUrl newHttpUrl = httpUrlBuilder
                            .addQueryParameter("accessToken", accessToken)
                            .build();
                    // Only GET requests get the query parameter; other methods carry the token in
                    // the xfk-token header alone.
                    builder.url(newHttpUrl);
                }

            }
            builder.addHeader("xfk-visit-id", AbstractGrowingIO.getInstance().getVisitUserId());
            builder.addHeader("xfk-android-id", deviceInfo.getChannel());
            builder.addHeader("xfk-device-model", deviceInfo.getDeviceModel());
        }catch (Exception e){
            e.printStackTrace();
        }

        return chain.proceed(builder.build());
    }
}
