/*
 * Receives password change or reset results; failures carry status "-1" and a message.
 */
package com.raldeza.android.handwriting.request;

import com.raldeza.android.handwriting.bean.ConfirmResponseData;

public interface IConfirmCallBack {
    /**
     * 确认
     * @param data
     */
    void callBack(ConfirmResponseData data);
}
