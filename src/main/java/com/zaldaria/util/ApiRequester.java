/*
 * Sends HTTP requests through HttpUtil for a BaseActivity. Before sending, it checks that the
 * network is available; if not, it hides the activity's progress indicator and shows a no-network
 * toast. requestWithType sends the reply through ApiResponseHandler to the ApiCallback, tagged
 * with a request type, while request takes a handler from the caller. setCallback must be called
 * before requestWithType, which throws otherwise.
 */
package com.zaldaria.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;

/**
 * 统一管理请求结果，并为下一步回调
 */
public class ApiRequester {
    int requestType;

    ApiCallback callback;

    BaseActivity activity;

    public ApiRequester(BaseActivity activity) {
        this.activity = activity;
    }

    public void setCallback(ApiCallback callback) {
        this.callback = callback;
    }

    public void requestWithType(int requestType, String subUrl, RequestParams params) {
        // This check runs before the network test, so a missing callback fails even when the
        // device is offline.
        if (this.callback == null) {
            throw new NullPointerException("You must implements OnFragmentSuccessListener");
        }

        if (HttpUtil.isNetworkAvailable(activity)) {
            // Each request gets its own handler over a copy of this requester, so the type
            // read on reply is the one this call was made with.
            ApiRequester snapshot = new ApiRequester(activity);
            snapshot.callback = this.callback;
            snapshot.requestType = requestType;
            HttpUtil.send(subUrl, params, new ApiResponseHandler(snapshot));
        } else {
            activity.hideProgress();
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.network_no_error_prompt);
        }
    }

    /**
     * Here the caller's handler gets the reply directly, so no ApiCallback is involved and none is
     * required.
     */
    public void request(String subUrl, RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        if (HttpUtil.isNetworkAvailable(activity)) {
            HttpUtil.send(subUrl, params, asyncHttpResponseHandler);
        } else {
            activity.hideProgress();
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.network_no_error_prompt);
        }
    }
}
