/*
 * Receives the result of one DataInitializer request and routes it back by request type. A 200
 * reply whose JSON has Status 1 goes to handleResponse; any other outcome shows an error toast.
 * The progress indicator is hidden on every path.
 */
package com.zaldaria.db;

import com.zaldaria.R;
import com.zaldaria.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class InitResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	final DataInitializer loader;
	private final int requestType;

	InitResponseHandler(DataInitializer loader, int requestType) {
		super();
		this.loader = loader;
		this.requestType = requestType;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		System.out.println("::::"+content);
		ToastUtils.showIconToast(ToastUtils.iconPrompt,
				R.string.request_error_prompt);
		loader.view.hideProgress();
	}

	@Override
	public void onSuccess(int statusCode, String content) {

		// Logs requestType plus statusCode as one sum, e.g. 1 + 200 prints 201.
		System.out.println((requestType + statusCode)
				+ "==================================================" + content);

		if (200 == statusCode) {
			try {
				JSONObject result = new JSONObject(content);
				// optInt gives 0 when Status is missing, which counts as a failure.
				int status = result.optInt("Status");
				if (1 == status) {

					loader.handleResponse(requestType, result);

				} else {
					ToastUtils.showIconToast(ToastUtils.iconPrompt,
							R.string.request_error_prompt);
				}
			} catch (JSONException e) {
				System.out.println(e);
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.system_error_prompt);
			} finally {
				// finally hides progress whether handling succeeds or throws.
				loader.view.hideProgress();
			}

		} else {
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.request_error_prompt);
			loader.view.hideProgress();
		}
	}
}
