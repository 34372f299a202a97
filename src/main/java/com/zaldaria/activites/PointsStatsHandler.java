/*
 * Fills the points task counters from the stats reply. A 200 reply with Status 1 and a result
 * object sets the share count, capped at 2 of 2, and the profile, personal and business
 * verification counts, each out of 1. Other outcomes show an error toast. Progress is hidden on
 * every path once a reply or failure arrives.
 */
package com.zaldaria.activites;

import com.zaldaria.R;
import com.zaldaria.util.ToastUtils;

import org.json.JSONObject;

class PointsStatsHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	final PointsRaidersActivity activity;

	PointsStatsHandler(PointsRaidersActivity activity) {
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
				int status = json.optInt("Status");

				if (1 == status) {

					JSONObject bean = json.optJSONObject("result");

					if (bean == null)// 异常
					{
						ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
						// The finally block still hides the progress indicator after this return.
						return;
					}

					int shareTimes = bean.optInt("share_times");

					// Caps the count for display; for example, 5 shares show 2/2 and 1 share shows
					// 1/2.
					shareTimes = shareTimes > 2 ? 2 : shareTimes;

					// 显示信息
					activity.shareAppCountView.setText(String.valueOf(shareTimes) + "/2");
					// These fields are shown as read, without a cap; a missing field shows 0/1.
					activity.perfectInfoCountView.setText(String.valueOf(bean.optInt("userinfo")) + "/1");
					activity.personalAuthCountView.setText(String.valueOf(bean.optInt("personal_v_status")) + "/1");
					activity.enterpriseAuthCountView.setText(String.valueOf(bean.optInt("business_v_status")) + "/1");

				}

				else if (status == 0)// 返回数据但表示失败
				{
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				} else {
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				}

			} catch (Exception e) {
				// Any exception, including content that is not a JSON object, shows the system
				// error toast.
				System.out.println(e);
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.system_error_prompt);
			}

			finally {
				activity.hideProgress();
			}
		} else {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			activity.hideProgress();
		}

	}

}
