/*
 * Promotion page for a partner app with a title bar and back button. The download button opens a
 * fixed APK link in whatever app handles VIEW intents. Each of the two service buttons opens a QQ
 * conversation with a fixed number through the Tencent WPA API. A long press on the invitation
 * code copies a string resource to the clipboard.
 */
package com.zaldaria.activites;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.util.ToastUtils;

public class JDBSpreadActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener
{
	/** 返回按钮 */
	private ImageButton backButton;
	/** 标题 */
	private TextView titleView;
	/** 下载按钮 */
	private ImageButton downloadButton;
	/** 邀请码 */
	private TextView invitationCodeView;
	/** 客服QQ */
	private Button serviceQq1Button, serviceQq2Button;
	/** 复制到剪贴板 */
	private ClipboardManager clipboardManager;
	
	private void bindViews()
	{
		// INVISIBLE rather than GONE keeps the hidden header buttons' space, so the title stays
		// where it is.
		this.findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) this.findViewById(R.id.new_head_back);
		titleView = (TextView) this.findViewById(R.id.new_head_text);
		titleView.setText(R.string.jdb_prompt);
		backButton.setOnClickListener(this);
		
		downloadButton = (ImageButton) findViewById(R.id.download_jdb);
		invitationCodeView = (TextView) findViewById(R.id.jdb_invitation_code);
		serviceQq1Button = (Button) findViewById(R.id.contact_service_QQ1);
		serviceQq2Button = (Button) findViewById(R.id.contact_service_QQ2);
		
		downloadButton.setOnClickListener(this);
		serviceQq1Button.setOnClickListener(this);
		serviceQq2Button.setOnClickListener(this);
		invitationCodeView.setOnLongClickListener(this);
	}
	
	/**
	 * 联系客服QQ
	 * @Title: contactServiceQq 
	 * @param qq
	 * @return void
	 */
	private void contactServiceQq(String qq)
	{
		com.tencent.connect.auth.QQAuth qqAuth = com.tencent.connect.auth.QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		com.tencent.open.wpa.WPA wpa = new com.tencent.open.wpa.WPA(this, qqAuth.getQQToken());
		int errCode = wpa.startWPAConversation(this, qq,"");
		if(errCode != 0){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, "抱歉，联系客服出现了错误~. error:" + errCode);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.new_head_back:
			this.onBackPressed();
			break;
		case R.id.download_jdb:
			try
			{
				Uri uri = Uri.parse("http://downloads.partner.example/release/android/client-release.apk");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			catch (Exception e)
			{
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.web_error);
			}
			break;
		case R.id.contact_service_QQ1:
			contactServiceQq("100000001");
			break;
		case R.id.contact_service_QQ2:
			contactServiceQq("100000002");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_jdb_spread);
		this.bindViews();
	}

	@Override
	public boolean onLongClick(View v)
	{
		// The clipboard service is looked up on the first long press and reused after that.
		if(clipboardManager == null){
			clipboardManager = ((ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE));
		}
		// Copies the string resource, not the TextView's current text, so both must hold the same
		// code.
		ClipData clip = ClipData.newPlainText("text", this.getString(R.string.jdb_invitation_code));
		clipboardManager.setPrimaryClip(clip);
		ToastUtils.showIconToast(ToastUtils.iconRemind, "邀请码已复制到剪贴板");
		// Returning false leaves the long click unconsumed, so other long-click handling for the
		// view can still run.
		return false;
	}
}
