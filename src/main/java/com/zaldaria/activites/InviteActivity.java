/*
 * Shows the user's invite count and bonus and lets them share an invite link through a share
 * popup. onCreate registers a share-result receiver, binds views and loads the invite statistics.
 * Every server reply comes back through onSuccess, which picks a branch by request code: 1234 for
 * the share reward and 1235 for the invite statistics. The invite button builds the popup, the
 * Tencent instance and its callback on the first click. onActivityResult forwards results to the
 * Tencent SDK, and onDestroy unregisters the receiver that onCreate registered.
 */
package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.share.ShareListener;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.SharePopup;
import com.zaldaria.widgets.TencentShareListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener, OnSuccessListener
{
	/**
	 * These three stay null until the first invite click, when onClick creates them together.
	 */
	SharePopup	sharePopup;
	ShareListener shareListener;
	Tencent tencentApi;

	private TencentShareListener sharePopupListener = new InviteShareListener(this);
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private BroadcastReceiver shareResultReceiver = new InviteRefreshReceiver(this);
	
	private TextView inviteCountView;
	
	private TextView inviteMoneyView;
	
	private void bindViews()
	{
		findViewById(R.id.btn_invite_back).setOnClickListener(this);
		findViewById(R.id.btn_invite).setOnClickListener(this);
		findViewById(R.id.btn_circular).setOnClickListener(this);
		
		inviteCountView=(TextView) this.findViewById(R.id.invite_count);
		inviteMoneyView=(TextView) this.findViewById(R.id.invite_money);

	}
	/**
	 * 注册分享结果接收器
	 */
	private void registerShareReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.share.sktnews.callback");
		// Passing a permission string means only senders holding that permission can deliver to
		// this receiver.
		this.registerReceiver(shareResultReceiver, filter, "com.zaldaria.permission.SHARE_CALLBACK", null);
	}
	
	/**
	 * Request code 1235 sends the reply to the invite-statistics branch of onSuccess; the refresh
	 * button also calls this.
	 */
	public void loadInviteInfo()
	{
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		this.doPost(1235, "https://api.service.example/index.php?c=ucenter&a=user_bonuses", params);
	}
	
	/**
	 * 请求失败
	 */
	@Override
	public void onFailure(int requestCode, int errorCode)
	{
		// Both request codes end up here, so a failed share reward and a failed statistics load
		// show the same toast.
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}
	
	/**
	 * 请求成功
	 */
	@Override
	public void onSuccess(int requestCode, JSONObject json)
	{
		// These codes must match the doPost calls: 1234 comes from addShareScore and 1235 from
		// loadInviteInfo.
		if (1234 == requestCode)
		{
			// optInt returns 0 when the key is missing, so a reply without it shows the plain
			// success toast.
			int addPoints = json.optInt("score_add");
			if (addPoints > 0)
			{
				// Updates the locally cached points without refetching; for example, 100 points
				// plus a score_add of 5 gives 105.
				UserInfo.setPoints(UserInfo.getPoints() + addPoints);
				ToastUtils.showIconToast(ToastUtils.iconRemind, "分享成功！每日前两次分享奖励 " + addPoints + " 积分");
			}
			else
			{
				ToastUtils.showIconToast(ToastUtils.iconRemind, "分享成功！");
			}
		}
		else if(1235 == requestCode)
		{
			int inCnt = json.optInt("invite_num");
			int addMoney = json.optInt("bonuses");
			
			// Concatenating with an empty string turns the int into text; setText(int) would treat
			// the number as a resource id.
			inviteCountView.setText(""+inCnt);
			inviteMoneyView.setText(""+addMoney);
		}
	}
	
	/**
	 * Request code 1234 sends the reply to the reward branch of onSuccess.
	 */
	public void addShareScore()
	{
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		this.doPost(1234, "https://api.service.example/index.php?c=ucenter&a=share_add_score", params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Hands the result to the Tencent SDK so its share callback can reach shareListener.
		Tencent.onActivityResultData(requestCode, resultCode, intent, shareListener);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_invite_back:
			onBackPressed();
			break;
		case R.id.btn_invite:
			// The same user id fills both the uid and the code query parameters.
			String inviteUrl = String.format("http://m.service.example/download.php?uid=%s&code=%s", UserInfo.getUserId(), UserInfo.getUserId());
			if(sharePopup==null)
			{
				sharePopup = new SharePopup(this, true);
				tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
				shareListener = new InviteCallback(this);
				sharePopup.setTencentListener(sharePopupListener);
			}
			// The content is reset on every click, so it always reflects the current user id and
			// icon.
			sharePopup.setShareContent(inviteUrl
					, this.getString(R.string.app_share_prompt)
					, "邀请码：" + UserInfo.getUserId() + "\n" + this.getString(R.string.app_share_desc_prompt)
					, UserInfo.getIconPath());
			sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_circular:
			loadInviteInfo();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before any request so that replies reach onSuccess and onFailure here.
		this.setOnSuccessListener(this);
		this.setContentView(R.layout.activity_invite_task);
		this.registerShareReceiver();
		this.bindViews();
		
		this.loadInviteInfo();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Without this, the receiver registered in onCreate would leak with the activity.
		unregisterReceiver(shareResultReceiver);
	}
}
