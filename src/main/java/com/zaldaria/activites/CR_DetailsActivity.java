/*
 * Shows one follow-up visit record, or a visit plan when the "IS_plan" extra is true, for the
 * FollowUp object passed in the intent. The flag picks the detail and delete endpoints, the title
 * and button labels, and which panel starts visible. Every onStart posts request code 0, and
 * onSuccess merges the "result" object into the same FollowUp before filling the text views.
 * Request code 1 deletes the record and closes the screen on success. Clicks open the edit screen
 * with the current record, the client screen, or the linked business screen.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.FollowUp;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CollectDialog;

import org.json.JSONObject;

/**
 * Both network replies arrive in onSuccess or onFailure, told apart by the request code given to
 * doPost: 0 for details, 1 for delete.
 */
public class CR_DetailsActivity extends BaseActivity implements View.OnClickListener,OnSuccessListener{
	private ImageButton backButton;
	private TextView titleText;
	private TextView clientNameText,aboutBusinessText,themeText,communicateText,stageText,dateText,descText;
	private TextView nextDateText,nextDescText;
	private LinearLayout businessJumpPanel;
	private Button editButton,deleteButton;
	/**
	 * Built on the first delete click and kept, so later clicks show the same dialog.
	 */
	CollectDialog deleteDialog;
	private View planPanel;
	
	/**
	 * The record from the intent; the details reply updates it in place, and the edit screen and
	 * the client and business screens are built from it.
	 */
	private FollowUp visitRecord;
	private boolean isPlan;
	
	/**
	 * Both are set in initData from isPlan and read by loadDetails and deleteRecord.
	 */
	private String detailsUrl;
	private String deleteUrl;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_record_details);
		setOnSuccessListener(this);
		
		// initViews must run first, because initData sets text and visibility on views that
		// initViews looks up.
		initViews();
		initData();
	}
	
	
	private void initData () {
		// loadDetails and deleteRecord read followId from this object, so the extra has to be
		// present.
		visitRecord = (FollowUp) getIntent().getSerializableExtra("Record_Extra");
		isPlan = getIntent().getBooleanExtra("IS_plan", false);
		detailsUrl = "https://api.sales.example/index.php?c=users_clients&a=client_follows_detail";
		deleteUrl = "https://api.sales.example/index.php?c=users_clients&a=client_follows_delete";
		// A plan uses the plan endpoints and labels, and hides the panel for a visit that has
		// already taken place.
		if (isPlan){
			detailsUrl = "https://api.sales.example/index.php?c=users_clients&a=client_followplan_detail";
			deleteUrl = "https://api.sales.example/index.php?c=users_clients&a=client_followplan_delete";
			titleText.setText(R.string.plan_desc);
			findViewById(R.id.this_visited_panel).setVisibility(View.GONE);
			((TextView)findViewById(R.id.plan_desc)).setText(R.string.plan_desc);
			((TextView)findViewById(R.id.plan_date_desc)).setText(R.string.plan_date);
			editButton.setText(R.string.edit_visit_plan);
			deleteButton.setText(R.string.del_visit_plan);;
		}else{
			// For a record, the next-plan panel starts hidden; onSuccess may show it again once
			// the details arrive.
			planPanel.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 *  初始化控件
	 */
	private void initViews(){
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.visit_title_details);
		
		
		clientNameText = (TextView) findViewById(R.id.details_client_name);
		businessJumpPanel = (LinearLayout) findViewById(R.id.business_jump_panel);
		aboutBusinessText = (TextView) findViewById(R.id.details_about_business);
		themeText = (TextView) findViewById(R.id.details_theme);
		communicateText = (TextView) findViewById(R.id.details_communicate);
		stageText = (TextView) findViewById(R.id.details_stage);
		dateText = (TextView) findViewById(R.id.details_date);
		descText = (TextView) findViewById(R.id.details_desc);
		nextDateText = (TextView) findViewById(R.id.details_next_date);
		nextDescText = (TextView) findViewById(R.id.details_next_desc);
		planPanel = findViewById(R.id.this_plan_panel);
		
		
		editButton = (Button) findViewById(R.id.details_edit_btn);
		deleteButton = (Button) findViewById(R.id.details_delete_btn);
		
		backButton.setOnClickListener(this);
		clientNameText.setOnClickListener(this);
		businessJumpPanel.setOnClickListener(this);
		editButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}
	
	
	/**
	 *  加载访问记录详细信息
	 */
	private void loadDetails(){
		// Request code 0 sends the reply to the details branch of onSuccess.
		showProgress();
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("followId", visitRecord.followId);
		doPost(0,detailsUrl, params);
	}
	
	
	/**
	 *  删除记录
	 */
	final void deleteRecord(){
		showProgress(R.string.delete_client_prompt);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("followId", visitRecord.followId);
		System.out.println("删除："+deleteUrl);
		doPost(1,deleteUrl, params);
	}
	
	
	@Override
	public void onFailure(int requestCode, int errorCode) {
		// Both request codes show the same generic error toast and leave the screen as it is.
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	@Override
	public void onSuccess(int requestCode, JSONObject obj) {
		switch (requestCode) {
		case 0:  //记录详情获取成功
			JSONObject jsonObj = obj.optJSONObject("result");
			// With no "result" object the views keep their current text and the toast reports the
			// error.
			if ( jsonObj  ==  null){
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				return;
			}
			// Fills the record's fields from the reply, so the fields read below carry the
			// server's values.
			visitRecord.updateSellInfo(jsonObj);
			
			// With no business id, the panel gets a plain white background and loses its click
			// listener, so it cannot open a business screen with an empty id.
			if ( visitRecord.sellId  == null ||  "".equals(visitRecord.sellId)){
				businessJumpPanel.setBackgroundResource(R.color.white);
				businessJumpPanel.setOnClickListener(null);
			} 
			
			clientNameText.setText(visitRecord.clientsName);
			aboutBusinessText.setText(visitRecord.sellName);
			themeText.setText(visitRecord.followTitle);
			communicateText.setText(visitRecord.followTypeName);
			stageText.setText(visitRecord.stageName);
			dateText.setText(visitRecord.followDate);
			// The tab prefix indents the description text.
			descText.setText(	"\t\t " + visitRecord.getFollowContent() );
			
			nextDateText.setText(visitRecord.nextFollowDate);
			nextDescText.setText("\t\t " + visitRecord.getNextFollowContent() );
			
			// The plan panel is shown when a next date or next content exists, unless the date
			// begins with "0000". In that case it stays as initData left it, which is hidden for
			// records and visible for plans.
			if ( !TextUtils.isEmpty(visitRecord.nextFollowDate) || !TextUtils.isEmpty(visitRecord.getNextFollowContent())  ){
				if ( visitRecord.nextFollowDate.startsWith("0000") ){
					
				}else{
					planPanel.setVisibility(View.VISIBLE);
				}
			}
			
			break;
		case 1:  //记录删除成功
			// A successful delete closes the screen.
			finish();
			break;
		}
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.details_edit_btn: //编辑
			// The edit screen gets the record and the same plan flag, so it edits the same kind of
			// entry.
			Intent intent = new Intent(CR_DetailsActivity.this, CreateVisitPlanActivity.class);
			intent.putExtra("Edit_Record", visitRecord);
			intent.putExtra("IS_plan", isPlan);
			startActivity(intent);
			break;
		case R.id.details_delete_btn: //删除
			if ( deleteDialog == null ){
				deleteDialog = new CollectDialog(this);
				deleteDialog.setTitleText( getString(R.string.delete_visit_plan) );
				deleteDialog.setMessage(getString(R.string.delete_visit_plan_message));
				deleteDialog.styleButtons();
				deleteDialog.setOkClickListener(new CrDetailsDismissListener(this));
			}
			deleteDialog.show();
			break;
		case R.id.details_client_name://客户详情
			Intent intent2 = new Intent(this,ClientManageDetailsActivity.class);
			// Only the client id and name are copied into the new Client, so the client screen
			// gets those two values and nothing else.
			Client client = new Client();
			client.ucId = visitRecord.clientsId;
			client.clientsName = visitRecord.clientsName;
			intent2.putExtra("ObjectExtra", client);
			startActivity(intent2);
			break;
		case R.id.business_jump_panel: //商机详情
			Intent intent3 = new Intent(this,BusinessContactActivity.class);
			SellInfo sellInfo = new SellInfo();
			sellInfo.sellId = visitRecord.sellId;
			sellInfo.sellName = visitRecord.sellName;
			sellInfo.clientsId = visitRecord.clientsId;
			sellInfo.clientsName = visitRecord.clientsName;
			intent3.putExtra("Business_Extra", sellInfo);
			// The business screen also receives the client id and name, with "Is_Go_Client" set to
			// true.
			intent3.putExtra("Is_Go_Client", true);
			startActivity(intent3);
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Details reload every time the screen becomes visible, so changes made in the edit screen
		// show after returning.
		loadDetails();
	}
	
	
}
