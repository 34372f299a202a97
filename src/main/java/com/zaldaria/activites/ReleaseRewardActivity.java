/*
 * Publishes a new reward post or edits an existing one, then lowers the user's cached integral
 * balance when the server accepts it. Edit mode starts when the launching intent carries a
 * SellLead under "Edit_Release_Reward"; otherwise the form opens with the user's own province and
 * city. Pressing save reads every field, validates it and checks the balance. Edits must be
 * confirmed in a dialog before publishReward posts the form. Pickers and dialogs write their
 * choices into field texts and tags, and publishReward sends those tags. The base class's doPost
 * reports back through onSuccess or onFailure.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.db.LocalDataDao;
import com.zaldaria.model.SellLead;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.AreaPickerPopup;
import com.zaldaria.widgets.ChooseItemPopup;
import com.zaldaria.widgets.CollectDialog;
import com.zaldaria.widgets.DateWheelDialog;

import java.io.Serializable;

import org.json.JSONObject;

/** 发布悬赏、编辑悬赏
 */
public class ReleaseRewardActivity extends BaseActivity implements View.OnClickListener, OnSuccessListener {
	private ImageButton backButton , saveButton ;
	private TextView titleText , balanceText ;
	/**
	 * Its tag, not its text, is parsed in onSuccess as the integer amount taken from the cached
	 * balance.
	 */
	TextView integralTrueText ;
	private EditText rewardTitleEdit , descEdit ;
	EditText integralEdit , overDateEdit , provinceEdit , cityEdit , industryEdit ;
	private LinearLayout areaPanel ;
	
	AreaPickerPopup provincePopup ;
	ChooseItemPopup industryPopup ;				//选择行业类别
	DateWheelDialog overDatePicker ; 			//截止时间
	/**
	 * Both dialogs are built lazily on first use and then reused.
	 */
	CollectDialog editConfirmDialog , notEnoughDialog ;	
	
	/**
	 * Set only by fillEditData. It switches the endpoint, adds the post id, requires confirmation
	 * before saving and changes how the balance is charged after success.
	 */
	private boolean editMode = false ;
	/**
	 * Copied from the edited post's leadLevel. The value 2 selects the alternate confirmation
	 * text, and it is the only edit case that charges the balance.
	 */
	private int rewardType ;
	
	private void initViews(){
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		
		backButton = (ImageButton)findViewById(R.id.new_head_back);
		titleText = (TextView)findViewById(R.id.new_head_text);
		titleText.setText(R.string.release_reward);
		
		saveButton = (ImageButton)findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);
		
		areaPanel = (LinearLayout)findViewById(R.id.m_choose_area_panel);
		
		rewardTitleEdit = (EditText)findViewById(R.id.input_reward_title_et);
		descEdit = (EditText)findViewById(R.id.input_desc_et);
		descEdit.setHint(R.string.input_reward_desc);
		
		provinceEdit = (EditText)findViewById(R.id.choose_province_et);
		cityEdit = (EditText)findViewById(R.id.choose_citye_et);
		industryEdit = (EditText)findViewById(R.id.choose_reward_industry_et);
		
		integralEdit = (EditText)findViewById(R.id.input_get_integral_et);
		integralTrueText = (TextView)findViewById(R.id.input_get_integral_true_et);
		// The watcher is attached before fillEditData runs, so the amount that fillEditData writes
		// into the field also reaches it.
		integralEdit.addTextChangedListener(new ReleaseRewardTotalWatcher(this));
		overDateEdit = (EditText)findViewById(R.id.choose_over_date_et);
		balanceText = (TextView)findViewById(R.id.integral_balance_tv);
		
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		provinceEdit.setOnClickListener(this);
		cityEdit.setOnClickListener(this);
		industryEdit.setOnClickListener(this);
		overDateEdit.setOnClickListener(this);
		
		// The defaults come from the logged-in user, and the tags hold the indices that
		// LocalDataDao returns for those names. fillEditData may overwrite both later.
		LocalDataDao dao = new LocalDataDao();
		int provinceIndex = dao.getProvinceId(UserInfo.getProvince());
		int cityIndex = dao.indexOfCity(provinceIndex+"", UserInfo.getCity());
		provinceEdit.setText(UserInfo.getProvince());
		provinceEdit.setTag(provinceIndex);
		cityEdit.setText(UserInfo.getCity());
		cityEdit.setTag(cityIndex);
	}
	/**
	 * 发布或更新悬赏：编辑时使用update_sellxs接口，否则使用sellxs_publish接口
	 */
	final void publishReward(final String rewardTitle, final String desc , final String integral , final String overDate){
		showProgress(R.string.saving_data_prompt);
	
		String url = "https://api.service.example/index.php?c=sellxs&a=sellxs_publish" ;
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// In edit mode the post id is taken from the title field's tag, which fillEditData set
		// from sellxsId.
		if( editMode ){
			url = "https://api.service.example/index.php?c=sellxs&a=update_sellxs" ;
			params.put("sellxsId", rewardTitleEdit.getTag().toString());
		}
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("sellxsName", rewardTitle);
		params.put("sellxsContent", desc);
		
		// Province, city and industry are sent as the values stored in the field tags, not as the
		// names shown on screen.
		params.put("province", provinceEdit.getTag().toString());
		params.put("city", cityEdit.getTag().toString());
		params.put("sellxsCalling", industryEdit.getTag().toString());
		params.put("sellxsInfoMoney", integral);
		params.put("sellxsOverDate", overDate);	
		
		// Request code 0 is the only one this screen uses, so onSuccess and onFailure do not
		// branch on it.
		doPost(0, url, params);
	}
	
	/**
	 * Checks run in field order, and the first empty field shows its own prompt and stops the
	 * check. The balance comparison runs last, so the recharge dialog only appears once every
	 * field is filled in. The amount must be text that Integer.parseInt accepts.
	 */
	private boolean validateInput(String rewardTitle, String desc , String province , String city , String industry , String getIntegral , String overDate ){
		if(rewardTitle==null || "".equals(rewardTitle) ){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.input_reward_title);
			return false ;
		}
		if(desc==null || "".equals(desc) ){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_reward_desc);
			return false ;
		}
		if(province==null || "".equals(province) ){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_province);
			return false ;
		}
		if(city==null || "".equals(city) ){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_city);
			return false ;
		}
		if(industry==null || "".equals(industry) ){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.choose_business_industry);
			return false ;
		}
		if(getIntegral==null || "".equals(getIntegral) ){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_reward_integral);
			return false ;
		}
		if (overDate == null || "".equals(overDate)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt ,  R.string.please_choose_reward_overdate);
			return false;
		}
		// For example, an amount of "50" against a balance of 30 gives 50 > 30, so the recharge
		// dialog opens and saving is refused.
		if(Integer.parseInt(getIntegral)>UserInfo.getIntegral() ){
			showNotEnoughDialog();
			return false ;
		}
		return true ;
	}
	/**
	 * 填充编辑数据 
	 * 带过来的数据：SellLead；
	 */
	private void fillEditData(){
		// With no extra the screen stays in publish mode and keeps the defaults that initViews
		// set.
		Serializable serializable = getIntent().getSerializableExtra("Edit_Release_Reward");
		if( serializable!=null ){
			editMode = true ;
			titleText.setText(R.string.edit_reward_title);
			SellLead sell = (SellLead)serializable ;
			rewardType = sell.leadLevel ;
			
			rewardTitleEdit.setText(sell.sellxsName);
			rewardTitleEdit.setTag(sell.sellxsId);
			descEdit.setText(sell.sellxsContent);
			
			try {
				// An area such as "A-B" splits into the province "A" and the city "B". If there is
				// no dash, reading arr[1] throws and the catch below stops the remaining area
				// setup.
				String[] arr = sell.sellArea.split("-");
				provinceEdit.setText(arr[0]);
				cityEdit.setText(arr[1]);
				
				LocalDataDao dao = new LocalDataDao();
				int provinceIndex = dao.getProvinceId(arr[0]);
				provinceEdit.setTag(provinceIndex);
				int cityIndex = dao.indexOfCity(provinceIndex+"", arr[1]);
				cityEdit.setTag(cityIndex);	
			} catch (Exception e) {
				System.out.println(e);
			}
			industryEdit.setText(sell.callingName);
			// The industry tag is the index that AppUtils finds for the industry name, which
			// matches what publishReward sends.
			industryEdit.setTag(AppUtils.findIndustryIndex(this , sell.callingName));
			
			overDateEdit.setText(sell.overDate);
	
			// Appending to "" turns the number into text for the field.
			integralEdit.setText(sell.infoMoney+"");
		}
	}
	/**
	 * 充值提示
	 */
	private void showNotEnoughDialog(){
		// Built once and shared by validateInput, onStart and onFailure. The OK button goes to
		// integral management, and cancel has its own handler.
		if( notEnoughDialog==null ){
			notEnoughDialog = new CollectDialog(this);
			notEnoughDialog.setTitleText(getString(R.string.integral_not_enough_title));
			notEnoughDialog.setMessage(getString(R.string.integral_not_enough));
			notEnoughDialog.setOkTextAndClick(R.string.go_integral_management, new ReleaseRewardRechargeClick(this));
			notEnoughDialog.setCancelClickListener(new ReleaseRewardDismissClick(this));
		}
		notEnoughDialog.show();
	}
	/***************************************************************************
	 *								OnClickListener
	 ***************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1:
			// Values are read when the button is pressed, so edits made while a dialog was open
			// are included.
			final String rewardTitle = rewardTitleEdit.getText().toString();
			final String desc = descEdit.getText().toString();
			final String province = provinceEdit.getText().toString();
			final String city = cityEdit.getText().toString();
			final String industry = industryEdit.getText().toString();
			final String integral = integralEdit.getText().toString();
			final String overDate = overDateEdit.getText().toString();
			
			if( validateInput(rewardTitle, desc, province, city, industry, integral, overDate) ){
				/** 编辑操作需先确认 */
				if( editMode ){
					// The message is chosen only when the dialog is first built. That works
					// because rewardType is fixed once fillEditData has run.
					if( editConfirmDialog==null ){
						editConfirmDialog = new CollectDialog(this);
						editConfirmDialog.setTitleText(getString(R.string.edit_reward_info));
						if(rewardType == 2 ){
							editConfirmDialog.setMessage(getString(R.string.edit_reward_info_no_prompt));
						}else{
							editConfirmDialog.setMessage(getString(R.string.edit_reward_info_prompt));
						}
					}
					// The OK listener is replaced on every save press, so confirming acts on the
					// values read during this press and not on those of an earlier one.
					editConfirmDialog.setOkClickListener(new ReleaseRewardConfirmClick(this , rewardTitle, desc, 
							integral, overDate));
					editConfirmDialog.show();
					// The break skips the direct publish below, so in edit mode the post is saved
					// only through the confirmation dialog.
					break;
				}
				publishReward(rewardTitle , desc , integral  , overDate);
			}
			break;
		case R.id.choose_province_et:
		case R.id.choose_citye_et:
			// The province field and the city field both open the same area picker, anchored under
			// the whole area panel.
			provincePopup.showAsDropDown(areaPanel, 0, 0);
			break;
		case R.id.choose_reward_industry_et:
			industryPopup.showAsDropDown(industryEdit, 0, 0);
			break;
		case R.id.choose_over_date_et:
			// The date dialog is created on first use, and its OK handler receives the chosen
			// date.
			if( overDatePicker==null ){
				overDatePicker = new DateWheelDialog(this);
				overDatePicker.setOnOkListener(new ReleaseRewardSelectClick(this));
			}
			overDatePicker.show();
			break;
		default:
			break;
		}
	}
	/***************************************************************************
	 * 								Activity生命周期
	 ***************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_reward);
		setOnSuccessListener(this);
		
		// initViews must run first, because fillEditData writes into the views it finds and
		// overrides its default area.
		initViews();
		fillEditData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The balance is shown with two decimals, so a balance of 12 appears as "12.00".
		balanceText.setText(getString(R.string.integral_balance)+String.format("%.2f", Double.valueOf(UserInfo.getIntegral())));

		//省份选择
		provincePopup = new AreaPickerPopup(this);
		provincePopup.setOnDismissListener(new ReleaseRewardPickerDismiss(this));
		//行业类型
		industryPopup = new ChooseItemPopup(this);
		industryPopup.loadItems(R.array.t_industry);
		industryPopup.setOnDismissListener(new ReleaseRewardSinglePickerDismiss(this));
		//积分余额
		if(20.0>UserInfo.getIntegral()){
			showNotEnoughDialog();
		}
	}
	
	/***************************************************************************
	 *								OnSuccessListener
	 ***************************************************************************/
	@Override
	public void onSuccess(int requestCode, JSONObject data) {
		// Edits charge the balance only when rewardType is 2, while new posts always charge it.
		// For example, a balance of 100 and a tag of "30" leave 70.
		if( editMode ){
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.edit_reward_success);
			if( rewardType==2 ){
				UserInfo.setIntegral(UserInfo.getIntegral()-Integer.parseInt(integralTrueText.getTag().toString()));
			}
		}else{
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.release_reward_success);
			UserInfo.setIntegral(UserInfo.getIntegral()-Integer.parseInt(integralTrueText.getTag().toString()));
		}
		finish();
	}
	@Override
	public void onFailure(int requestCode, int error) {
		// Error codes 7 and 2 show their own messages, and 10 opens the recharge dialog. Any other
		// code shows a generic error. In every case the screen stays open so the user can retry.
		switch (error) {
		case 7:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.release_reward_error_2);
			break;
		case 2:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.release_reward_error_1);
			break;
		case 10:
			showNotEnoughDialog();
			break;
		default:
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			break;
		}
	}
	
}
