/*
 * A profile-completion screen. The user edits a nickname, picks an industry and a province/city
 * from popups, and picks an avatar by camera or album through CutLogoActivity. The save button is
 * enabled only when nickname, province, city and industry are non-empty and UserInfo has an icon.
 * This check reruns on every nickname edit and in onStart. Saving posts the nickname plus the tags
 * of the three picker fields, not their text. On success the shown text is copied into UserInfo,
 * the home screen is opened and this screen finishes. Back opens a confirmation dialog instead of
 * leaving.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.zaldaria.widgets.CollectDialog;

import org.json.JSONObject;

/*
 * 完善资料界面
 * 
 * */
public class ConsummateActivity extends BaseActivity implements TextWatcher,View.OnClickListener,OnSuccessListener {
    
    private ImageButton backButton;
    private TextView	titleText;
    private Button		saveButton;
    
    private LinearLayout logoPanel;		//头像区域
    private CircleImageView logoImage;				//用户logo
    
    private PopupWindow logoPopup;
    private Button		cameraButton;
    private Button		albumButton;
    
    private EditText	nickNameEdit;	//用户昵称
    EditText	industryEdit;			//所属行业
    
    EditText 	provinceEdit;			//所在省份
    EditText	cityEdit;				//所在城市
    
    AreaPickerPopup areaPicker;
    ChooseItemPopup industryPicker;
    
    CollectDialog completeDialog;
    
    private boolean fieldsLoaded;	//资料是否已从UserInfo载入
    
    private void initViews(){
        //隐藏搜索和添加按钮
        findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);;
        findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);;
        
        //头部
        backButton =(ImageButton) findViewById(R.id.new_head_back);
        titleText =(TextView) findViewById(R.id.new_head_text);
        titleText.setText(R.string.complete_info);
        
        
        //logo
        logoPanel =(LinearLayout) findViewById(R.id.details_user_logo_panel);
        logoImage =(CircleImageView) findViewById(R.id.details_user_logo);
        
        //昵称
        nickNameEdit =(EditText) findViewById(R.id.edit_nick_name_et);
        
        //所属行业
        industryEdit = (EditText) findViewById(R.id.choose_business_industry_et);
        
        //所在省份
        provinceEdit =(EditText)findViewById(R.id.choose_province_et);
        
        //所在城市
        cityEdit =(EditText)findViewById(R.id.choose_citye_et);
        
        //保存完善信息
        saveButton =(Button) findViewById(R.id.save_btn);
        // Starts disabled; only updateSaveButton turns it back on.
        saveButton.setClickable(false);
        saveButton.setEnabled(false);//保存按钮的状态,必须昵称，所在城市，所属行业都有信息之后才能够点击
        
        // Only the nickname box has a text watcher here. The other three fields are filled through
        // the picker popups.
        nickNameEdit.addTextChangedListener(this);//实时监听昵称编辑框是否为空
        
        industryEdit.setOnClickListener(this);
        provinceEdit.setOnClickListener(this);
        cityEdit.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        logoPanel.setOnClickListener(this);
        
        //初始化省市PopupWindow
        areaPicker = new AreaPickerPopup(this);
        // The dismiss listeners are given this activity.
        areaPicker.setOnDismissListener(new ConsummateRegionDismissListener(this));
        
        //初始化选择行业Popup
        industryPicker = new ChooseItemPopup(this);
        // Fills the industry list from the t_industry string array before it is first shown.
        industryPicker.loadItems(R.array.t_industry);
        industryPicker.setOnDismissListener(new ConsummateIndustryDismissListener(this));
    }
    
    /*
     * 初始化logo选择框PopupWindow
     * */
    private void initLogoPopup(){
        // Built on first use and reused on later avatar clicks.
        if (logoPopup ==null) {
            View view=getLayoutInflater().inflate(R.layout.popup_choose_call, null);
            // Full width, and shown at the bottom of the window from onClick with the
            // pop_anim_style animation.
            logoPopup =new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            logoPopup.setAnimationStyle(R.style.pop_anim_style);
            logoPopup.setFocusable(true);// 设置PopupWindow可获得焦点
            logoPopup.setTouchable(true); // 设置PopupWindow可触摸
            logoPopup.setBackgroundDrawable(new BitmapDrawable());//设置PopupWindow的背景, 要使setOutsideTouchable(true)起作用，则必须设置背景非空
            logoPopup.setOutsideTouchable(true);//设置点击 PopupWindow之外的地方也能使 PopupWindow消失
            view.setFocusableInTouchMode(true);//响应返回键
            
            //照相按钮
            cameraButton = (Button) view.findViewById(R.id.popup_btn_1);
            cameraButton.setText(R.string.photograph);
            cameraButton.setOnClickListener(this);
            
            //从相册选择按钮
            albumButton = (Button) view.findViewById(R.id.popup_btn_2);
            albumButton.setText(R.string.choose_pic);
            albumButton.setOnClickListener(this);
            
            //取消按钮
            view.findViewById(R.id.popup_btn_cancel).setOnClickListener(this);
        }
    }

    /*
     * 逻辑：1、用户昵称不为空
     * 		2、省份不为空
     * 		3、城市不为空
     * 		4、所属行业不为空
     * 		5、头像不为空
     * */
    final void updateSaveButton(){
        // Only the nickname is trimmed, so a nickname of spaces alone keeps the button disabled.
        // The other three fields are tested as they are.
        String nickName =nickNameEdit.getText().toString().trim();
        String province =provinceEdit.getText().toString();
        String city=cityEdit.getText().toString();
        String industry =industryEdit.getText().toString();
        // The avatar condition reads UserInfo, not the image view, so a picture counts only once
        // UserInfo holds an icon value.
        if(!TextUtils.isEmpty(province)&& !TextUtils.isEmpty(city) && !TextUtils.isEmpty(industry) 
        	&& !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(UserInfo.getIcon()))
        {
            saveButton.setClickable(true);
            saveButton.setEnabled(true);
        }
        else
        {
            saveButton.setClickable(false);
            saveButton.setEnabled(false);
        }
    }
    
    public void submitCompleteInfo(){
        // Shows a saving prompt, then sends the profile as request type 0.
        showProgress(R.string.saving_data_prompt);
        com.loopj.android.http.RequestParams requestParams =new com.loopj.android.http.RequestParams();
        requestParams.put("userId", UserInfo.getUserId());
        // Every request carries the user id and the application's screat key.
        requestParams.put("screat",SoukeApplication.getScreatKey());
        requestParams.put("nickname", nickNameEdit.getText().toString());
        // Sends tags, not shown text: the industry index from findIndustryIndex, the province id,
        // and the city index within that province. These are set in onStart or by the pickers.
        requestParams.put("calling", industryEdit.getTag().toString());
        requestParams.put("province", provinceEdit.getTag().toString());
        requestParams.put("city", cityEdit.getTag().toString());
        // The reply arrives in onSuccess or onFailure, registered in onCreate.
        doPost(0, "https://api.service.example/index.php?c=register&a=complete_info", requestParams);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consummate_info);
        // Registered before any request can be made, so the save reply reaches this activity.
        setOnSuccessListener(this);//添加onSuccessListener
        initViews();
    }
    @Override
    protected void onStart() {
	super.onStart();
	// An icon value that is null or empty leaves the logo view as it is.
	if (UserInfo.getIcon()!=null && !"".equals(UserInfo.getIcon())) {
	    // A locally decoded bitmap from the icon path is tried first. If it cannot be decoded, the
	    // image loader fetches the icon value itself into the view.
	    Bitmap logoBitmap =AppUtils.decodeBitmap(UserInfo.getIconPath());
	    if (logoBitmap !=null) {
	        logoImage.setImageBitmap(logoBitmap);   
	    }else{
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(UserInfo.getIcon(), logoImage);
	    }	//加载头像图片
	}
	// onStart runs every time the screen becomes visible again, for example after CutLogoActivity.
	// The fields are loaded from UserInfo only the first time, so unsaved edits are kept.
	if (!fieldsLoaded) {
	    // Set before filling, so later onStart calls, such as after returning from
	    // CutLogoActivity, skip this block.
	    fieldsLoaded = true;
	nickNameEdit.setText(UserInfo.getNick());
	//所属行业
	industryEdit.setText(UserInfo.getIndustry());
	// The tag stores the industry's index found by name, and that index is what submitCompleteInfo
	// sends.
	industryEdit.setTag(AppUtils.findIndustryIndex(this, UserInfo.getIndustry()));
	//所在省份
	provinceEdit.setText(UserInfo.getProvince());
	//所在城市
	cityEdit.setText(UserInfo.getCity());
	// The province and city tags are set only when both names are non-empty. For example, an empty
	// province leaves both tags as they were.
	if (!"".equals(UserInfo.getProvince()) && !"".equals(UserInfo.getCity())) {
	    LocalDataDao dataDao =new LocalDataDao();
	    // The province id is looked up by name, then the city index is looked up within that
	    // province using the id as a string.
	    int provinceId = dataDao.getProvinceId(UserInfo.getProvince());
	    provinceEdit.setTag(provinceId);
	    cityEdit.setTag(dataDao.indexOfCity(provinceId+"", UserInfo.getCity()));
	}
	}
	// Checked again here so that a newly set avatar or loaded fields can enable the save button.
	updateSaveButton();
    }
    
    @Override
    public void onFailure(int requestType, int errorCode) {
        // Only a toast is shown; the fields and the save button state stay as they were.
        ToastUtils.showIconToast(ToastUtils.iconPrompt,R.string.request_error_prompt);
        return;
    }

    @Override
    public void onSuccess(int requestType, JSONObject obj) {
	// Writes the nickname to standard output.
	System.out.println( nickNameEdit.getText().toString());
        // UserInfo is updated from the shown text, while the request carried the tags.
        UserInfo.setNick(nickNameEdit.getText().toString());
        UserInfo.setProvince(provinceEdit.getText().toString());
        UserInfo.setCity(cityEdit.getText().toString());
        UserInfo.setIndustry(industryEdit.getText().toString());
        Intent toHome =new Intent(this,HomeActivity.class);
        // Passes 1000 under "PreviousActivity". finish() then removes this screen, so going back
        // from home does not return here.
        toHome.putExtra("PreviousActivity", 1000);
        startActivity(toHome);
        finish();
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Any nickname edit rechecks whether saving is allowed.
        updateSaveButton();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.details_user_logo_panel://logo编辑
            initLogoPopup();
            // Anchored to the decor view, so the popup slides up from the bottom of the whole
            // window.
            logoPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            break;
        case R.id.choose_business_industry_et://所属行业选择
            industryPicker.showAsDropDown(industryEdit, 0, 0);
            break;
        case R.id.choose_province_et://所在省份选择
        // Both the province and the city field open the same area picker, anchored under the
        // province field.
        case R.id.choose_citye_et://所在城市选择
            areaPicker.showAsDropDown(provinceEdit,0,0);
            break;
        case R.id.save_btn:
            submitCompleteInfo();
            break;
        case R.id.new_head_back:
            // The dialog is built once and reused on later back presses. Its OK button goes to
            // ExitAppClickListener.
            if(completeDialog == null) {
                completeDialog = new CollectDialog(this);
                completeDialog.setTitleText(getString(R.string.complete_info));
                completeDialog.setMessage(getString(R.string.complete_info_prompt));
                completeDialog.styleButtons();
                completeDialog.setOkClickListener(new ExitAppClickListener(this));
            }
            completeDialog.show();
            break;
        case R.id.popup_btn_1://照相启动截取头像
            Intent photoIntent = new Intent(this,CutLogoActivity.class);
            // "GetLogoAction" is 0 for the camera and 1 for the album. When that screen returns,
            // onStart reloads the avatar and rechecks the save button.
            photoIntent.putExtra("GetLogoAction", 0);
            startActivity(photoIntent);
            logoPopup.dismiss();
            break;
        case R.id.popup_btn_2://选择图片启动截取头像
            Intent albumIntent = new Intent(this,CutLogoActivity.class);
            albumIntent.putExtra("GetLogoAction", 1);
            startActivity(albumIntent);
            logoPopup.dismiss();
            break;
        case R.id.popup_btn_cancel://取消选择头像
            logoPopup.dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        
    }

}
