/*
 * Lets the user create or edit a client visit record, either as a plan (only a next-visit date and
 * content) or as a finished follow-up (this visit's date and content, plus an optional next
 * visit). onCreate builds the views, then the popups, then applies intent extras, in that order,
 * because loadExtras writes into widgets and into businessPopup made by the earlier steps. Text
 * fields show labels while their tags hold the ids or array indexes that the save methods send. A
 * save runs through onClick, validateInputs, then saveVisitPlan or saveVisitFollow, and the doPost
 * reply lands in onSuccess or onFailure.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.FollowUp;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CalendarDialog;
import com.zaldaria.widgets.ChooseBusinessPopup;
import com.zaldaria.widgets.ChooseItemPopup;
import com.zaldaria.widgets.ClientPickerPopup;
import com.zaldaria.widgets.CollectDialog;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CreateVisitPlanActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnSuccessListener {
	private TextView titleView;
	private ImageButton backButton;
	private ImageButton saveButton;
	
	/**
	 * Given the current client in loadExtras (setClient) when one is known from the intent.
	 */
	ChooseBusinessPopup businessPopup;
	EditText nextDateEdit;
	EditText clientEdit,businessEdit;
	EditText methodsEdit,stageEdit;
	EditText dateEdit;
	ClientPickerPopup clientPopup;
	ChooseItemPopup methodPopup;
	
	private EditText themeEdit,descEdit,nextDescEdit;
	private CheckBox remindCheck;
	private CheckBox planCheck;
	private LinearLayout visitedPanel;
	/**
	 * Created lazily on the first follow-up save that lacks next-visit data, then reused; only its
	 * OK listener is replaced on each use.
	 */
	CollectDialog confirmDialog;
	
	CalendarDialog datePopup;
	
	/**
	 * Set true only when loadExtras finds an Edit_Record extra; it switches both save methods to
	 * the update endpoints, adds followId from themeEdit's tag, and selects the success toast.
	 */
	private boolean editMode=false;
	
	/**
	 * The checked listener is registered before setChecked, so when IS_plan is true
	 * onCheckedChanged fires at once and hides visitedPanel for a plan.
	 */
	private void initViews(){
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		backButton=(ImageButton)findViewById(R.id.new_head_back);
		titleView=(TextView)findViewById(R.id.new_head_text);
		titleView.setText(R.string.create_visit);
		
		saveButton=(ImageButton)findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);
		
		clientEdit=(EditText)findViewById(R.id.choose_client_et);
		businessEdit=(EditText)findViewById(R.id.choose_business_et);
		themeEdit=(EditText)findViewById(R.id.input_visit_theme_et);
		methodsEdit=(EditText)findViewById(R.id.choose_visit_methods_et);
		stageEdit=(EditText)findViewById(R.id.choose_advance_stage_et);
		dateEdit=(EditText)findViewById(R.id.choose_visit_date_et);
		descEdit=(EditText)findViewById(R.id.input_visit_desc_et);
		nextDateEdit=(EditText)findViewById(R.id.choose_next_visit_date_et);
		nextDescEdit=(EditText)findViewById(R.id.input_next_visit_desc_et);
		remindCheck=(CheckBox)findViewById(R.id.open_next_remind);
		visitedPanel=(LinearLayout)findViewById(R.id.visited_panel);
		planCheck=(CheckBox)findViewById(R.id.is_plan_check);
		planCheck.setOnCheckedChangeListener(this);
		boolean isPlan=getIntent().getBooleanExtra("IS_plan", false);
		planCheck.setChecked(isPlan);
		if(isPlan){
			titleView.setText(R.string.create_plan);
		}
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		clientEdit.setOnClickListener(this);
		businessEdit.setOnClickListener(this);
		methodsEdit.setOnClickListener(this);
		stageEdit.setOnClickListener(this);
		dateEdit.setOnClickListener(this);
		nextDateEdit.setOnClickListener(this);
	}
	

	/**
	 * 检查下次呼叫日期
	 */
	boolean checkNextDate(String thisCallDate,String nextCallDate){
		// True when the next date is acceptable for a follow-up: equal dates must be today or
		// later, while different dates must be after this visit and strictly after today. Plans
		// skip the check. Example: this visit yesterday, next visit today; the dates differ and
		// next is after this, but not after today, so false and the toast shows.
		boolean result=false;
		if(!planCheck.isChecked()){
			// Today is formatted and reparsed in the same day-only pattern, so times of day drop
			// out of the comparisons.
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			String today=format.format(new Date());
			try{
				//如果两个日期相等
				if(thisCallDate.equals(nextCallDate)){
					//再判断下次呼叫日期是否在今天之后（包括今天）
					if(format.parse(nextCallDate).after(format.parse(today))||nextCallDate.equals(today)){
						result=true;
					}
				}else{
					//判断下次呼叫日期是否在这次之后和今天之后
					Date nextDate=format.parse(nextCallDate);
					if(nextDate.after(format.parse(thisCallDate))&&nextDate.after(format.parse(today))){
						result=true;
					}
				}
			}catch (ParseException e) {
				// An unparsable date leaves result false, so the error toast below still shows.
				System.out.println(e);
			}
			if(!result){
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.next_visit_date_error);
			}
		}else{
			//如果是拜访计划则不需要验证
			result=true;
		}
		return result;
	}
	
	
	
	/**
	 * 验证值
	 */
	private boolean validateInputs(String client,String business,String theme,String method,String stage,String date,String content){
		// Fields are checked in a fixed order and only the first empty one gets a toast. The
		// business argument is accepted but never checked, so a record can be saved without a
		// business.
		boolean result=false;
		if(client==null||"".equals(client)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_client);
		}else if(theme==null||"".equals(theme)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_visit_theme);
		}else if(method==null||"".equals(method)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_visit_type);
		}else if(stage==null||"".equals(stage)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_visit_stage);
		}else if(date==null||"".equals(date)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_visit_date);
		}else if(content==null||"".equals(content)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_visit_content);
		}else{
			result=true;
		}
		return result;
	}
	
	/**
	 * Must run before loadExtras, which calls businessPopup.setClient. methodPopup serves both the
	 * visit-type and stage pickers; onClick reloads its items and dismiss listener each time. Its
	 * width is half the screen, e.g. 720 px wide gives 360.
	 */
	private void initPopups(){
		clientPopup=new ClientPickerPopup(this);
		clientPopup.setOnDismissListener(new CreateVisitPlanCompanyDismiss(this));
		
		businessPopup=new ChooseBusinessPopup(this);
		businessPopup.setOnDismissListener(new CreateVisitPlanContactDismiss(this));
		
		methodPopup=new ChooseItemPopup(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		methodPopup.setWidth(metrics.widthPixels/2);
		methodPopup.setContentPadding(0, 0, 15, 0);
	}
	
	/**
	 * onClick uses this to decide whether the next-visit pair goes straight to saveVisitFollow or
	 * needs confirmation first.
	 */
	private boolean isNonEmpty(String value1,String value2){
		return (value1!=null&&!"".equals(value1)&&value2!=null&&!"".equals(value2));
	}
	
	/**
	 * Up to three optional extras prefill the form. They are applied in order, so a later one
	 * overwrites the client fields set by an earlier one. Edit_Record turns on edit mode and
	 * stores ids in tags: followId on themeEdit, and list indexes looked up by name for method and
	 * stage.
	 */
	private void loadExtras(){
		Serializable editObj=getIntent().getSerializableExtra("Edit_Record");
		if(editObj!=null){
			editMode=true;
			titleView.setText(R.string.edit_visit);
			FollowUp record=(FollowUp)editObj;
			clientEdit.setText(record.clientsName);
			clientEdit.setTag(record.clientsId);
			businessEdit.setText(record.sellName);
			businessEdit.setTag(record.sellId);
			themeEdit.setText(record.followTitle);
			themeEdit.setTag(record.followId);
			methodsEdit.setText(record.followTypeName);
			// The tag must be the index into t_visit_type that the server receives as followType;
			// findArrayIndex maps the stored name back to that index.
			methodsEdit.setTag(AppUtils.findArrayIndex(this, R.array.t_visit_type, record.followTypeName));
			stageEdit.setText(record.stageName);
			stageEdit.setTag(AppUtils.findArrayIndex(this, R.array.t_business_stage, record.stageName));
			dateEdit.setText(record.followDate);
			descEdit.setText(record.getFollowContent());
			nextDateEdit.setText(record.nextFollowDate);
			nextDescEdit.setText(record.getNextFollowContent());
			//向商机选择器对象设置当前客户对象
			Client client=new Client(record.clientsId,record.clientsName);
			businessPopup.setClient(client);
		}
		// Locks the client field: with its listener cleared the picker can't open, and the tag
		// takes ucId rather than clientsId.
		Serializable input=getIntent().getSerializableExtra("Add_cClient");
		if(input!=null){
			Client oClient=(Client)input;
			clientEdit.setText(oClient.clientsName);
			clientEdit.setTag(oClient.ucId);
			clientEdit.setClickable(false);
			clientEdit.setOnClickListener(null);
			clientEdit.setBackgroundResource(R.color.white);
			//向商机选择器对象设置当前客户对象
			businessPopup.setClient(oClient);
		}
		// Locks both client and business to the given sale record; unlike Add_cClient, no client
		// is passed to businessPopup, which can no longer be opened.
		Serializable input2=getIntent().getSerializableExtra("Add_Record_Business");
		if(input2!=null){
			SellInfo busf=(SellInfo)input2;
			clientEdit.setText(busf.clientsName);
			clientEdit.setTag(busf.clientsId);
			clientEdit.setOnClickListener(null);
			clientEdit.setBackgroundResource(R.color.white);
			businessEdit.setText(busf.sellName);
			businessEdit.setTag(busf.sellId);
			//设置商机不可编辑
			businessEdit.setOnClickListener(null);
			businessEdit.setBackgroundResource(R.color.white);
		}
	}
	
	/**
	 * Whatever the status code, an empty business field yields the choose-business toast instead
	 * of the generic request error.
	 */
	@Override
	public void onFailure(int statusCode, int requestId) {
		if("".equals(businessEdit.getText().toString())){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_business);
		}else{
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);	
		}
		
	}

	/**
	 * Only a newly created record increments the stored visit count; both paths close the screen.
	 */
	@Override
	public void onSuccess(int requestId, JSONObject json) {
		if(editMode){
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.edit_visit_plan_success);
		}else{
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.create_visit_plan_success);
			UserInfo.setVisitCount(UserInfo.getVisitCount()+1);
		}
		finish();
	}
	
	/**
	 * Posts a plan: date and content go out as nextFollowDate and nextFollowContent, with no
	 * followDate. The sellId is sent only when the business field shows text. The client, stage
	 * and method tags must all be set, since each is read with getTag().toString().
	 */
	public void saveVisitPlan(String theme,String date,String content){
		showProgress(R.string.saving_data_prompt);
		String sellId=businessEdit.getText().toString();
		String url="https://api.service.example/index.php?c=users_clients&a=client_followplan_add";
		RequestParams params=new RequestParams();
		if(editMode){
			url="https://api.service.example/index.php?c=users_clients&a=client_followplan_update";
			params.put("followId", themeEdit.getTag().toString());
		}
		params.put("userId", UserInfo.getUserId());
		params.put("screat",SoukeApplication.getScreatKey());
		params.put("ucId", clientEdit.getTag().toString());
		if(sellId!=null&&!"".equals(sellId)){
			params.put("sellId", businessEdit.getTag().toString());	
		}
		params.put("followTitle", theme);
		params.put("sellStage", stageEdit.getTag().toString());
		params.put("followType", methodsEdit.getTag().toString());
		params.put("nextFollowDate", date);
		params.put("nextFollowContent", content);
		// followStat carries the reminder checkbox as 1 or 0.
		params.put("followStat", remindCheck.isChecked()?"1":"0");
		doPost(0, url, params);
	}
	
	/**
	 * Same request shape as saveVisitPlan but to the follow endpoints, adding this visit's
	 * followDate and followContent. The next-visit fields are sent only when non-null, which lets
	 * a caller omit them.
	 */
	public void saveVisitFollow(String theme,String thisDate,String thisContent,String date,String content){
		showProgress(R.string.saving_data_prompt);
		String sellId=businessEdit.getText().toString();
		String url="https://api.service.example/index.php?c=users_clients&a=client_follows_add";
		RequestParams params=new RequestParams();
		if(editMode){
			url="https://api.service.example/index.php?c=users_clients&a=client_follows_update";
			params.put("followId", themeEdit.getTag().toString());
		}
		params.put("userId", UserInfo.getUserId());
		params.put("screat",SoukeApplication.getScreatKey());
		params.put("ucId", clientEdit.getTag().toString());
		if(sellId!=null&&!"".equals(sellId)){
			params.put("sellId", businessEdit.getTag().toString());	
		}
		params.put("followTitle", theme);
		params.put("followType", methodsEdit.getTag().toString());
		params.put("sellStage", stageEdit.getTag().toString());
		params.put("followDate", thisDate);
		params.put("followContent", thisContent);
		if(date!=null)params.put("nextFollowDate", date);
		if(content!=null)params.put("nextFollowContent", content);
		params.put("followStat", remindCheck.isChecked()?"1":"0");
		doPost(0, url, params);
	}
	
	
	/**
	 * Reads planCheck rather than the isChecked argument. A plan hides the this-visit panel
	 * because only next-visit fields apply to it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(planCheck.isChecked()){
			visitedPanel.setVisibility(View.GONE);
		}else{
			visitedPanel.setVisibility(View.VISIBLE);
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1:
			//保存历史记录
			String client=clientEdit.getText().toString();
			String business=businessEdit.getText().toString();
			String theme=themeEdit.getText().toString();
			String methods=methodsEdit.getText().toString();
			String stage=stageEdit.getText().toString();
			if(planCheck.isChecked()){
				//判断是否为拜访计划（拜访方式、日期、内容和下次拜访日期、下次拜访内容）
				String date=nextDateEdit.getText().toString();
				String content=nextDescEdit.getText().toString();
				if(validateInputs(client, business, theme, methods, stage, date, content)){
					saveVisitPlan(theme,date,content);
				}
			}else{
				//判断其他信息是否完整和下次拜访信息是否完整
				String date=dateEdit.getText().toString();
				String content=descEdit.getText().toString();
				if(validateInputs(client, business, theme, methods, stage, date, content)){
					String nextDate=nextDateEdit.getText().toString();
					String nextContent=nextDescEdit.getText().toString();
					// Both next-visit fields filled: save directly; otherwise ask for confirmation
					// first.
					if(isNonEmpty(nextDate,nextContent)){
						saveVisitFollow(theme, date, content, nextDate, nextContent);
					}else{
						if(confirmDialog==null){
							confirmDialog=new CollectDialog(this);
							confirmDialog.setTitleText(getString(R.string.create_visit_plan));
							confirmDialog.setMessage(getString(R.string.next_visit_data_null_prompt));
						}
						// The listener is rebuilt on every save so it carries the current theme,
						// date and content.
						confirmDialog.setOkClickListener(new CreateVisitPlanSubmitClick(this,theme,date,content));
						confirmDialog.show();
					}
				}
				
			}
			break;
		case R.id.choose_client_et:
			clientPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.choose_business_et:
			businessPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;	
		case R.id.choose_visit_methods_et:
			// Items are reloaded on every open because the same popup also serves stages; the
			// dismiss listener set next decides which field gets the pick.
			methodPopup.loadItems(R.array.t_visit_type);
			methodPopup.setOnDismissListener(new CreateVisitPlanFirstDismiss(this));
			methodPopup.showAsDropDown(methodsEdit, 0, 0);
			break;
		case R.id.choose_advance_stage_et:
			methodPopup.loadItems(R.array.t_business_stage);
			methodPopup.setOnDismissListener(new CreateVisitPlanSecondDismiss(this));
			methodPopup.showAsDropDown(stageEdit, 0, 0);
			break;
		case R.id.choose_visit_date_et:
			// datePopup is already made in onCreate, so this check only matters if it was cleared.
			if(datePopup==null){
				datePopup=new CalendarDialog(this);
			}
			datePopup.setOnDismissListener(new CreateVisitPlanTimeDismiss(this));
			datePopup.show();
			break;
		case R.id.choose_next_visit_date_et:
			String thisDateText=dateEdit.getText().toString();
			// A next date needs this visit's date first, except for plans, whose this-visit panel
			// is hidden. The listener is given the current this-visit text.
			if(planCheck.isChecked()||(thisDateText!=null&&!"".equals(thisDateText))){
				if(datePopup==null){
					datePopup=new CalendarDialog(this);
				}
				
				datePopup.setOnDismissListener(new CreateVisitPlanPickDismiss(this,thisDateText));
				datePopup.show();
			}else{
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_this_visit_date);
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_visitplan);
		setOnSuccessListener(this);
		datePopup=new CalendarDialog(this);
		initViews();
		initPopups();
		// Runs last because it needs titleView and businessPopup from the two calls above.
		loadExtras();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes an open picker's list when the screen returns to the foreground, for instance
		// after another activity has been on top.
		if(clientPopup.isShowing())clientPopup.refreshList();
		if(businessPopup.isShowing())businessPopup.refreshList();
	}
	
}
