/*
 * Receives either a successful JSON reply or an error code, each tagged with the type of the
 * request that produced it.
 */
package com.zaldaria.util;

import org.json.JSONObject;

/**
 * 网络请求响应回调
 */
public interface ApiCallback {
    void onResult(int doneType, JSONObject data);

    void onResultCode(int requestType, int errorCode);
}
