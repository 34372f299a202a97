/*
 * Handles creating a new sales opportunity or editing an existing one, then posting it to the
 * server. onCreate builds the views, then the popups, then reads intent extras that choose one of
 * three starts: public mode, where the stage is fixed and the public box is locked; edit mode,
 * where the fields are filled from a SellInfo; or a client preset from the client screen.
 * submitBusiness sends the tags of the client, source and stage fields rather than their text, so
 * whatever fills those fields must also set their tags. The base class reports the post back
 * through onSuccess or onFailure.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.ChooseItemPopup;
import com.zaldaria.widgets.ClientPickerPopup;
import com.zaldaria.widgets.DateWheelDialog;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 创建商机或编辑商机的界面
 */
@SuppressWarnings("deprecation")
public class CreateBusinessActivity extends BaseActivity implements
		OnClickListener, OnSuccessListener {

	private TextView titleText; //标题
	private ImageButton backButton; //返回按钮
	private ImageButton saveButton; //保存按钮
	private EditText nameField;	//共同输入项
	private EditText moneyField;
	private EditText descField;
	EditText clientField; //商机相关客户
	EditText sourceField; //商机来源
	EditText stageField; //商机阶段
	EditText dateField; //签约时间
	ChooseItemPopup dropDown; //商机来源与商机阶段的选择
	ClientPickerPopup clientPicker; //客户选择
	DateWheelDialog datePicker; //日期选择
	CheckBox publicCheckBox; //是否设置为公海
	/**
	 * Set only when an Edit_Business extra is present. It selects the update URL, adds sellId to
	 * the request, and stops onSuccess from raising the local business count.
	 */
	private boolean isEditMode = false; //是否为编辑模式
	/**
	 * Read from the intent. When true it locks the stage and public checkbox, and makes onSuccess
	 * return result code 666.
	 */
	private boolean isPublic = false; //是否放入公海
	
	/**
	 * 检测输入是否均输入完成,并给与用户提示
	 * @param clientName 客户姓名
	 * @param name 商机姓名
	 * @param from 客户来源
	 * @param money 金额
	 * @param stage 商机阶段
	 * @param date 签约预计时间
	 * @param desc 描述
	 * @return 均输入完成则返回true
	 */
	private boolean validateFields(String clientName, String name,
			String from, String money, String stage, String date, String desc) {
		// Fields are checked in screen order and only the first empty one gets a toast. For
		// example, with both client and name empty, only the choose-client prompt appears. Money
		// and date are checked for presence only, not format.
		if(clientName==null||"".equals(clientName)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_client);
		}else if(name==null||"".equals(name)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_business_name);
		}else if(from==null||"".equals(from)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_business_from);
		}else if(money == null ||"".equals(money)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_money);
		}else if(stage==null||"".equals(stage)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_business_stage);
		}else if(date==null||"".equals(date)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_business_date);
		}else if(desc==null||"".equals(desc)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_business_desc);
		}else{
			return true;
		}
		// Reached whenever one of the branches above has shown a prompt.
		return false;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		// Default title; initFromIntent may replace it, so it must run after initViews.
		titleText.setText(R.string.create_business);
		// The shared header's right-hand button is reused as the save button.
		saveButton = (ImageButton) findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);
		nameField = (EditText) findViewById(R.id.input_business_name_et);
		moneyField = (EditText) findViewById(R.id.input_estimate_money_et);
		descField = (EditText) findViewById(R.id.input_desc_et);
		descField.setHint(R.string.input_mybusiness_desc);
		clientField = (EditText) findViewById(R.id.choose_client_et);
		sourceField = (EditText) findViewById(R.id.choose_business_source_et);
		stageField = (EditText) findViewById(R.id.choose_advance_stage_et);
		dateField = (EditText) findViewById(R.id.choose_date_et);
		publicCheckBox = (CheckBox) findViewById(R.id.to_public);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		clientField.setOnClickListener(this);
		sourceField.setOnClickListener(this);
		stageField.setOnClickListener(this);
		dateField.setOnClickListener(this);
	}
	
	/**
	 * 初始化所有弹出层
	 */
	@SuppressWarnings({ "deprecation", "deprecation" })
	private void initPopups(){
		clientPicker = new ClientPickerPopup(this);
		// The client picker keeps this dismiss listener for its whole life. The shared dropdown
		// instead gets a new listener on each click in onClick.
		clientPicker.setOnDismissListener(new CreateBusinessCategoryDismissListener(this));
		dropDown = new ChooseItemPopup(this);
	}

	/**
	 * 首先我们要获取intent中携带的数据
	 */
	public void initFromIntent(){
		// 商机放入公海
		isPublic = getIntent().getBooleanExtra("IS_Pulbic",false);
		// The stage gets fixed text and tag 6, which submitBusiness sends as sellStage. The stage
		// field is hidden and unclickable, and the checkbox is locked checked, so isexp is always
		// "1" in this mode.
		if (isPublic) {
			titleText.setText(R.string.public_the_business_label);
			stageField.setText("签约成交");
			stageField.setTag(6);
			publicCheckBox.setChecked(true);
			stageField.setOnClickListener(null);
			publicCheckBox.setClickable(false);
			stageField.setVisibility(View.GONE);
		} else {
			// The edit and client-preset extras are read only outside public mode. If both are
			// present, the preset client overwrites the client loaded from the edited opportunity.
			Serializable serial = getIntent().getSerializableExtra(
					"Edit_Business");
			if (serial != null) {// 说明是编辑商机
				isEditMode = true;
				// 修改标题
				titleText.setText(R.string.create_business_title);
				SellInfo sell = (SellInfo) serial;
				clientField.setText(sell.clientsName);
				// The client id is kept in the tag and sent as ucId.
				clientField.setTag(sell.clientsId);
				nameField.setText(sell.sellName);
				// The opportunity id rides on the name field's tag; submitBusiness reads it back
				// as sellId in edit mode.
				nameField.setTag(sell.sellId);
				sourceField.setText(sell.fromName);
				// The stored names are turned back into indexes in the same string arrays the
				// dropdown loads. That index becomes the tag sent as clientFrom, or as sellStage
				// below.
				sourceField.setTag(AppUtils.findArrayIndex(this, R.array.t_business_from, sell.fromName));
				moneyField.setText(sell.sellMoney);
				stageField.setText(sell.stageName);
				stageField.setTag(AppUtils.findArrayIndex(this, R.array.t_business_stage, sell.stageName));
				dateField.setText(sell.sellDate);
				descField.setText(sell.getContent());
			}

			//从客户界面添加商机的客户
			Serializable aClient = getIntent().getSerializableExtra(
					"Add_bClient");
			if (aClient != null) {
				Client client = (Client) aClient;
				clientField.setText(client.clientsName);
				clientField.setTag(client.ucId);
				// The client is fixed when coming from a client screen: the click is removed and
				// the background changed so the field no longer acts as a picker.
				clientField.setClickable(false);
				clientField.setOnClickListener(null);
				clientField.setBackgroundResource(R.color.white);
			}
		}
	}

	@Override
	public void onFailure(int statusCode, int errorCode) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	@Override
	public void onSuccess(int statusCode, JSONObject response) {
		if (isEditMode) {
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.edit_business_success);
		} else {
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.create_business_success);
			// The local count rises only on creation, never on edit.
			UserInfo.setBusinessCount(UserInfo.getBusinessCount()+1);
		}
		if (isPublic){
			// The opener sees result code 666 only after a public placement; otherwise the result
			// is left unset.
			setResult(666);
		}
		finish();
	}

	/**
	 * 提交商机创建或修改数据
	 * @param name 商机名称
	 * @param money 商机预估金额
	 * @param date 商机签约日期
	 * @param desp 商机描述
	 */
	public void submitBusiness(String name, String money, String date,String desp) {
		showProgress(R.string.saving_data_prompt);
		RequestParams params = new RequestParams();
		String path;
		
		if (isEditMode) {
			path = "https://api.crm-app.example/index.php?c=users_clients&a=client_sell_update";
			// Edit mode depends on the sell id stored on nameField's tag by initFromIntent.
			params.put("sellId", nameField.getTag().toString());
		} else {
			path = "https://api.crm-app.example/index.php?c=users_clients&a=client_sell_add";
		}
	
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		// These getTag().toString() calls need non-null tags. validateFields checks only the text,
		// so a field showing text without a tag fails here rather than in validation.
		params.put("ucId", clientField.getTag().toString());
		params.put("sellName", name);
		params.put("clientFrom", sourceField.getTag().toString());
		params.put("sellMoney", money);
		params.put("sellStage", stageField.getTag().toString());
		params.put("sellContent", desp);
		params.put("sellOverDate", date);
		// The checkbox state is sent as "1" or "0".
		params.put("isexp", publicCheckBox.isChecked()?"1":"0");
		
		// Request id 0. The response comes back through the listener registered in onCreate.
		doPost(0, path, params);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.choose_client_et://弹出客户选择
			clientPicker.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.choose_business_source_et://选择商机来源
			dropDown.loadItems(R.array.t_business_from);
			// One popup serves both source and stage. Resetting the listener on each open makes
			// the dismiss handler match the field that opened it.
			dropDown.setOnDismissListener(new CreateBusinessFieldDismissListener(this));;
			dropDown.showAsDropDown(sourceField, 0, 0);
			break;
		case R.id.choose_advance_stage_et:
			dropDown.loadItems(R.array.t_business_stage);
			dropDown.setOnDismissListener(new CreateBusinessTypeDismissListener(this));;
			dropDown.showAsDropDown(stageField, 0, 0);
			break;
		case R.id.choose_date_et:
			// The date dialog is built on first use and then reused, keeping the same OK listener.
			if (datePicker == null) {
				datePicker = new DateWheelDialog(this);
				datePicker.setOnOkListener(new CreateBusinessPickClickListener(this));
			}
			datePicker.show();
			break;
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1:
			// Texts are taken as-is without trimming, so a field holding only spaces passes
			// validation.
			String clientName = clientField.getText().toString();
			String name = nameField.getText().toString();
			String from = sourceField.getText().toString();
			String money = moneyField.getText().toString();
			String stage = stageField.getText().toString();
			String date = dateField.getText().toString();
			String desc = descField.getText().toString();
			if(validateFields(clientName, name, from, money, stage, date, desc)){
				submitBusiness(name, money, date, desc);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_business);
		// Registered before any request can be posted.
		setOnSuccessListener(this);
		initViews();
		initPopups();
		// Must run last: it writes into views from initViews and overrides the default title.
		initFromIntent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		//客户选择列表正在显示时刷新列表
		if(clientPicker.isShowing()){
			clientPicker.refreshList();
		}
	}

}
