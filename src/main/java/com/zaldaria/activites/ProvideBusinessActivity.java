/*
 * Form for offering a business lead to a reward task, described by a SellLead passed in the
 * launching intent. The rewarder's icon, nickname and task name are shown from that object. On
 * save the four inputs are checked to be non-empty, then a confirmation dialog is shown. Its OK
 * listener is built with the current input values. submitProvide posts those values with the task
 * id, and onSuccess shows a toast and closes the screen, while onFailure only shows a toast.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.SellLead;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CircleImageView;
import com.zaldaria.widgets.CollectDialog;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 精准赏客提供业务
 */
public class ProvideBusinessActivity extends BaseActivity implements OnClickListener,
		OnSuccessListener {
	private TextView titleView;
	private ImageButton backButton;
	private ImageButton saveButton;

	/**
	 * 赏客头像
	 */
	private CircleImageView logoView;
	/**
	 * 赏客用户名
	 */
	private TextView userNameView;
	/**
	 * 赏客赏金任务业名称
	 */
	private TextView rewardNameView;
	/**
	 * 业务描述输入框
	 */
	private EditText descInput;
	/**
	 * 预计金额输入框
	 */
	private EditText moneyInput;
	/**
	 * 客户名称输入框
	 */
	private EditText clientNameInput;
	/**
	 * 客户电话输入框
	 */
	private EditText clientTelInput;

	/**
	 * Created on the first valid save and reused; its title and message are set only at creation,
	 * from rewardData.infoMoney, and only the OK listener is replaced on later saves.
	 */
	CollectDialog confirmDialog;

	/**
	 * 页面需要的赏客赏金任务数据
	 */
	private SellLead rewardData;

	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);

		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleView = (TextView) findViewById(R.id.new_head_text);
		titleView.setText(R.string.push_the_business);

		saveButton = (ImageButton) findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);

		logoView = (CircleImageView) findViewById(R.id.rewarder_logo);
		userNameView = (TextView) findViewById(R.id.rewarder_user_name);
		rewardNameView = (TextView) findViewById(R.id.reward_name);

		descInput = (EditText) findViewById(R.id.input_desc_et);
		moneyInput = (EditText) findViewById(R.id.input_provide_money_et);
		clientNameInput = (EditText) findViewById(R.id.input_provide_client_name_et);
		clientTelInput = (EditText) findViewById(R.id.input_provide_client_tel_et);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Reads rewardData, so onCreate must assign it first; if the intent lacks the extra,
		// rewardData is null and these lines throw.
		ImageLoader.getInstance().displayImage(rewardData.userIcon, logoView);
		userNameView.setText(rewardData.userNickname);
		rewardNameView.setText(rewardData.sellxsName);
	}

	/**
	 * 验证用户输入数据
	 * 
	 * @param businessDesc
	 *            推送业务描述
	 * @param businessMoney
	 *            预计金额
	 * @param clientName
	 *            客户名称
	 * @param clientTel
	 *            客户电话
	 * @return 数据验证通过返回true，否则返回false
	 */
	private boolean validateInput(String businessDesc, String businessMoney, String clientName,
			String clientTel) {
		// Fields are checked in order and only the first empty one gets a toast; e.g. a filled
		// description with an empty amount shows the amount prompt and returns false. Text made
		// only of spaces passes, because only the exact empty string is rejected.
		if (businessDesc == null || "".equals(businessDesc)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_business_desc);
		} else if (businessMoney == null || "".equals(businessMoney)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_money);
		} else if (clientName == null || "".equals(clientName)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_client_name);
		} else if (clientTel == null || "".equals(clientTel)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_client_tele);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 请求服务端保存提供数据
	 * 
	 * @param businessDesc
	 *            推送业务描述
	 * @param businessMoney
	 *            预计金额
	 * @param clientName
	 *            客户名称
	 * @param clientTel
	 *            客户电话
	 */
	final void submitProvide(String businessDesc, String businessMoney, String clientName,
			String clientTel) {
		showProgress(R.string.provide_sending);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		// Ties the lead to the task read from the intent extra.
		params.put("sellxsId", rewardData.sellxsId);
		params.put("sellxsGetContent", businessDesc);
		params.put("sellxsGetMoney", businessMoney);
		params.put("sellxsGetclientName", clientName);
		params.put("sellxsGetclientPhone", clientTel);
		// Request code 0 is the only one used, and the callbacks here do not check the code.
		doPost(0, "https://api.app.example/index.php?c=sellxs&a=provide_sellxs", params);
	}

	@Override
	public void onFailure(int requestCode, int errorCode) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	@Override
	public void onSuccess(int requestCode, JSONObject response) {
		ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.business_provide_success);
		// The screen closes only after the server accepts the lead; on failure the inputs stay for
		// another attempt.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_head_back:
				onBackPressed();
				break;

			case R.id.head_btn_1:
				String businessDesc = descInput.getText().toString();
				String businessMoney = moneyInput.getText().toString();
				String clientName = clientNameInput.getText().toString();
				String clientTel = clientTelInput.getText().toString();

				if (validateInput(businessDesc, businessMoney, clientName, clientTel)) {
					if (confirmDialog == null) {
						confirmDialog = new CollectDialog(this);
						confirmDialog.setTitleText(getString(R.string.push_the_business));
						confirmDialog.setMessage(Html.fromHtml(String.format(
								getString(R.string.push_the_business_prompt),
								AppUtils.highlightNumber(rewardData.infoMoney.intValue()))));
					}
					// the listener carries the current input values
					confirmDialog.setOkClickListener(new ProvideBusinessClickListener(this,
							businessDesc, businessMoney, clientName, clientTel));
					confirmDialog.show();
				}
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provide_business);
		setOnSuccessListener(this);
		// Must run before initViews, which reads the task fields.
		rewardData = (SellLead) getIntent().getSerializableExtra("Reward_Provide_Extra");
		initViews();
	}
}
