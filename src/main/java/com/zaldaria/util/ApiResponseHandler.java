/*
 * Turns each HTTP reply into a call on the requester's ApiCallback or into an error toast, and
 * always hides the activity's progress indicator afterwards.
 */
package com.zaldaria.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zaldaria.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一处理网络请求结果
 */
class ApiResponseHandler extends AsyncHttpResponseHandler {
    final ApiRequester owner;

    ApiResponseHandler(ApiRequester apiRequester) {
        this.owner = apiRequester;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        System.out.println("::::" + content);
        ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
        owner.activity.hideProgress();
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        System.out.println(statusCode + "::::" + content);
        // A 200 body must be a JSON object. A Status of 1 passes the whole object to onResult, and
        // 0 passes the integer Msg field to onResultCode. A missing Status reads as 0, and a
        // missing or non-numeric Msg also reads as 0. Any other status only shows a toast.
        if (statusCode == 200) {
            try {
                JSONObject jsonContent = new JSONObject(content);
                int status = jsonContent.optInt("Status");
                if (1 == status) {
                    owner.callback.onResult(owner.requestType, jsonContent);
                } else if (status == 0) {
                    int errorCode = jsonContent.optInt("Msg");
                    owner.callback.onResultCode(owner.requestType, errorCode);
                } else {
                    ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
                }
            } catch (JSONException e) {
                System.out.println(e);
                ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.system_error_prompt);
            } finally {
                // Because this is in finally, the progress indicator is hidden even if the
                // callback itself throws.
                owner.activity.hideProgress();
            }
        } else {
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
            owner.activity.hideProgress();
        }
    }
}
