/*
 * Receives the upload result; status "-1" with a message marks a failed request or decode.
 */
package com.raldeza.android.handwriting.request;

import com.raldeza.android.handwriting.bean.UploadResponseData;

public interface IUploadCallBack {
    /**
     * 上传
     * @param data
     */
    void uploadCallBack(UploadResponseData data);
}
