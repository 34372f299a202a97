/*
 * Creates a client for a business order and posts it to the server. The order id arrives in the
 * launching intent and is sent with the save. The contact name and mobile number can be typed or
 * picked from the phone book. onActivityResult reads the picked contact, fills the name and,
 * depending on how many numbers the contact has, either fills the number or opens a dialog to
 * choose one. Saving requires the name and mobile number, and success raises the local client and
 * business counts.
 */
package com.zaldaria.activites;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.ChooseDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class EditOrderClientActivity extends BaseActivity implements View.OnClickListener,OnSuccessListener {
	

	private TextView titleView;
	private ImageButton backButton,saveButton;
	private EditText contactEdit,clientTelEdit,
	addressEdit,emailEdit,qqEdit,descEdit;
	EditText contactPhoneEdit;
	
	private ImageButton chooseContactButton;
	
	private String businessOrderId;//商机id（用来明确对应哪个序列的商机）
	

	/**
	 * 初始化控件
	 */
	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		backButton = (ImageButton)findViewById(R.id.new_head_back);
		titleView = (TextView)findViewById(R.id.new_head_text);
		titleView.setText(R.string.create_borders_client);
		saveButton = (ImageButton)findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);
		
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		

		clientTelEdit = (EditText)findViewById(R.id.input_client_tel_et);
		contactEdit = (EditText)findViewById(R.id.input_contact_et);
		contactPhoneEdit = (EditText)findViewById(R.id.input_contact_phone_et);
		addressEdit = (EditText)findViewById(R.id.input_client_address_et);
		emailEdit = (EditText)findViewById(R.id.input_client_email_et);
		qqEdit = (EditText)findViewById(R.id.input_client_qq_et);
		descEdit = (EditText)findViewById(R.id.input_desc_et);
		descEdit.setHint(R.string.input_border_client_desc);
		chooseContactButton = (ImageButton)findViewById(R.id.choose_contact);
		
		chooseContactButton.setOnClickListener(this);
	}
	
	/**
	 * 处理网络请求错误情况
	 */
	@Override
	public void onFailure(int requestCode, int errorCode) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	/**
	 * 无错误情况
	 */
	@Override
	public void onSuccess(int requestCode, JSONObject response) {
		ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.create_client_success);
		// Both local counters rise by one, so 5 clients become 6 and 12 business items become 13.
		UserInfo.setClientCount(UserInfo.getClientCount()+1);
		UserInfo.setBusinessCount(UserInfo.getBusinessCount()+1);
		finish();
	}
	
	public boolean checkClientInput(String contact,String clientTel) {
		boolean isOk = false;
		// Only the contact name and mobile number are required. Focus moves to the first missing
		// field so the user lands on it.
		if (contact == null || "".equals(contact)) {
			contactEdit.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_client_contact);
		} else if (clientTel==null || "".equals(clientTel)) {
			contactPhoneEdit.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_client_phone);
		} else {
			isOk = true;
		}
		return isOk;
	}
	
	/**
	 * 保存客户信息
	 * @param contact
	 * @param clientTel
	 */
	public void saveClient(String contact,String clientTel) {
		showProgress(R.string.saving_data_prompt);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat",SoukeApplication.getScreatKey());
		// psid is the order id taken from the intent in onCreate, so the new client is tied to the
		// order that opened this screen.
		params.put("psid",businessOrderId);
		params.put("clientLinkMan",contact);
		params.put("clientMobileTel",clientTel);
		// The optional fields are sent even when empty. clientsPhone comes from the client
		// telephone box, while the required mobile number above comes from the contact phone box.
		params.put("clientsPhone",clientTelEdit.getText().toString());
		params.put("clientsAddress",addressEdit.getText().toString());
		params.put("clientsEmail",emailEdit.getText().toString());
		params.put("clientQQ",qqEdit.getText().toString());
		params.put("clientsContent",descEdit.getText().toString());
		doPost(0, "https://api.shop-crm.example/index.php?c=productsale&a=productsale_add_client", params);
	}
	
	/*====================================Override方法===============================================*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_order_client);
		setOnSuccessListener(this);
		// The id is read before initViews so that it is ready before any save tap.
		businessOrderId = getIntent().getStringExtra("Business_Orders_ID");
		initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked because onClick starts only one request, code 0. A cancelled
		// pick leaves the fields unchanged.
		if (resultCode==RESULT_OK) {
			//得到ContentResolver对象
			ContentResolver cr = getContentResolver();
			//取得电话本中开始一项的光标
			Cursor cursor = managedQuery(data.getData(),null,null,null,null);
			//向下移动指针
			cursor.moveToFirst();
			//取得联系人姓名
			int nameFieldColumnIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
			String contact = cursor.getString(nameFieldColumnIndex);
			// The contact id is kept because phone numbers live in a separate table keyed by it,
			// which is queried next to collect every number of the picked contact.
			String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
			//取得联系人电话
			Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[] { id }, null);
			ArrayList<String> tels = new ArrayList<String>();
			while (phone.moveToNext()) {
				tels.add(phone.getString(phone.getColumnIndex(Phone.NUMBER)));
			}
			// This cursor is closed by hand, while the first one comes from managedQuery and is
			// left to the activity to manage.
			phone.close();
			// With no number only the name is filled, and with one number the mobile box is filled
			// directly. With several numbers a dialog lets the user pick, and its dismiss listener
			// receives both this activity and the dialog.
			if (tels.size()==0) {
				contactEdit.setText(contact);
			} else if (tels.size()==1){
				contactEdit.setText(contact);
				contactPhoneEdit.setText(tels.get(0));
			} else {
				contactEdit.setText(contact);
				ChooseDialog chooseDialog = new ChooseDialog(this,contact,tels);
				chooseDialog.setOnDismissListener(new EditOrderClientDismiss(this,chooseDialog));
				chooseDialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back://返回上一个界面
			onBackPressed();
			break;
		case R.id.head_btn_1://保存信息
			String contact = contactEdit.getText().toString();
			String clientTel = contactPhoneEdit.getText().toString();
			if (checkClientInput(contact,clientTel)) {
				saveClient(contact,clientTel);
			}
			break;
		case R.id.choose_contact://去电话本获取联系人
			// ACTION_PICK on the contacts list returns the chosen contact's URI, which
			// onActivityResult then reads.
			startActivityForResult(new Intent(Intent.ACTION_PICK,Contacts.CONTENT_URI), 0);
			break;
		default:
			break;
		}
	}
}
