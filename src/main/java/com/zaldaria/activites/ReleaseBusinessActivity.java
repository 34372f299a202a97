/*
 * Publishes a business listing. The form collects contact, name, area, industry, source, stage,
 * estimated value, reward points and a description, and the save button posts them once every
 * field has text. Area, industry, source and stage are chosen through popups whose dismiss
 * listeners are built on this activity. For those fields the posted values are the views' tags
 * rather than their text; province and city start with the user's own area and its ids. The
 * contact button opens the phone book, and onActivityResult fills in the name and one phone number
 * or offers a choice among several.
 */
package com.zaldaria.activites;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.db.LocalDataDao;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.AreaPickerPopup;
import com.zaldaria.widgets.ChooseDialog;
import com.zaldaria.widgets.ChooseItemPopup;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReleaseBusinessActivity extends BaseActivity implements
		View.OnClickListener, OnSuccessListener {

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 控件
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	private TextView titleText;
	/**
	 * head_btn_1 from the shared header is reused as the save button.
	 */
	private ImageButton backButton, saveButton;
	// -- 数据
	private EditText descInput, contactNameInput, businessNameInput,
			estimateMoneyInput, integralInput;
	/**
	 * For the five picker fields, the tag holds the id that submitBusiness sends, while the text
	 * is what allFilled checks.
	 */
	EditText contactPhoneInput, provinceInput, cityInput, industryInput,
			sourceInput, stageInput;
	// -- 文本
	private TextView integralBalanceText;
	private LinearLayout areaPanel;
	private ImageButton contactPickerButton;
	// -- 弹窗
	ChooseItemPopup sourceStagePopup;
	/**
	 * industryPopup keeps the industry list loaded in onStart. sourceStagePopup is a single popup
	 * shared by the source and stage fields and is reloaded on each click.
	 */
	ChooseItemPopup industryPopup;
	AreaPickerPopup areaPopup;
	/**
	 * This is filled in onCreate and used in onStart to set sourceStagePopup's width.
	 */
	private DisplayMetrics screenMetrics;
	/**
	 * A checked box posts isexp "1" and an unchecked box posts "0".
	 */
	CheckBox publicCheckBox;

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 初始化视图
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	private void initViews() {
		// The header's search button is hidden because this screen has no use for it.
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.release_business);
		saveButton = (ImageButton) findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);
		areaPanel = (LinearLayout) findViewById(R.id.choose_area_panel);
		contactNameInput = (EditText) findViewById(R.id.input_business_contact_et);
		contactPhoneInput = (EditText) findViewById(R.id.input_business_contact_phone_et);
		businessNameInput = (EditText) findViewById(R.id.input_business_name_et);
		estimateMoneyInput = (EditText) findViewById(R.id.input_estimate_money_et);
		integralInput = (EditText) findViewById(R.id.input_get_integral_et);
		descInput = (EditText) findViewById(R.id.input_desc_et);
		descInput.setHint(R.string.input_business_desc);
		provinceInput = (EditText) findViewById(R.id.choose_province_et);
		cityInput = (EditText) findViewById(R.id.choose_citye_et);
		industryInput = (EditText) findViewById(R.id.choose_business_industry_et);
		sourceInput = (EditText) findViewById(R.id.choose_business_source_et);
		stageInput = (EditText) findViewById(R.id.choose_advance_stage_et);
		integralBalanceText = (TextView) findViewById(R.id.integral_balance_tv);
		publicCheckBox = (CheckBox) findViewById(R.id.to_public);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		provinceInput.setOnClickListener(this);
		cityInput.setOnClickListener(this);
		industryInput.setOnClickListener(this);
		sourceInput.setOnClickListener(this);
		stageInput.setOnClickListener(this);
		contactPickerButton = (ImageButton) findViewById(R.id.choose_contact);
		contactPickerButton.setOnClickListener(this);
		// Province and city are preset from the user's profile. The province id is looked up by
		// name, then the city id by that id (as a string) and the city name. Both ids are stored
		// as Integer tags, which submitBusiness posts in decimal.
		LocalDataDao localDataDao = new LocalDataDao();
		int provinceId = localDataDao.getProvinceId(UserInfo.getProvince());
		int cityId = localDataDao.indexOfCity(provinceId + "",
				UserInfo.getCity());
		provinceInput.setText(UserInfo.getProvince());
		provinceInput.setTag(provinceId);
		cityInput.setText(UserInfo.getCity());
		cityInput.setTag(cityId);
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 提交商机
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	private void submitBusiness(String contactName, String contactPhone,
			String businessName, String estimateMoney, String integral,
			String desc) {
		showProgress(R.string.saving_data_prompt);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("clientLinkMan", contactName);
		params.put("clientTel", contactPhone);
		params.put("sellName", businessName);
		// Ids come from the views' tags rather than their visible text, and getTag().toString()
		// needs a tag on each of the five picker fields.
		params.put("province", provinceInput.getTag().toString());
		params.put("city", cityInput.getTag().toString());
		params.put("calling", industryInput.getTag().toString());
		params.put("clientFrom", sourceInput.getTag().toString());
		params.put("sellStage", stageInput.getTag().toString());
		params.put("sellMoney", estimateMoney);
		params.put("sellContent", desc);
		params.put("sellInfoMoney", integral);
		String isexp = publicCheckBox.isChecked() ? "1" : "0";
		params.put("isexp", isexp);
		String url = "https://api.salesapp.example/index.php?c=users_sell&a=publish_new_sell";
		// This screen sends only request code 0, so onSuccess and onFailure do not branch on it.
		doPost(0, url, params);
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 是否全部填上内容
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	private boolean allFilled(String contactName, String contactPhone,
			String businessName, String province, String city, String industry,
			String source, String stage, String estimateMoney, String integral,
			String desc) {
		// The result is true only when all eleven strings are non-null and non-empty.
		// Whitespace-only text counts as filled, so " " passes.
		boolean k1 = contactName != null && !"".equals(contactName);
		boolean k2 = contactPhone != null && !"".equals(contactPhone);
		boolean k3 = businessName != null && !"".equals(businessName);
		boolean k4 = province != null && !"".equals(province);
		boolean k5 = city != null && !"".equals(city);
		boolean k6 = industry != null && !"".equals(industry);
		boolean k7 = source != null && !"".equals(source);
		boolean k8 = stage != null && !"".equals(stage);
		boolean k9 = estimateMoney != null && !"".equals(estimateMoney);
		boolean k10 = integral != null && !"".equals(integral);
		boolean k11 = desc != null && !"".equals(desc);
		return k1 && k2 && k3 && k4 && k5 && k6 && k7 && k8 && k9 && k10
				&& k11;
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 网络请求失败
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	@Override
	public void onFailure(int requestCode, int errorCode) {
		// Only errorCode is checked: codes 2, 3, 6, 12 and 14 have field-specific messages, and
		// any other code falls back to the generic error.
		switch (errorCode) {
		case 2:
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.contact_name_must_be_chinese);
			break;
		case 3:
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.the_phone_wrongful);
			break;
		case 6:
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.business_name_must_be_chinese);
			break;
		case 12:
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.estimated_value_must_be_an_integer);
			break;
		case 14:
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.integral_value_must_be_an_integer);
			break;
		default:
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.request_error_prompt);
			break;
		}
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 网络请求成功
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	@Override
	public void onSuccess(int requestCode, JSONObject object) {
		// The reply body is ignored; any success shows the confirmation and closes the screen.
		ToastUtils.showIconToast(ToastUtils.iconRemind,
				R.string.release_business_success);
		finish();
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 从电话簿中选择联系人姓名、电话回调
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked because the contact picker, started with 0, is the only
		// activity this class starts for a result. A cancelled pick leaves the fields untouched.
		if (resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			// Only the first row is read, which holds the contact's display name and _ID.
			cursor.moveToFirst();
			String username = cursor.getString(cursor
					.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			// This query finds every phone number stored for that contact by matching CONTACT_ID.
			Cursor phone = resolver.query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			// phoneNum is always equal to phoneStrings.size().
			int phoneNum = 0;
			ArrayList<String> phoneStrings = new ArrayList<String>();
			while (phone.moveToNext()) {
				String usernumber = phone.getString(phone
						.getColumnIndex(Phone.NUMBER));
				phoneStrings.add(usernumber);
				phoneNum++;
			}
			phone.close();
			// With no number, only the name is filled. With exactly one, both fields are filled.
			// With two or more, the name is filled and ChooseDialog opens with the numbers, its
			// dismiss listener given both this activity and the dialog.
			if (phoneNum == 0) {
				contactNameInput.setText(username);
			} else if (phoneNum == 1) {
				contactNameInput.setText(username);
				contactPhoneInput.setText(phoneStrings.get(0));
			} else if (phoneNum > 1) {
				contactNameInput.setText(username);
				ChooseDialog chooseDialog = new ChooseDialog(this, username,
						phoneStrings);
				chooseDialog
						.setOnDismissListener(new ReleaseBusinessDialogDismiss(
								this, chooseDialog));
				chooseDialog.show();
			}
		}
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 视图点击事件
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1:
			// All eleven values are read as text. For the picker fields, the text only decides
			// whether the form is submitted; their tags supply the posted ids.
			String contactName = contactNameInput.getText().toString();
			String contactPhone = contactPhoneInput.getText().toString();
			String businessName = businessNameInput.getText().toString();
			String province = provinceInput.getText().toString();
			String city = cityInput.getText().toString();
			String industry = industryInput.getText().toString();
			String source = sourceInput.getText().toString();
			String stage = stageInput.getText().toString();
			String estimateMoney = estimateMoneyInput.getText().toString();
			String integral = integralInput.getText().toString();
			String desc = descInput.getText().toString();
			if (allFilled(contactName, contactPhone, businessName, province,
					city, industry, source, stage, estimateMoney, integral, desc)) {
				submitBusiness(contactName, contactPhone, businessName,
						estimateMoney, integral, desc);
			} else {
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.please_input_all);
			}
			break;
		case R.id.choose_province_et:
		case R.id.choose_citye_et:
			// Province and city share one area popup, anchored below the area panel.
			areaPopup.showAsDropDown(areaPanel, 0, 0);
			break;
		case R.id.choose_business_industry_et:
			industryPopup.showAsDropDown(industryInput, 0, 0);
			break;
		case R.id.choose_business_source_et:
			// The shared popup is reloaded with the source list and given a source-specific
			// dismiss listener before it shows. The stage branch does the same with its own list,
			// so the listener in place always matches the field that opened the popup.
			sourceStagePopup.loadItems(R.array.t_business_from);
			sourceStagePopup
					.setOnDismissListener(new ReleaseBusinessPickerDismiss(this));
			sourceStagePopup.showAsDropDown(sourceInput, 0, 0);
			break;
		case R.id.choose_advance_stage_et:
			sourceStagePopup.loadItems(R.array.t_business_stage);
			sourceStagePopup
					.setOnDismissListener(new ReleaseBusinessTypeDismiss(this));
			sourceStagePopup.showAsDropDown(stageInput, 0, 0);
			break;
		case R.id.choose_contact:
			Intent toContact = new Intent(Intent.ACTION_PICK,
					Contacts.CONTENT_URI);
			// Request code 0 is what onActivityResult receives with the picked contact.
			startActivityForResult(toContact, 0);
		default:
			break;
		}
	}

	// ------------------------------------
	// ++++++++++++++++++++++++++++++++++++
	// 生命周期管理
	// ++++++++++++++++++++++++++++++++++++
	// ------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_business);
		setOnSuccessListener(this);
		screenMetrics = new DisplayMetrics();
		// The screen size is measured here, before onStart uses widthPixels.
		getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The balance is refreshed on every onStart and shown with two decimal places, so 12.5
		// becomes "12.50".
		integralBalanceText.setText(getString(R.string.integral_balance)
				+ String.format("%.2f", UserInfo.getIntegral()));
		// 地区选择弹窗
		areaPopup = new AreaPickerPopup(this);
		// The popups are recreated on every onStart, replacing the previous instances and their
		// listeners.
		areaPopup
				.setOnDismissListener(new ReleaseCategoryDismissListener(this));
		// 行业分类选择弹窗
		industryPopup = new ChooseItemPopup(this);
		industryPopup.loadItems(R.array.t_industry);
		industryPopup.setOnDismissListener(new ReleaseCityDismissListener(this));
		// 商机来源、进展阶段选择弹窗
		sourceStagePopup = new ChooseItemPopup(this);
		sourceStagePopup.setSafePadding(0, 0, 0, 0);
		// The width is half the screen width minus 12 pixels; for example, a 1080 px screen gives
		// 528.
		sourceStagePopup.setWidth(screenMetrics.widthPixels / 2 - 12);
	}
}
