/*
 * Handles creating a client or editing one passed in the intent, then posting it to the server.
 * onCreate builds the views, then loadClient switches to edit mode when an Edit_Client extra
 * exists, changing requestQuery and filling the fields. Saving runs validateFields, which requires
 * contact, contact phone and type, then isFormComplete. A complete form is posted at once; an
 * incomplete one first shows a confirmation dialog whose OK listener carries the entered values.
 * Picking a phone contact fills the contact name and number through onActivityResult, opening a
 * chooser when the contact has several numbers.
 */
package com.zaldaria.activites;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.ChooseDialog;
import com.zaldaria.widgets.CollectDialog;
import com.zaldaria.widgets.ChooseItemPopup;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 创建客户界面或编辑客户界面
 */
@SuppressWarnings("deprecation")
public class CreateClientActivity extends BaseActivity implements
		OnClickListener, OnSuccessListener {
	/**
	 * Set only in edit mode; its ucId identifies the record to update.
	 */
	private Client client;
	private TextView titleText;
	private ImageButton backButton;
	private ImageButton saveButton;
	private EditText nameField;
	private EditText telField;
	private EditText contactField;
	EditText contactPhoneField;
	EditText typeField;
	private EditText addressField;
	private EditText emailField;
	private EditText qqField;
	private EditText descField;

	/**
	 * Built on first use and reused. Its OK listener is replaced on every save so it carries the
	 * current values.
	 */
	CollectDialog confirmDialog;
	/**
	 * Created in onStart, so it exists before any click on the type field can arrive.
	 */
	ChooseItemPopup typePicker;
	
	private ImageButton contactButton;

	/**
	 * Query part appended to the base URL: the add action by default, switched to update by
	 * loadClient.
	 */
	private String requestQuery;
	
	private boolean isEditMode = false;
	/**
	 * 初始化界面控件的初始值
	 */
	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		// Must be set before loadClient, which may overwrite it for edit mode.
		requestQuery = "c=users_clients&a=client_add";
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		// 标题
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.create_client);
		// 保存按钮
		saveButton = (ImageButton) findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);
		// 客户姓名
		nameField = (EditText) findViewById(R.id.input_client_name_et);
		// 客户电话
		telField = (EditText) findViewById(R.id.input_client_tel_et);
		// 联系人
		contactField = (EditText) findViewById(R.id.input_contact_et);
		// 联系人电话
		contactPhoneField = (EditText) findViewById(R.id.input_contact_phone_et);
		// 客户类型
		typeField = (EditText) findViewById(R.id.choose_client_type_et);
		// 客户地址
		addressField = (EditText) findViewById(R.id.input_client_address_et);
		// 客户邮箱
		emailField = (EditText) findViewById(R.id.input_client_email_et);
		// 客户QQ
		qqField = (EditText) findViewById(R.id.input_client_qq_et);
		// 客户描述
		descField = (EditText) findViewById(R.id.input_desc_et);
		descField.setHint(R.string.input_client_desc);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		typeField.setOnClickListener(this);
		contactButton = (ImageButton) findViewById(R.id.choose_contact);
		contactButton.setOnClickListener(this);
	}

	
	/**
	 * 点击保存时验证输入项
	 * @param contact 联系人
	 * @param phone 联系人电话
	 * @param clientName 客户名称
	 * @return 验证通过则返回true
	 */
	private boolean validateFields(String contact, String phone,
			String clientName) {
		// The order is contact, contact phone, then type. The first missing item gets the prompt,
		// and for the first two also focus. Client name is not checked here; an empty name only
		// makes isFormComplete false, which asks for confirmation instead of blocking.
		if (contact == null || "".equals(contact)) {
			contactField.requestFocus();
			ToastUtils
					.showIconToast(ToastUtils.iconPrompt,R.string.please_input_client_contact);
		} else if (phone == null || "".equals(phone)) {
			contactPhoneField.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_client_phone);
		} else {
			// Type is read straight from the field, not passed in like the other values.
			String typeString = typeField.getText().toString();// 客户类型
			if (typeString == null || "".equals(typeString)) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.choose_client_type);
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 载入客户
	 */
	public void loadClient(){
		Serializable serial = getIntent().getSerializableExtra(
				"Edit_Client");
		if (serial != null) {// 说明是编辑客户
			requestQuery = "c=users_clients&a=client_update";
			isEditMode = true;
			// 修改标题
			titleText.setText(R.string.edit_client_title);

			client = (Client) serial;

			nameField.setText(client.clientsName);
			telField.setText(client.phone);
			contactField.setText(client.linkMan);
			contactPhoneField.setText(client.mobile);
			// If the type name lookup throws, the error is printed and the type stays blank with
			// no tag. Validation then makes the user pick a type before saving.
			try{
				String type = AppUtils.getClientTypeName(this, client.clientType);
				typeField.setText(type);
				typeField.setTag(client.clientType);
			}catch(Exception e){
				System.err.println(e);
			}
			addressField.setText(client.clientAddress);
			emailField.setText(client.clientEmail);
			qqField.setText(client.clientQq);
			descField.setText(client.getContent());
		} 
	}
	
	@Override
	public void onFailure(int arg0, int arg1) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	@Override
	public void onSuccess(int arg0, JSONObject arg1) {
		if(isEditMode){
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.edit_client_success);
		}else{
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.create_client_success);
			UserInfo.setClientCount(UserInfo.getClientCount()+1);
		}
		//创建了，就要关闭
		finish();
	}
	
	/**
	 * 保存创建客户数据
	 */
	public void saveClient(String contact,String phone,String clientName){
		if(validateFields(contact, phone, clientName)){
			// All seven optional fields filled posts immediately; otherwise the user must confirm
			// first.
			if(isFormComplete()){//说明公司信息已完善
				postClient(contact, phone, clientName);
			}else{//信息未完整填写，先确认
				if (confirmDialog == null){
					confirmDialog = new CollectDialog(this);
					
					confirmDialog.setTitleText(getString(R.string.create_client));
					confirmDialog.setMessage((CharSequence)getString(R.string.create_client_prompt_1));
				}
				// Replaced on every save so the confirmation posts the values from this click, not
				// an earlier one.
				confirmDialog.setOkClickListener(new CreateClientConfirmClick(this,contact,phone,clientName));
				confirmDialog.show();
			}
		}
	}
	
	/**
	 * 发送请求
	 */
	public void postClient(String contact,String phone,String clientName) {
		showProgress(R.string.saving_data_prompt);
		String path = "https://api.crm-app.example/index.php?" + requestQuery;
		RequestParams params = new RequestParams();
		if(isEditMode){
			// An update names the client by the ucId from the intent.
			params.put("ucId", client.ucId);
		}
		params.put("clientLinkMan", contact);
		params.put("clientMobileTel", phone);
		params.put("clientsName", clientName);
		params.put("clientsPhone", telField.getText().toString());
		// The type tag is read only when the field has text. Edit mode with a failed lookup can
		// leave the tag unset, but validation already blocks an empty type.
		if (!"".equals(typeField.getText().toString())){
			params.put("clientsType", typeField.getTag().toString());
		}
		params.put("clientsAddress",addressField.getText().toString());
		params.put("clientsEmail",emailField.getText().toString());
		params.put("clientQQ", qqField.getText().toString());
		params.put("clientsContent", descField.getText().toString());
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		doPost(0, path, params);
	}

	/**
	 * 判断是否完整填写
	 * @return 所有项均已填写则返回true
	 */
	public boolean isFormComplete() {
		// Returns false if any one of seven fields is empty. Contact and contact phone are absent
		// because validateFields already requires them.
		if ("".equals(nameField.getText().toString())||"".equals(telField.getText().toString())
				||"".equals(typeField.getText().toString())||"".equals(addressField.getText().toString())
				||"".equals(emailField.getText().toString())||"".equals(qqField.getText().toString())
				||"".equals(descField.getText().toString())){
			return false;
		}
		return true;
	}

	/*
	 * 选择联系人后返回的结果
	 */
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled pick leaves the fields unchanged.
		if (resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();

			// managedQuery ties this cursor to the activity's lifecycle. The first row is the
			// picked contact.
			Cursor cursor = managedQuery(data.getData(), null, null, null, null);
			cursor.moveToFirst();

			// 获取姓名
			String contactName = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

			// 获取电话号码
			String contactId = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
			Cursor phone = resolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { String.valueOf(contactId) }, null);
			ArrayList<String> tels = new ArrayList<String>();
			while (phone.moveToNext()) {
				tels.add(phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
			}
			// Closed here because, unlike the managed cursor, this one is owned by this method.
			phone.close();

			// With no numbers only the name is filled; with one, both are filled. With several, a
			// chooser opens and its dismiss listener receives the dialog to read the choice.
			if (tels.size() == 0) {
				contactField.setText(contactName);
			} else if (tels.size() == 1) {
				contactField.setText(contactName);
				contactPhoneField.setText(tels.get(0));
			} else {
				contactField.setText(contactName);
				ChooseDialog picker = new ChooseDialog(this, contactName, tels);
				picker.setOnDismissListener(new CreateClientDismissListener2(this,picker));
				picker.show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.choose_contact:
			Intent contact = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 0; onActivityResult does not check it.
			startActivityForResult(contact, 0);
			break;
		case R.id.choose_client_type_et:
			typePicker.showAsDropDown(typeField, 0, 0);
			break;
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1:
			String clientName = nameField.getText().toString();
			String contactName = contactField.getText().toString();
			String contactPhone = contactPhoneField.getText().toString();
			// Current texts are passed on; saveClient decides whether to post, confirm or prompt.
			saveClient(contactName, contactPhone, clientName);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_client);
		setOnSuccessListener(this);
		initViews();
		// Runs after initViews because it writes into those views and overrides requestQuery and
		// the title.
		loadClient();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilt on every onStart with the client-type array and a fresh dismiss listener.
		typePicker = new ChooseItemPopup(this);
		typePicker.loadItems(R.array.t_client_type);
		typePicker.setOnDismissListener(new CreateClientDismissListener(this));
	}

}
