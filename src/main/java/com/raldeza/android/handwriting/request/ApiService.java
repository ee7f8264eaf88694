/*
 * Declares the Retrofit endpoints the app posts to. Each one sends a single form-encoded field
 * named data and emits the raw response body as a String through an RxJava Observable.
 * RequestManager fills data with encrypted, Base64-encoded XML and decodes each reply itself.
 */
package com.raldeza.android.handwriting.request;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Instances come from ApiHelper.getInstance(context).getApiService(), and nothing is sent until
 * the returned Observable is subscribed.
 */
public interface ApiService {

    /**
     * 根据员工编号查询
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/mobile/queryByEmpNo.action")
    Observable<String> queryByEmpNo(@Field("data") String data);

    /**
     * 根据员工编号上传图片
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/mobile/uploadImgByEmpNo.action")
    Observable<String> uploadImgByEmpNo(@Field("data") String data);

    /**
     * 登录
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/mobile/login.action")
    Observable<String> login(@Field("data") String data);

    /**
     * 修改密码
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/mobile/modifyPasswd.action")
    Observable<String> modifyPassword(@Field("data") String data);

    /**
     * 重置密码
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("/sign/mobile/resetPassword.action")
    Observable<String> resetPassword(@Field("data") String data);
}
