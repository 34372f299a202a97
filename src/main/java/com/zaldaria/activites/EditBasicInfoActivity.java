/*
 * Lets the current user edit their profile: nickname, signature, real name, birthday, sex, QQ,
 * industry, province, city and avatar. onStart fills the form once from the static UserInfo store
 * and rebuilds the picker popups. The save button runs validateBasicInfo, then saveBasicInfo posts
 * the fields with request code 0 through BaseActivity.doPost. Because onCreate registers this
 * activity as the success listener, the reply reaches onSuccess or onFailure; onSuccess copies the
 * form back into UserInfo and closes the screen. Avatar changes go through CutLogoActivity, and
 * loadAvatar shows the new image on the next onStart.
 */
package com.zaldaria.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.db.LocalDataDao;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.AreaPickerPopup;
import com.zaldaria.widgets.ChooseItemPopup;
import com.zaldaria.widgets.CircleImageView;
import com.zaldaria.widgets.DateWheelDialog;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class EditBasicInfoActivity extends BaseActivity implements View.OnClickListener,OnSuccessListener{	
	//PopupWindow、Button
	private PopupWindow photoPopup;
	/**
	 * Built on first use by showPhotoPopup; both buttons open CutLogoActivity and differ only in
	 * the GetLogoAction extra, 0 or 1.
	 */
	private Button photoButton,albumButton;
		
	//头部栏组件
	private ImageButton backButton;
	private TextView titleText;
	/**
	 * Reuses the shared header's head_btn_1 slot with a save icon; tapping it starts validation
	 * and saving.
	 */
	private ImageButton saveButton;
	
	//Logo图
	private LinearLayout logoPanel;
	private CircleImageView logoImage;
	
	//信息组件
	private TextView userNameText;
	private EditText trueNameEdit,signEdit,nickNameEdit,qqEdit;
	EditText birthdayEdit;
	private Switch sexSwitch;
	/**
	 * Guards the one-time copy of UserInfo into the form in onStart, so returning from another
	 * screen such as CutLogoActivity keeps unsaved edits instead of overwriting them.
	 */
	private boolean fieldsLoaded;
	
	//地区输入面板
	private LinearLayout areaPanel;
	/**
	 * Their tags, not their text, carry the industry index, province id and city index that
	 * saveBasicInfo sends.
	 */
	EditText industryEdit,provinceEdit,cityEdit;
	
	//弹出菜单
	DateWheelDialog birthdayPicker;
	AreaPickerPopup provincePopup;
	/**
	 * Recreated on every onStart; onClick calls them without a null check, which holds because
	 * onStart runs before the user can click.
	 */
	ChooseItemPopup industryPopup;
	
	private void initViews(){
		// INVISIBLE rather than GONE, so the hidden button still takes its space in the header.
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		
		//头部栏组件
		backButton=(ImageButton)findViewById(R.id.new_head_back);
		titleText=(TextView)findViewById(R.id.new_head_text);
		titleText.setText(R.string.info);
		saveButton=(ImageButton)findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);
		
		//Logo图
		logoPanel=(LinearLayout)findViewById(R.id.details_user_logo_panel);
		logoImage=(CircleImageView)findViewById(R.id.details_user_logo);
		
		//信息组件
		nickNameEdit=(EditText)findViewById(R.id.edit_nick_name_et);
		signEdit=(EditText)findViewById(R.id.edit_sign_et);
		trueNameEdit=(EditText)findViewById(R.id.edit_true_name_et);
		birthdayEdit=(EditText)findViewById(R.id.choose_birthday_et);
		sexSwitch=(Switch)findViewById(R.id.choose_sex);
		userNameText=(TextView)findViewById(R.id.details_user_name);
		qqEdit=(EditText)findViewById(R.id.input_user_qq_et);
		
		//事件绑定
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		logoPanel.setOnClickListener(this);
		birthdayEdit.setOnClickListener(this);
		
		//初次进入
		if(this.getIntent().getBooleanExtra("Is_FIRST", false)){
			
		}
		findViewById(R.id.frist_prompt).setVisibility(View.GONE);
		
		//地区组件
		this.areaPanel=(LinearLayout)findViewById(R.id.choose_area_panel);
		this.industryEdit=(EditText)findViewById(R.id.choose_business_industry_et);
		this.provinceEdit=(EditText)findViewById(R.id.choose_province_et);
		this.cityEdit=(EditText)findViewById(R.id.choose_citye_et);
		
		//地区组件事件
		provinceEdit.setOnClickListener(this);
		cityEdit.setOnClickListener(this);
		
		//弹出面板设置
		areaPanel.setOnClickListener(this);
		industryEdit.setOnClickListener(this);
		
		
	}
	
	//验证输入是否为空
	private boolean validateArea(String industry,String province,String city){
		// Checks in the order industry, province, city and reports only the first empty one; e.g.
		// with industry set and province empty it shows the province prompt and returns false
		// without looking at city.
		boolean validate=false;
		
		if(industry==null||"".equals(industry)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.choose_business_industry);
		}else{
			if(province==null||"".equals(province)){
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_province);
			}else{
				if(city==null||"".equals(city)){
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_city);
				}else
					validate=true;
			}
		}
		
		return validate;
	}
	
	//验证输入是否为空
	private boolean validateBasicInfo(String userNick,String signature,
									String userBirthday,String userName,
									String userQq,	String industry,
									String province,String city){
		// Order is nickname, signature, real name, birthday, area, QQ; the first failure focuses
		// its field where one is named, shows one toast and returns false.
		boolean validate=false;
		
		// The value is trimmed before the check, so a nickname of only spaces is rejected like an
		// empty one; signature and real name follow the same rule, while birthday and QQ are
		// compared untrimmed.
		if(userNick.trim()==null||"".equals(userNick.trim())){
			nickNameEdit.requestFocus();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_nick_name);
		}else{
			if(signature.trim()==null||"".equals(signature.trim())){
				signEdit.requestFocus();
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_sign_name);
			}else{
				if(userName.trim()==null||"".equals(userName.trim())){
					trueNameEdit.requestFocus();
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_true_name);
				}else{
					if(userBirthday==null||"".equals(userBirthday)){
						ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_brith_name);
					}else{
						// validateArea shows its own toast, so nothing more is shown here, and QQ
						// is checked only once the area is complete.
						if(!validateArea(industry,province,city)){
							validate=false;
						}else if(userQq==null||"".equals(userQq)){
							qqEdit.requestFocus();
							ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_qq);
						}else{
							validate=true;
						}
					}
				}
			}
		}
		
		return validate;
	}
	
	/**
	 * 加载Logo图
	 */
	private void loadAvatar(){
		//加载刚设置的Logo图片
		if (UserInfo.getIconPath()!=null&&!"".equals(UserInfo.getIconPath())) {
			// A locally stored icon path wins; if decoding it yields null, the code falls through
			// to the remote icon.
			Bitmap logo=AppUtils.decodeBitmap(UserInfo.getIconPath());
			if (logo!=null) {
				logoImage.setImageBitmap(logo);
				return;
			}			
		}
		//Logo为空，无法加载ImageLoader，将使用默认图，不做处理
		if(UserInfo.getIcon()!=null&&!"".equals(UserInfo.getIcon())){
			// With neither source, the view keeps whatever image the layout gives it.
			ImageLoader.getInstance().displayImage(UserInfo.getIcon(), logoImage);
				}
	}
	
	/**保存个人基本信息
	 * @param userNick 昵称
	 * @param signature 签名
	 * @param userBirthday 生日
	 * @param userName 真实姓名
	 * @param userQq QQ
	 * @param industry 行业
	 * @param province 省份
	 * @param city 城市
	 */
	private void saveBasicInfo(String userNick,
							String  signature,
							String  userBirthday,
							String  userName,
							String  userQq,
							String  industry,
							String  province,
							String  city){
		super.showProgress(R.string.saving_data_prompt);
		RequestParams params=new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("userNickname", userNick);
		params.put("userName", userName);
		params.put("userBirthday", userBirthday);
		// A checked switch is sent as "0" and an unchecked one as "1", the same mapping onStart
		// uses when reading UserInfo.getSex().
		params.put("userSex", sexSwitch.isChecked()?"0":"1");
		params.put("userQq", userQq);
		params.put("userSign", signature);
		// These three send the tag values via toString(), not the visible text; the industry,
		// province and city parameters are used only for validation.
		params.put("calling", industryEdit.getTag().toString());
		params.put("province", provinceEdit.getTag().toString());
		params.put("city", cityEdit.getTag().toString());
		// Request code 0 is the only code this activity posts, so onSuccess and onFailure do not
		// branch on it.
		super.doPost(0, "https://api.app.example/index.php?c=ucenter&a=update_user_info", params);
	}
		
	private void showPhotoPopup(){
		
		//调用相机和相册
		if (photoPopup==null) {
			View photoPopupView = getLayoutInflater().inflate(R.layout.popup_choose_call, null);
			photoPopup=new PopupWindow(photoPopupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			photoPopup.setAnimationStyle(R.style.pop_anim_style);
			photoPopup.setFocusable(true);
			photoPopup.setTouchable(true);
			// A background drawable is set so that the outside-touch setting can dismiss the
			// popup.
			photoPopup.setBackgroundDrawable(new BitmapDrawable());
			photoPopup.setOutsideTouchable(true);
			photoPopupView.setFocusableInTouchMode(true);
			
			photoButton=(Button)photoPopupView.findViewById(R.id.popup_btn_1);
			photoButton.setText(R.string.photograph);
			photoButton.setOnClickListener(this);				

			albumButton=(Button)photoPopupView.findViewById(R.id.popup_btn_2);
			albumButton.setText(R.string.choose_pic);
			albumButton.setOnClickListener(this);
			
			photoPopupView.findViewById(R.id.popup_btn_cancel).setOnClickListener(this);
		}
	}
	
	private void showBirthdayPicker(){
		// Created on the first tap and reused afterwards, starting at year 1990; the OK listener
		// is given this activity.
		if (birthdayPicker==null) {
			birthdayPicker=new DateWheelDialog(this);
			birthdayPicker.setYear(1990);
			birthdayPicker.setOnOkListener(new EditBasicInfoConfirmClick(this));	
		}
		birthdayPicker.show();
	}

	@Override
	public void onFailure(int requestCode, int errorCode) {
		// Every failure gets the same generic toast; requestCode and errorCode are not inspected.
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	@Override
	public void onSuccess(int requestCode, JSONObject data) {
		
		ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.save_success_prompt);
		
		// UserInfo is updated from what the form holds when the reply arrives, not from the
		// server's response data.
		UserInfo.setBirthday(birthdayEdit.getText().toString());
		UserInfo.setName(trueNameEdit.getText().toString());
		UserInfo.setNick(nickNameEdit.getText().toString());
		UserInfo.setSex(sexSwitch.isChecked()?0:1);
		UserInfo.setSignature(signEdit.getText().toString());
		UserInfo.setQq(qqEdit.getText().toString());

		// The visible names are stored here, while the request sent the tag values.
		UserInfo.setIndustry(industryEdit.getText().toString());
		UserInfo.setProvince(provinceEdit.getText().toString());
		UserInfo.setCity(cityEdit.getText().toString());
		
		// optInt returns 0 when score_add is absent, so no bonus is added; e.g. score_add 10 with
		// 50 stored points shows the bonus toast and stores 60.
		int addScore=data.optInt("score_add");
		if(addScore>0){
			ToastUtils.showIconToast(ToastUtils.iconRemind,
					String.format(getString(R.string.first_edit_basic_info), addScore));
			UserInfo.setPoints(addScore+UserInfo.getPoints());
		}
		
		// The screen closes only on success; on failure the form stays open for another try.
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_user_logo_panel:
			showPhotoPopup();
			// Shown at the bottom of the window's decor view, so it spans the window width.
			photoPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.choose_business_industry_et:
			industryPopup.showAsDropDown(industryEdit, 0, 0);
			break;
		case R.id.choose_province_et:
		case R.id.choose_citye_et:
			provincePopup.showAsDropDown(areaPanel, 0, 0);
			break;
		case R.id.choose_birthday_et:
			showBirthdayPicker();
			break;
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1:
			// The raw text is read here; validation trims for its checks, but the untrimmed
			// strings are what get posted.
			String userNick=nickNameEdit.getText().toString();
			String signature=signEdit.getText().toString();
			String userName=trueNameEdit.getText().toString();
			String userBirthday=birthdayEdit.getText().toString();
			String userQq=qqEdit.getText().toString();
			
			String industry=industryEdit.getText().toString();
			String province=provinceEdit.getText().toString();
			String city=cityEdit.getText().toString();
			
			if (validateBasicInfo(userNick,signature,userBirthday,userName,
								userQq,industry,
								province,city)) {
				saveBasicInfo(userNick,
							signature,
							userBirthday,
							userName,
							userQq,
							industry,
							province,
							city);
			}
			break;
		case R.id.popup_btn_1:
			// The popup is dismissed after the crop screen is launched; the album button below
			// differs only in passing GetLogoAction 1.
			Intent photoIntent = new Intent(this, CutLogoActivity.class);
			photoIntent.putExtra("GetLogoAction", 0);
			startActivity(photoIntent);
			photoPopup.dismiss();
			break;
		case R.id.popup_btn_2:
			Intent pickIntent = new Intent(this, CutLogoActivity.class);
			pickIntent.putExtra("GetLogoAction", 1);
			startActivity(pickIntent);
			photoPopup.dismiss();
			break;
		case R.id.popup_btn_cancel:
			photoPopup.dismiss();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_basicinfo);
		// Registers this activity to receive doPost results before any request can be sent.
		super.setOnSuccessListener(this);
		initViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		//设置图标
		loadAvatar();
		
		//设置用户名
		String name=UserInfo.getName();
		// Only an exactly empty real name falls back to the nickname; e.g. name "", nick "Sam",
		// account "sam01" shows "Sam(sam01)".
		if ("".equals(name)) {
			name=UserInfo.getNick();
		}
		userNameText.setText(name+"("+UserInfo.getAccount()+")");
		
		if(!fieldsLoaded){
		trueNameEdit.setText(UserInfo.getName());
		signEdit.setText(UserInfo.getSignature());
		nickNameEdit.setText(UserInfo.getNick());
		birthdayEdit.setText(UserInfo.getBirthday());
		qqEdit.setText(UserInfo.getQq());
		
		// Sex 0 checks the switch and 1 clears it; any other value leaves the switch as the layout
		// set it.
		switch (UserInfo.getSex()) {
		case 0:
			sexSwitch.setChecked(true);
			break;
		case 1:
			sexSwitch.setChecked(false);
			break;
		default:
			break;
		}
		
		industryEdit.setText(UserInfo.getIndustry());
		// The tag holds the industry index looked up from the stored name; saveBasicInfo sends it
		// as calling.
		industryEdit.setTag(AppUtils.findIndustryIndex(this, UserInfo.getIndustry()));
		
		provinceEdit.setText(UserInfo.getProvince());
		cityEdit.setText(UserInfo.getCity());
		
		// Province and city tags are looked up only when both stored names are non-empty; the city
		// index is found within the province id, passed as a string.
		if(!"".equals(UserInfo.getProvince())&&!"".equals(UserInfo.getCity())){
			LocalDataDao dao=new LocalDataDao();
			
			int pIndex=dao.getProvinceId(UserInfo.getProvince());
			provinceEdit.setTag(pIndex);
			
			int cIndex=dao.indexOfCity(pIndex+"", UserInfo.getCity());
			cityEdit.setTag(cIndex);
		}
		fieldsLoaded=true;
		}
		
		
		// Rebuilt on every onStart, outside the fieldsLoaded guard; each dismiss listener is given
		// this activity.
		provincePopup=new AreaPickerPopup(this);
		provincePopup.setOnDismissListener(new EditBasicInfoDismissListener(this));
		industryPopup=new ChooseItemPopup(this);
		industryPopup.loadItems(R.array.t_industry);
		industryPopup.setOnDismissListener(new EditBasicInfoSecondDismiss(this));
	}
}
