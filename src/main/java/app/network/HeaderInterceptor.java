package app.network;

import android.os.Build;

import com.growingio.android.sdk.collection.AbstractGrowingIO;

import java.io.IOException;

import app.core.DeviceInfo;
import app.session.SessionManager;
import com.utils.app.info.AppVersion;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Any exception in this block is printed. The request still proceeds with whatever was set
        // on the builder before the failure.
        try{
            DeviceInfo deviceInfo = DeviceInfo.INSTANCE;
            builder.a("xfk-uuid", deviceInfo.getUuid());
            builder.a("xfk-app-ver", AppVersion.getVersionName() + "");
            builder.a("xfk-platform", "1");
            builder.a("xfk-os-ver", Build.VERSION.SDK_INT + "");
            builder.a("xfk-os-type", "android");
            String accessToken = SessionManager.getInstance().getToken();
            // getToken never returns null, so this branch also runs when logged out, with an empty
            // token.
            if (accessToken != null) {
                builder.a("xfk-token", accessToken);
                // For GET requests only, the token is also passed to the URL builder under the
                // name accessToken.
                if("GET".equalsIgnoreCase(request.method())){
                    HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
                    HttpUrl newHttpUrl = httpUrlBuilder
                            .b("accessToken", accessToken)
                            .build();
                    builder.url(newHttpUrl);
                }

            }
            builder.a("xfk-visit-id", AbstractGrowingIO.getInstance().getVisitUserId());
            builder.a("xfk-android-id", deviceInfo.getChannel());
            builder.a("xfk-device-model", deviceInfo.getDeviceModel());
        }catch (Exception e){
            e.printStackTrace();
        }

        return chain.proceed(builder.build());
    }
}
