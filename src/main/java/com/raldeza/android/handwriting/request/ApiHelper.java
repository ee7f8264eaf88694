/*
 * Keeps one process-wide helper and builds a Retrofit ApiService that takes plain string bodies
 * and returns RxJava 2 types. Each getApiService call reads the saved server address again, so a
 * changed address takes effect on the next service built.
 */
package com.raldeza.android.handwriting.request;

import android.content.Context;

import com.raldeza.android.handwriting.SharedPreferencesDBManager;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiHelper {

    private static ApiHelper sInstance;

    private Context mContext;

    public static synchronized ApiHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ApiHelper();
        }
        // Only the application context is kept, so the singleton never holds an Activity; it is
        // replaced on every call.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    /**
     * 以保存的服务器地址（协议、主机、端口）创建接口
     */
    public ApiService getApiService() {
        HttpUrl baseUrl = HttpUrl.get(new SharedPreferencesDBManager(mContext).readData()).resolve("/");
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
