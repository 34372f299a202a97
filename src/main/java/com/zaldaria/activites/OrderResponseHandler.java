/*
 * Handles the HTTP reply to the order request. A 200 reply whose JSON Status is 1 passes its
 * result string to submitPayment. Every other outcome shows a toast and calls hideProgress.
 */
package com.zaldaria.activites;

import com.zaldaria.R;
import com.zaldaria.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	final OrderActivity activity;

	OrderResponseHandler(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		System.out.println("::::" + content);
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
		activity.hideProgress();
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		System.out.println(statusCode + "::::" + content);
		if (200 == statusCode) {
			try {
				JSONObject json = new JSONObject(content);
				// optInt yields 0 when Status is missing or cannot be read as a number, so such
				// replies take the failure branch below.
				int status = json.optInt("Status");
				if (1 == status) {
					String result = json.optString("result");
					// The progress indicator is not hidden on this path.
					activity.submitPayment(result);
				} else if (status == 0) {
					// Msg 3 and Msg 4 get their own messages; any other code, including a missing
					// Msg read as 0, gets the generic payment-failure text.
					int error = json.optInt("Msg");
					switch (error) {
					case 3:
						ToastUtils.showIconToast(ToastUtils.iconPrompt, "数据更新失败");
						break;
					case 4:
						ToastUtils.showIconToast(ToastUtils.iconPrompt, "sign验证失败");
						break;
					default:
						ToastUtils.showIconToast(ToastUtils.iconPrompt, "支付失败");
						break;
					}
					activity.hideProgress();

				} else {
					// Any Status other than 0 or 1 counts as a request error.
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
					activity.hideProgress();
				}

			} catch (JSONException e) {
				// Content that is not a JSON object ends here with the system error toast.
				System.out.println(e);
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.system_error_prompt);
				activity.hideProgress();
			}
		} else {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			activity.hideProgress();
		}
	}

}
