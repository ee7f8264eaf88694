/*
 * Receives the employee query result; status "-1" marks a request or decode failure.
 */
package com.raldeza.android.handwriting.request;

import com.raldeza.android.handwriting.bean.QueryResponseData;

public interface IRequestCallBack {

    void queryResult(QueryResponseData data);
}
