/*
 * getApi lazily builds one shared ApiService with Gson parsing and RxJava Observables.
 * getDownloadApi builds a new OkHttp client and DownloadApi on each call, so each download reports
 * progress to its own listener.
 */
package com.velvivex.base.net;

import com.velvivex.base.net.download.DownloadProgressListener;
import com.velvivex.base.net.download.DownloadProgressResponseBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口。每个接口都以完整地址(@Url，来自UrlManager)调用，baseUrl只是Retrofit的占位
 */
public class NetClient {
    private static final String BASE_URL = "http://localhost/";
    private static ApiService mApi;

    /**
     * Synchronized so that concurrent first calls build only one client; later calls return the
     * cached instance.
     */
    public static synchronized ApiService getApi() {
        if (mApi == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            mApi = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return mApi;
    }

    /**
     * 下载接口，listener不为空时回报下载进度
     */
    public static DownloadApi getDownloadApi(final DownloadProgressListener listener) {
        // No converter is added because DownloadApi returns Response<ResponseBody>, which Retrofit
        // handles without one.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // With no listener or no body, the response passes through unwrapped and
                        // nothing counts bytes.
                        if (listener == null || response.body() == null) {
                            return response;
                        }
                        // The wrapped body counts bytes only as the caller reads them. Because of
                        // @Streaming, progress follows the caller's reading rather than a prior
                        // full download.
                        return response.newBuilder()
                                .body(new DownloadProgressResponseBody(response.body(), listener))
                                .build();
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(DownloadApi.class);
    }
}
