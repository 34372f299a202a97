/*
 * Collects a user's personal identity verification (a portrait photo, the front and back of an ID
 * card, name, phone, ID number and address) and posts it to the server. Tapping an image stores
 * its slot in pickTarget and opens a popup to take a photo or pick one from the gallery.
 * onActivityResult shows a scaled preview and starts an upload tagged with that view's id, and
 * onUploadResult stores the server's result as the view's tag. Save submits with flag 4 only when
 * all three tags are set and every field is filled. A nonzero verification status locks the form
 * and loads the saved data with flag 3, and onSuccess branches on these two flags.
 */
package com.zaldaria.activites;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ImageUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.util.UploadCallback;
import com.zaldaria.util.UploadTask2;
import com.zaldaria.widgets.CollectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 个人认证
 */
public class AuthenticIndividualActivity extends BaseActivity implements View.OnClickListener,OnSuccessListener,UploadCallback{
	private TextView titleText;
	private ImageButton backButton,saveButton;
	private ImageView pictureView,idcardPositiveView,idcardBackView;
	private ProgressBar pictureProgress,idcardPositiveProgress,idcardBackProgress;
	private EditText nameEdit,phoneEdit,idcardEdit,addressEdit;
	private PopupWindow choosePopup;
	private CollectDialog promptDialog;
	/**
	 * Slot chosen in onClick before the popup opens: 0 portrait, 1 ID front, 2 ID back. It stays
	 * -1 until an image is tapped, and -1 matches no case in onActivityResult, so nothing is
	 * uploaded.
	 */
	private int pickTarget = -1;
	private ImageLoader imageLoader;
	/**
	 * Filled only by the flag 3 response, in the order portrait, ID front, ID back.
	 */
	String[] pictureUrls = new String[3];
	
	/**
	 * Set on all three images when the form is locked, in place of the pick handlers.
	 */
	private View.OnClickListener previewClickListener =  new AlbumClickListener(this);

	/**
	 * 缩放bitmap
	 */
	private Bitmap scaleBitmap(Bitmap bitmap){
		// Shrinks both sides by 1.6 with truncation; for example, 1600x1200 becomes 1000x750 and
		// 1001 wide becomes 625.
		return ImageUtils.scaleBitmap(bitmap, (int)(bitmap.getWidth() / 1.6), (int)(bitmap.getHeight() / 1.6));
	}
	
	/**
	 * 初始化View
	 */
	@SuppressWarnings("deprecation")
	private void initViews(){
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		backButton = (ImageButton)findViewById(R.id.new_head_back);
		titleText = (TextView)findViewById(R.id.new_head_text);
		titleText.setText(R.string.individual_authentication);
		saveButton = (ImageButton)findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);
		pictureView = (ImageView)findViewById(R.id.picture_vail_btn);
		pictureProgress = (ProgressBar)findViewById(R.id.picture_vail_progress);
		idcardPositiveView = (ImageView)findViewById(R.id.idcard_positive_btn);
		idcardPositiveProgress = (ProgressBar)findViewById(R.id.idcard_positive_progress);
		idcardBackView = (ImageView)findViewById(R.id.idcard_back_btn);
		idcardBackProgress = (ProgressBar)findViewById(R.id.idcard_back_progress);
		nameEdit = (EditText)findViewById(R.id.vail_name_et);
		phoneEdit = (EditText)findViewById(R.id.vail_phone_et);
		idcardEdit = (EditText)findViewById(R.id.vail_idcard_et);
		addressEdit = (EditText)findViewById(R.id.vail_address_et);
		// Runs after the lookups above because it reads the layout params of these views.
		adjustImageSizes();
		phoneEdit.setText(UserInfo.getPhone());
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		pictureView.setOnClickListener(this);
		idcardPositiveView.setOnClickListener(this);
		idcardBackView.setOnClickListener(this);
		// Called last so that, when locked, its listeners replace the ones set just above.
		lockIfVerified();
	}
	
	/**
	 * 验证用户信息
	 */
	private boolean validateInput(String name,String phone,String idcard,String address){
		// A tag is set only by onUploadResult, so a null tag means that image has no upload result
		// yet. The checks run in order and only the first failure is shown.
		if(pictureView.getTag() == null){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.upload_picture_error_prompt);
		} else if(idcardPositiveView.getTag() == null){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.upload_idcarda_error_prompt);
		} else if(idcardBackView.getTag() == null){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.upload_idcardb_error_prompt);
		}else if(name == null || "".equals(name)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_vail_name);
		} else if(phone == null || "".equals(phone)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_vail_phone);
		} else if(idcard == null || "".equals(idcard)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_vail_idcard);
		} else if(address == null || "".equals(address)){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_vail_address);
		} else return true;
		return false;
	}

	/**
	 * 锁定文本框
	 */
	private void lockIfVerified(){
		// Any nonzero status locks the form, and only 0 leaves it editable.
		if(UserInfo.getPersonalVStatus() != 0){
			saveButton.setVisibility(View.GONE);
			nameEdit.setFocusable(false);
			nameEdit.setEnabled(false);
			phoneEdit.setFocusable(false);
			phoneEdit.setEnabled(false);
			idcardEdit.setFocusable(false);
			idcardEdit.setEnabled(false);
			addressEdit.setFocusable(false);
			addressEdit.setEnabled(false);
			pictureView.setOnClickListener(previewClickListener);
			idcardPositiveView.setOnClickListener(previewClickListener);
			idcardBackView.setOnClickListener(previewClickListener);
			backButton.setOnClickListener(new AuthenticBackClick(this));
			// imageLoader is assigned only here, on the locked path that also issues the flag 3
			// request whose handler uses it.
			imageLoader = ImageLoader.getInstance();
			loadAuthInfo();
		}
	}
	
	/**
	 * 提交认证资料
	 */
	private void submitAuthentication(String name,String phone,String idcard,String address){
		showProgress(R.string.saving_data_prompt);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("realname", name);
		params.put("mobile", phone);
		params.put("idcard", idcard);
		params.put("address", address);
		// validateInput has already checked that these three tags are non-null.
		params.put("pic",pictureView.getTag().toString());
		params.put("idcard_face", idcardPositiveView.getTag().toString());
		params.put("idcard_back", idcardBackView.getTag().toString());
		// Flag 4 makes onSuccess show the success toast and close the screen.
		doPost(4, "https://api.service.example/index.php?c=verfication&a=personal_verfication", params);
	}
	
	/**
	 * 设置模板图片大小
	 */
	@SuppressWarnings("deprecation")
	private void adjustImageSizes(){
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)pictureView.getLayoutParams();
		params.setMargins(10, 0, 10, 0);
		// Each image takes a third of the screen width minus its two 10px margins; a 1080px-wide
		// screen gives 360 - 20 = 340px squares.
		params.width = dm.widthPixels / 3 - 20;
		params.height = dm.widthPixels / 3 - 20;
		pictureView.setLayoutParams(params);
		idcardPositiveView.setLayoutParams(params);
		idcardBackView.setLayoutParams(params);
		
		// The progress bars get the same width and margins but keep their own height.
		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)pictureProgress.getLayoutParams();
		params2.setMargins(10, 0, 10, 0);
		params2.width = dm.widthPixels / 3 - 20;
		pictureProgress.setLayoutParams(params2);
		idcardPositiveProgress.setLayoutParams(params2);
		idcardBackProgress.setLayoutParams(params2);
	}
	
	/**
	 * 创建选择弹窗
	 */
	private void createChoosePopup() {
		// Built once and reused for all three images, because pickTarget already records which
		// image the choice is for.
		if(choosePopup == null){
			View popView = getLayoutInflater().inflate(R.layout.popup_choose_call, null);
			choosePopup = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			choosePopup.setAnimationStyle(R.style.pop_anim_style);
			choosePopup.setFocusable(true);
			choosePopup.setTouchable(true);
			// Setting a background is what allows the outside-touch setting below to dismiss the
			// popup on older platform versions.
			choosePopup.setBackgroundDrawable(new BitmapDrawable());
			choosePopup.setOutsideTouchable(true);
			popView.setFocusableInTouchMode(true);
			
			Button btn2 = (Button)popView.findViewById(R.id.popup_btn_1);
			btn2.setText(R.string.photograph);
			btn2.setOnClickListener(this);
			Button btn3 = (Button)popView.findViewById(R.id.popup_btn_2);
			btn3.setText(R.string.choose_pic);
			btn3.setOnClickListener(this);
			popView.findViewById(R.id.popup_btn_cancel).setOnClickListener(this);
		}
	}

	private void loadAuthInfo(){
		showProgress();
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		doPost(3, "https://api.service.example/index.php?c=verfication&a=personal_verfication_info", params);
	}

	@Override
	public void onFailure(int statusCode, int errorNo) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	@Override
	public void onSuccess(int flag, JSONObject jsonObject) {
		// Flag 3 is the saved-info load from loadAuthInfo, and flag 4 is the submit.
		if(flag == 3){
			JSONObject object = jsonObject.optJSONObject("result");
			// A response without a result object only shows an error, and the fields stay empty.
			if(object == null){
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			} else {
				nameEdit.setText(object.optString("realname"));
				phoneEdit.setText(object.optString("mobile"));
				idcardEdit.setText(object.optString("idcard"));
				addressEdit.setText(object.optString("address"));
				pictureUrls[0] = object.optString("pic");
				pictureUrls[1] = object.optString("idcard_face");
				pictureUrls[2] = object.optString("idcard_back");
				
				imageLoader.displayImage(pictureUrls[0], pictureView);
				imageLoader.displayImage(pictureUrls[1], idcardPositiveView);
				imageLoader.displayImage(pictureUrls[2], idcardBackView);
			}
		} else if(flag == 4){
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.authentication_info_submit_success);
			finish();
		}
		
	}

	/**
	 * 上传结果回调
	 */
	@Override
	public void onUploadResult(String response, int requestCode) {
		try {
			JSONObject object = new JSONObject(response);
			// optString yields "" when the key is missing, and "" is still a non-null tag as far
			// as validateInput is concerned.
			String result = object.optString("result");
			// requestCode is the tag given to the UploadTask2, which is the id of the image view
			// it belongs to.
			switch(requestCode){
			case R.id.picture_vail_btn :
				pictureView.setTag(result);
				break;
			case R.id.idcard_positive_btn :
				idcardPositiveView.setTag(result);
				break;
			case R.id.idcard_back_btn:
				idcardBackView.setTag(result);
				break;
			}
		} catch (Exception e) {
			System.out.println(e);
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.system_error_prompt);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			String imagePath = "";
			Bitmap bitmap = null;
			switch(requestCode){
			// Camera result: the image is read from the file that onClick passed as the capture
			// output.
			case 6 :
				imagePath = Environment.getExternalStorageDirectory()+"/image.jpg";
				bitmap = BitmapFactory.decodeFile(imagePath);
				break;
			// Gallery result: the bitmap is used for the preview, and the file path is looked up
			// separately because the upload takes a path.
			case 7 :
				ContentResolver contentResolver = getContentResolver();
				Uri uri = data.getData();
				try {
					bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
				} catch (Exception e) {
					System.out.println(e);
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.system_error_prompt);
					return;
				}
				if(bitmap == null){
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.system_error_prompt);
					return;
				}
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = contentResolver.query(uri, proj, null, null, null);
				if(cursor != null){
					if(cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) >= 0){
						imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
					}
					cursor.close();
				}
				// cursor.getString can return null, so it is normalised to "" and caught by the
				// check below.
				if(imagePath == null){
					imagePath = "";
				}
				break;
			}
			
			// Both are required: the path for the upload and the bitmap for the preview.
			if(imagePath.equals("") || bitmap == null){
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.system_error_prompt);
			} else {
				List<NameValuePair> extra = new ArrayList<NameValuePair>();
				extra.add(new BasicNameValuePair("userId", UserInfo.getUserId()));
				extra.add(new BasicNameValuePair("screat", SoukeApplication.getScreatKey()));
				UploadTask2 task;
				// pickTarget decides which preview, progress bar and result tag the upload uses.
				switch(pickTarget){
				case 0 :
					pictureView.setImageBitmap(scaleBitmap(bitmap));
					task = new UploadTask2("https://api.service.example/index.php?c=verfication&a=upload", imagePath, extra, pictureProgress);
					task.setTag(R.id.picture_vail_btn);
					task.setCallback(this);
					task.execute();
					break;
				case 1 :
					idcardPositiveView.setImageBitmap(scaleBitmap(bitmap));
					task = new UploadTask2("https://api.service.example/index.php?c=verfication&a=upload", imagePath, extra, idcardPositiveProgress);
					task.setTag(R.id.idcard_positive_btn);
					task.setCallback(this);
					task.execute();
					break;
				case 2 :
					idcardBackView.setImageBitmap(scaleBitmap(bitmap));
					task = new UploadTask2("https://api.service.example/index.php?c=verfication&a=upload", imagePath, extra, idcardBackProgress);
					task.setTag(R.id.idcard_back_btn);
					task.setCallback(this);
					task.execute();
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.picture_vail_btn :
			pickTarget = 0;
			createChoosePopup();
			choosePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.idcard_positive_btn :
			pickTarget = 1;
			createChoosePopup();
			choosePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.idcard_back_btn :
			pickTarget = 2;
			createChoosePopup();
			choosePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.new_head_back :
			// The confirmation dialog is created on the first back press and reused after that.
			if(promptDialog == null){
				promptDialog = new CollectDialog(this);
				promptDialog.setTitleText(getString(R.string.dialog_title_prompt));
				promptDialog.setMessage(getString(R.string.dialog_desc_prompt));
				promptDialog.setOkClickListener(new AuthenticBackClickSecond(this));
			}
			promptDialog.show();
			break;
		case R.id.head_btn_1 :
			String name = nameEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			String idcard = idcardEdit.getText().toString();
			String address = addressEdit.getText().toString();
			if(validateInput(name,phone,idcard,address)){
				submitAuthentication(name, phone, idcard, address);
			}
			break;
		case R.id.popup_btn_cancel :
			choosePopup.dismiss();
			break;
		case R.id.popup_btn_1 :
			Intent intent0 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent0.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
			// Request code 6 is the camera branch in onActivityResult.
			startActivityForResult(intent0, 6);
			choosePopup.dismiss();
			break;
		case R.id.popup_btn_2 :
			Intent intent1 = new Intent(Intent.ACTION_PICK);
			intent1.setType("image/*");
			// Request code 7 is the gallery branch in onActivityResult.
			startActivityForResult(intent1, 7);
			choosePopup.dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentic_individual);
		// Registered before initViews, because initViews may already post the flag 3 request
		// through lockIfVerified.
		setOnSuccessListener(this);
		initViews();
	}


}
