/*
 * Turns a raw HTTP reply into listener callbacks for one request code. A 200 reply is parsed as
 * JSON and dispatched by its Status field. Any other code shows an error toast, and for one
 * particular request code it also finishes the activity.
 */
package com.zaldaria.activites.base;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zaldaria.R;
import com.zaldaria.util.ToastUtils;

import org.json.JSONObject;

/**
 * Handles the reply to one doPost(int, ...), reporting its responseCode. Every path hides the
 * activity's progress view.
 */
class BaseResponseHandler extends AsyncHttpResponseHandler {
	final BaseActivity activity;
	final int responseCode;

	BaseResponseHandler(BaseActivity activity, int responseCode) {
		this.activity = activity;
		this.responseCode = responseCode;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		System.out.println("::::" + content);
		ToastUtils.showIconToast(ToastUtils.iconPrompt,
				R.string.request_error_prompt);
		activity.hideProgress();
	}

	@Override
	public void onSuccess(int statusCode, String content) {
		System.out.println(statusCode + "::::" + content);
		// Any other code, even a 2xx, takes the error branch below.
		if (200 == statusCode) {
			try {
				JSONObject result = new JSONObject(content);
				// optInt gives 0 when Status is missing or not numeric. So {"Msg":3} with no
				// Status goes to onFailure(responseCode, 3).
				int status = result.optInt("Status");
				if (1 == status) {
					activity.mListener.onSuccess(responseCode, result);
				} else if (status == 0) {
					// Msg is read as an int code; a text or missing Msg arrives as 0.
					int msg = result.optInt("Msg");
					activity.mListener.onFailure(responseCode, msg);
				} else {
					ToastUtils.showIconToast(ToastUtils.iconPrompt,
							R.string.request_error_prompt);
				}
			} catch (Exception e) {
				// Catches both unparsable bodies and exceptions thrown from inside the listener
				// callbacks; both end in the system error toast.
				System.out.println(e);
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.system_error_prompt);
			} finally {
				// Runs after the listener returns, so progress shown from inside a callback is
				// hidden again.
				activity.hideProgress();
			}
		} else {
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.request_error_prompt);
			activity.hideProgress();
			// Only a request posted with code -7890 closes its screen on a non-200 reply.
			if (responseCode == -7890) {
				activity.finish();
			}
		}
	}
}
