/*
 * HTTP response handler for news requests. Success and failure both hide the progress indicator,
 * and failure also shows an icon toast with the request-error prompt. The response body is not
 * parsed.
 */
package com.zaldaria.activites;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zaldaria.R;
import com.zaldaria.util.ToastUtils;

class HomeNewsResponse extends AsyncHttpResponseHandler {

    final HomeNewsActivity activity;

    HomeNewsResponse(HomeNewsActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        activity.hideProgress();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        activity.hideProgress();
        ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
    }

}
