/*
 * Builds and holds a single Retrofit ApiService backed by one OkHttp client. getInstance and
 * getService each create their object lazily, using double-checked locking on the class lock.
 * createService wires the interceptor chain, the hostname verifier, 30-second timeouts, a disk
 * cache and the Gson converter against the base URL from UrlConfig.
 */
package com.garrilix.net;

import com.garrilix.AppApplication;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.AppInterceptor;
import unnamed.ResponseDecryptInterceptor;
import unnamed.GzipInterceptor;
import unnamed.NetworkInterceptor;
import unnamed.UrlConfig;

/**
 * 网络请求客户端
 */
public class ApiClient {
    private ApiClient() {
    }

    /**
     * volatile, so a thread that sees a non-null INSTANCE also sees a fully constructed object.
     */
    private static volatile ApiClient INSTANCE;

    public static ApiClient getInstance() {
        if (INSTANCE == null) {
            synchronized (ApiClient.class) {
                if (INSTANCE == null) INSTANCE = new ApiClient();
            }
        }
        return INSTANCE;
    }

    /**
     * Static, so every ApiClient shares one service, which getService creates at most once.
     */
    private static volatile ApiService service;

    private ApiService createService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they are added. When logging is on, it
        // sees each request before RequestInterceptor and the others change it, and sees the
        // response only after they have processed it.
        if (AppApplication.isDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("Http-llyq");
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);
        }
        builder.addInterceptor(new RequestInterceptor())
                .addInterceptor(new ResponseDecryptInterceptor())
                .addNetworkInterceptor(new NetworkInterceptor())
                .addInterceptor(new GzipInterceptor())
                .addInterceptor(new AppInterceptor())
                .hostnameVerifier(HostnameVerifiers.create())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        //设置缓存路径
        File httpCacheDirectory = new File(AppApplication.getInstance().getCacheDir(), "okhttpCache");
        //设置缓存 10M
        int cacheSize = 10 * 1024 * 1024;
        // The cache size is 10 * 1024 * 1024 = 10,485,760 bytes, stored under the app cache
        // directory.
        Cache cache = new Cache(httpCacheDirectory, cacheSize);

        Retrofit retrofit = new Retrofit.Builder()
                //设置json转换器
                .addConverterFactory(GsonConverterFactory.create())
                //设置网络请求的Url地址
                .baseUrl(UrlConfig.getBaseUrl())
                //设置网络请求的Client
                .client(builder.cache(cache).build())
                //生成Retrofit对象
                .build();
        return retrofit.create(ApiService.class);
    }

    public ApiService getService() {
        if (service == null) {
            synchronized (ApiClient.class) {
                if (service == null) service = createService();
            }
        }
        return service;
    }

    /**
     * Returns false for a null response. Otherwise it uses OkHttp's check, which is true only for
     * status codes 200 to 299.
     */
    public static boolean isSuccessful(Response response) {
        return response != null && response.isSuccessful();
    }

}
