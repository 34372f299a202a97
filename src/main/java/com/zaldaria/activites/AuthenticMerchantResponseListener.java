/*
 * Handles the result of an image upload on the merchant-authentication screen by parsing the body
 * as JSON and storing its "result" string as the tag of the activity's picture view.
 */
package com.zaldaria.activites;

import com.zaldaria.R;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.util.UploadCallback;

import org.json.JSONObject;

class AuthenticMerchantResponseListener implements UploadCallback {
    final AuthenticMerchantActivity activity;

    AuthenticMerchantResponseListener(AuthenticMerchantActivity a) {
        activity = a;
    }

    @Override
    public void onUploadResult(String result, int statusCode) {
        try {
            final JSONObject response = new JSONObject(result);
            // optString gives an empty string when "result" is absent, so a body parsed without
            // that key sets an empty tag instead of throwing.
            activity.picImage.setTag(response.optString("result"));
        } catch (Exception e) {
            // Unparsable or missing (failed upload) bodies are logged and reported with the
            // generic system error toast.
            System.out.println(e);
            ToastUtils.showIconToast(ToastUtils.iconPrompt,
                    R.string.system_error_prompt);
        }

    }

}
