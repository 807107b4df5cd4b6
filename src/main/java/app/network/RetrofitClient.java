/*
 * Builds and caches Retrofit instances keyed by base URL and token flag. getRetrofit assembles
 * each one from the factory methods below: an Rx call adapter wrapping TokenErrorHandler, a Gson
 * converter with ResponseAdapterFactory registered, and a new OkHttpClient with logging and header
 * interceptors, plus a pass-through interceptor in debug builds. Later calls return the cached
 * instance unchanged, so settings read at build time, such as AppConfig.isDebug, stay fixed for
 * it.
 */
package app.network;

import com.norlarix.base.network.ResponseAdapterFactory;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.base.AppConfig;
import app.base.http.RxCallAdapterFactory;
import app.net.intercept.PassThroughInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@NBSInstrumented
public class RetrofitClient {
    public static Map<String,Retrofit> retrofitCache = new HashMap<>();

    public static Retrofit getRetrofit(String baseUrl,boolean token) {
        // The key appends the flag's text to the URL, so one URL with token true and the same URL
        // with false map to two separate entries.
        Retrofit result = retrofitCache.get(baseUrl+token);
        if(result == null){
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.addCallAdapterFactory(createRxAdapterFactory(TokenErrorHandler.create(),token));
            builder.addConverterFactory(createGsonConverterFactory(createGson()));
            builder.baseUrl(baseUrl);
            // Each cached Retrofit gets its own OkHttpClient, so clients and their connection
            // pools are not shared across entries.
            builder.client(createOkHttpClient());
            result = builder.build();
            retrofitCache.put(baseUrl+token,result);
        }

        return result;
    }

    public static CallAdapter.Factory createRxAdapterFactory(Function<Throwable, Observable> handler,boolean token) {
        return new RxCallAdapterFactory(RxJava2CallAdapterFactory.create(), handler,token);
    }

    public static Converter.Factory createGsonConverterFactory(Gson gson) {
        return GsonConverterFactory.create(gson);
    }

    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(ResponseAdapterFactory.newInstance());
        return gsonBuilder.create();
    }

    public static OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(AppConfig.isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Application interceptors run in the order added, so the logger sees each request before
        // HeaderInterceptor adds its headers and does not print them.
        builder.addInterceptor(loggingInterceptor);
        builder.addInterceptor(new HeaderInterceptor());
        if(AppConfig.isDebug){
            builder.addInterceptor(new PassThroughInterceptor(AppConfig.getContext()));
        }
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        return NBSOkHttp3Instrumentation.builderInit(builder);
    }
}
