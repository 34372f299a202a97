/*
 * Lets the user pick an industry, province and city and saves them to the server. onStart fills
 * the three boxes from UserInfo once, stores matching numeric codes as view tags and builds the
 * two picker popups. Tapping a box opens the matching popup. Saving checks that all three texts
 * are non-empty, then posts the tag values rather than the texts. On success the texts are copied
 * into UserInfo and the screen closes.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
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

import org.json.JSONObject;

/**
 * 编辑所在行业和区域
 */
public class EditIAInfoActivity extends BaseActivity implements View.OnClickListener,OnSuccessListener {
	
	private TextView titleView;
	private ImageButton backButton,saveButton;
	private LinearLayout areaPanel; //省市选择框弹出时的锚点view
	EditText industryEdit,provinceEdit,cityEdit; //所在行业、省、市三个输入框的EditText
	private Button okButton;
	AreaPickerPopup areaPopup; //省市列表选择框
	ChooseItemPopup industryPopup; //行业列表选择框
	/**
	 * Guards onStart so that coming back to this screen does not overwrite the user's choices or
	 * rebuild the popups.
	 */
	private boolean viewsInitialized = false; //显示值和选择框是否已初始化
	
	

	/** 初始化控件 */
	private void initViews() {
 		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		backButton = (ImageButton)findViewById(R.id.new_head_back);
		titleView = (TextView)findViewById(R.id.new_head_text);
		titleView.setText(R.string.industry_area);
		saveButton = (ImageButton)findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);
		areaPanel = (LinearLayout)findViewById(R.id.choose_area_panel);
		industryEdit = (EditText)findViewById(R.id.choose_business_industry_et);
		provinceEdit = (EditText)findViewById(R.id.choose_province_et);
		cityEdit = (EditText)findViewById(R.id.choose_citye_et);
		okButton = (Button)findViewById(R.id.edit_ok_btn);
		
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		provinceEdit.setOnClickListener(this);
		cityEdit.setOnClickListener(this);
		areaPanel.setOnClickListener(this);
		industryEdit.setOnClickListener(this);
	}
	
	/** 验证输入 */
	private boolean checkAreaInput(String industry,String province,String city) {
		boolean isOk = false;
		// Fields are checked in screen order, and only the first empty one is reported.
		if (industry==null||"".equals(industry)) {
 			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.choose_business_industry);
		} else if (province==null||"".equals(province)) {
 			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_province);
		} else if (city==null||"".equals(city)) {
 			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_city);
		} else {
			isOk = true;
		}
		return isOk;
	}
	
	/**
	 * 保存省市行业信息
	 */
	private void saveArea() {
		showProgress(R.string.saving_data_prompt);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		// After the user id and secret key, the three location fields are sent as tag codes rather
		// than visible text. Each box must therefore carry a tag before saving, because
		// checkAreaInput looks only at the texts.
		params.put("screat",SoukeApplication.getScreatKey());
		//注意下面为3个参数的时候是作为Tag的值传入到服务器的
		params.put("calling",industryEdit.getTag().toString()+"");
		params.put("province",provinceEdit.getTag().toString()+"");
		params.put("city",cityEdit.getTag().toString()+"");
		doPost(0, "https://api.shop-crm.example/index.php?c=ucenter&a=update_user_area", params);
	}
	
	/**
	 * 处理网络请求错误情况
	 */
	@Override
	public void onFailure(int requestCode, int errorCode) {
		// Every error code, whatever its value, shows the same generic prompt.
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	/**
	 * 无错误情况
	 */
	@Override
	public void onSuccess(int requestCode, JSONObject response) {
		ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.save_success_prompt);
		// UserInfo is updated only after the server confirms. It stores the names, while the
		// server received the codes.
		UserInfo.setIndustry(industryEdit.getText().toString());
		UserInfo.setProvince(provinceEdit.getText().toString());
		UserInfo.setCity(cityEdit.getText().toString());
		finish();
	}

	/**
	 * 各种事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back://退回上一个界面
			onBackPressed();
			break;
		case R.id.choose_business_industry_et://选择所在的行业
			industryPopup.showAsDropDown(industryEdit, 0, 0);
			break;
		case R.id.choose_province_et://选择省份
		case R.id.choose_citye_et: //选择城市
			// Province and city share one area popup, which drops down below the panel holding
			// both boxes.
			areaPopup.showAsDropDown(areaPanel, 0, 0);
			break;
		case R.id.edit_ok_btn://保存行业区域信息并退回上一个界面
		case R.id.head_btn_1://和上面一样
			if (checkAreaInput(industryEdit.getText().toString(),
					provinceEdit.getText().toString(),
					cityEdit.getText().toString())) {
				saveArea();
			}
			break;
		default:
			break;
		}
	}


	/*===============================[以下为Override的方法]===============================*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_areainfo);
		setOnSuccessListener(this);
		initViews();
	}
	
	/** 初始化所在行业、省、市的显示值（根据保存到UserInfo中的信息） */
	@Override
	protected void onStart() {
		super.onStart();
		if (viewsInitialized) {
			return;
		}
		// The flag is set first so that every later onStart returns at once, even though the views
		// and popups below are built here and not in onCreate.
		viewsInitialized = true;
		// 初始所在行业EditText
		industryEdit.setText(UserInfo.getIndustry());
		// 设置所在行业EditText的Tag为行业对应的Int值
		industryEdit.setTag(AppUtils.findIndustryIndex(EditIAInfoActivity.this,UserInfo.getIndustry()));
		// 初始化省市EditText
		provinceEdit.setText(UserInfo.getProvince());
		cityEdit.setText(UserInfo.getCity());
		// Province and city tags are set only when both saved names are non-empty; otherwise the
		// boxes get no tag here.
		if (!"".equals(UserInfo.getProvince()) && !"".equals(UserInfo.getCity())) {
			// The province id is looked up first because the city index is resolved within that
			// province, which is passed as a string, so id 5 becomes "5".
			LocalDataDao df = new LocalDataDao();
			// 得到当前省份对应的ID
			int provinceId = df.getProvinceId(UserInfo.getProvince());
			// 设置省份EditText的Tag值
			provinceEdit.setTag(provinceId);
			// 设置城市EditText的Tag值
			cityEdit.setTag(df.indexOfCity(provinceId + "",UserInfo.getCity()));
		}
		
		// 初始化区域选择框
		areaPopup = new AreaPickerPopup(EditIAInfoActivity.this);
		//为AreaPickerPopup加上OnDismissListener事件
		areaPopup.setOnDismissListener(new EditIAInfoDismissListener(this));

		// 初始化行业选择框
		industryPopup = new ChooseItemPopup(EditIAInfoActivity.this);
		// 加载行业列表，放入到industryPopup
		industryPopup.loadItems(R.array.t_industry);
		//为industryPopup加上OnDismissListener事件
		industryPopup.setOnDismissListener(new EditIAInfoSecondDismiss(EditIAInfoActivity.this));
	}

}
