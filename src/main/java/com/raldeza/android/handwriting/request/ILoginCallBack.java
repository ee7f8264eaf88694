/*
 * Receives login results; failures carry status "-1" and the error message.
 */
package com.raldeza.android.handwriting.request;

import com.raldeza.android.handwriting.bean.LoginResponseData;

public interface ILoginCallBack {
    /**
     * 登录
     * @param data
     */
    void callBack(LoginResponseData data);
}
