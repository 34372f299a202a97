/*
 * Lets a user submit or view merchant verification details: seven text fields plus a license
 * picture taken with the camera or picked from the gallery. initViews wires the header, the fields
 * and the picture, then lockIfVerified checks UserInfo.getBusinessVStatus(). When that status is
 * nonzero, it makes the form read-only, swaps the picture and back listeners, and requests the
 * saved record. Picture results arrive in onActivityResult, which shows a scaled preview and
 * starts an UploadTask2. Saving runs validateInput and then submitBusiness, and replies come back
 * through onSuccess and onFailure, told apart by request type 3 (load) or 4 (submit).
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zaldaria.util.UploadTask2;
import com.zaldaria.widgets.CollectDialog;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AuthenticMerchantActivity extends BaseActivity implements
		View.OnClickListener, OnSuccessListener {

	private ImageButton backButton;
	private TextView titleText;
	private ImageButton saveButton;

	ImageView picImage;
	private ProgressBar picProgress;

	private EditText nameEdit;

	private EditText addressEdit;

	private EditText contactEdit;

	private EditText phoneEdit;

	private EditText legalPersonEdit;

	private EditText codeEdit;

	private EditText descEdit;

	private PopupWindow popupWindow;

	private CollectDialog dialog;

	/**
	 * Holds the picture address returned by the load request; within this activity it is only
	 * written in onSuccess and handed to the image loader.
	 */
	String businessLicensePic;

	/**
	 * Used for the picture instead of this activity's onClick once lockIfVerified has locked the
	 * form, so tapping the picture no longer opens the camera or gallery popup.
	 */
	private View.OnClickListener picClickListener = new AlbumClickListener2(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentic_merchant);
		// Registers this activity to receive the results of its doPost requests, which onSuccess
		// tells apart by the type argument.
		setOnSuccessListener(this);

		initViews();
	}

	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);

		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.merchant_authentication);
		saveButton = (ImageButton) findViewById(R.id.head_btn_1);
		saveButton.setImageResource(R.drawable.icon_save);

		picImage = (ImageView) findViewById(R.id.marchant_pic_btn);
		picProgress = (ProgressBar) findViewById(R.id.marchant_pic_progress);
		nameEdit = (EditText) findViewById(R.id.marchant_name_et);
		addressEdit = (EditText) findViewById(R.id.marchant_address_et);
		contactEdit = (EditText) findViewById(R.id.marchant_contact_et);
		phoneEdit = (EditText) findViewById(R.id.marchant_phone_et);
		legalPersonEdit = (EditText) findViewById(R.id.marchant_legal_person_et);
		codeEdit = (EditText) findViewById(R.id.marchant_code_et);
		descEdit = (EditText) findViewById(R.id.marchant_desc_et);

		// Sizes the picture panel from the screen width before the form is shown.
		adjustPicPanel();

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		picImage.setOnClickListener(this);

		// Must run after the listeners above are set, because in the locked case it replaces the
		// picture and back listeners with its own.
		lockIfVerified();
	}

	private void lockIfVerified() {
		// A status of 0 leaves the form editable; any other value locks every field and shows the
		// saved record instead.
		if (UserInfo.getBusinessVStatus() == 0) {
			return;
		}
		saveButton.setVisibility(View.GONE);

		nameEdit.setFocusable(false);
		nameEdit.setEnabled(false);

		addressEdit.setFocusable(false);
		addressEdit.setEnabled(false);

		contactEdit.setFocusable(false);
		contactEdit.setEnabled(false);

		phoneEdit.setFocusable(false);
		phoneEdit.setEnabled(false);

		legalPersonEdit.setFocusable(false);
		legalPersonEdit.setEnabled(false);

		codeEdit.setFocusable(false);
		codeEdit.setEnabled(false);

		descEdit.setFocusable(false);
		descEdit.setEnabled(false);

		picImage.setOnClickListener(picClickListener);

		backButton.setOnClickListener(new AuthenticMerchantBackClick(this));

		// Sends request type 3, whose reply fills the now-disabled fields in onSuccess.
		loadAuthenticInfo();
	}

	@Override
	public void onClick(View v) {
		String merchantName;
		String merchantAddress;
		String merchantContact;
		String merchantPhone;
		String merchantLegalPerson;
		String merchantCode;
		String merchantDesc;
		switch (v.getId()) {
		case R.id.marchant_pic_btn:
			// showPicPopup builds popupWindow only on first use, so it must run before the popup
			// is shown.
			showPicPopup();
			popupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.popup_btn_1:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its full-size image to a fixed image.jpg in the external storage
			// root; case 6 in onActivityResult reads the same path, so the two must change
			// together.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "image.jpg")));
			// Request code 6 marks a camera result and code 7 a gallery result in
			// onActivityResult.
			startActivityForResult(intent, 6);
			popupWindow.dismiss();
			break;
		case R.id.popup_btn_2:
			Intent intent2 = new Intent(Intent.ACTION_PICK);
			intent2.setType("image/*");
			startActivityForResult(intent2, 7);
			popupWindow.dismiss();
			break;
		case R.id.popup_btn_cancel:
			popupWindow.dismiss();
			break;
		case R.id.new_head_back:
			// The confirmation dialog is built once and reused on later back presses.
			if (dialog == null) {
				dialog = new CollectDialog(this);
				dialog.setTitleText(getString(R.string.dialog_title_prompt));
				dialog.setMessage(getString(R.string.dialog_desc_prompt));
				dialog.setOkClickListener(new AuthenticMerchantToolbarBackClick(this));
			}
			dialog.show();
			break;
		case R.id.head_btn_1: // save
			merchantName = this.nameEdit.getText().toString();
			merchantAddress = this.addressEdit.getText().toString();
			merchantContact = this.contactEdit.getText().toString();
			merchantPhone = this.phoneEdit.getText().toString();
			merchantLegalPerson = this.legalPersonEdit.getText().toString();
			merchantCode = this.codeEdit.getText().toString();
			merchantDesc = this.descEdit.getText().toString();
			// Nothing is sent unless every check passes; a failed check has already shown its own
			// toast.
			if (validateInput(merchantName, merchantAddress, merchantContact,
					merchantPhone, merchantLegalPerson, merchantCode,
					merchantDesc)) {
				submitBusiness(merchantName, merchantAddress, merchantContact,
						merchantPhone, merchantLegalPerson, merchantCode,
						merchantDesc);
			}
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, so only one prompt toast
	 * appears per save. The picture is checked first: a null tag on picImage fails. Each text must
	 * be non-empty, but it is not trimmed, so input of only spaces passes.
	 */
	private boolean validateInput(String merchantName,
			String merchantAddress, String merchantContact,
			String merchantPhone, String merchantLegalPerson,
			String merchantCode, String merchantDesc) {
		boolean validated = false;
		if (picImage.getTag() == null) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.upload_marchart_code_error_prompt);
		} else if (merchantName == null || "".equals(merchantName)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.marchant_name_input_prompt);
		} else if (merchantLegalPerson == null || "".equals(merchantLegalPerson)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.marchant_legal_person_input_prompt);
		} else if (merchantAddress == null || "".equals(merchantAddress)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.marchant_address_input_prompt);
		} else if (merchantContact == null || "".equals(merchantContact)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.marchant_contact_input_prompt);
		} else if (merchantPhone == null || "".equals(merchantPhone)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.marchant_phone_input_prompt);
		} else if (merchantCode == null || "".equals(merchantCode)) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.marchant_code_input_prompt);
		} else if (merchantDesc == null || "".equals(merchantDesc)) {
			// Only the prompt text is trimmed here, not the user's input.
			ToastUtils.showIconToast(ToastUtils.iconPrompt, getString(R.string.marchant_desc_input_prompt)
					.trim());
		} else
			validated = true;
		return validated;
	}

	private void submitBusiness(String merchantName, String merchantAddress,
			String merchantContact, String merchantPhone,
			String merchantLegalPerson, String merchantCode,
			String merchantDesc) {
		showProgress(R.string.saving_data_prompt);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("company_name", merchantName);
		params.put("company_address", merchantAddress);
		params.put("linkman", merchantContact);
		params.put("linkman_phone", merchantPhone);
		params.put("legal_person", merchantLegalPerson);
		params.put("business_license", merchantCode);
		params.put("introduction", merchantDesc);
		// getTag() is non-null here because validateInput rejects a null tag before this method is
		// called.
		params.put("business_license_pic", picImage.getTag().toString());

		// Request type 4; on success onSuccess shows a confirmation and closes the activity.
		doPost(4, "https://api.merchant-service.example/index.php?c=verfication&a=business_verfication", params);
	}

	private void adjustPicPanel() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.marchant_pic_panel);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		// The cast requires the panel's parent to be a LinearLayout; the margins are raw pixels.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
		params.setMargins(10, 0, 10, 0);
		// Height is one third of the screen width, e.g. 1080 px wide gives a 360 px tall panel.
		params.height = outMetrics.widthPixels / 3;
		frameLayout.setLayoutParams(params);
	}

	@SuppressWarnings("deprecation")
	private void showPicPopup() {
		if (popupWindow == null) {
			View popView = getLayoutInflater().inflate(
					R.layout.popup_choose_call, null);

			popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 控件使用的动画
			popupWindow.setAnimationStyle(R.style.pop_anim_style);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);

			// A background drawable is set so that touches outside the popup can dismiss it; the
			// deprecated no-argument BitmapDrawable constructor is why the warning is suppressed.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popView.setFocusableInTouchMode(true);

			Button button = (Button) popView.findViewById(R.id.popup_btn_1);
			button.setText(R.string.photograph);
			// All three popup buttons route back into this activity's onClick, which tells them
			// apart by view id.
			button.setOnClickListener(this);

			button = (Button) popView.findViewById(R.id.popup_btn_2);
			button.setText(R.string.choose_pic);
			button.setOnClickListener(this);

			popView.findViewById(R.id.popup_btn_cancel).setOnClickListener(this);

		}
	}

	private void loadAuthenticInfo() {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		// Type 3 tells onSuccess to fill the form from the reply.
		doPost(3, "https://api.merchant-service.example/index.php?c=verfication&a=business_verfication_info", params);
	}

	@Override
	public void onFailure(int type, int code) {
		// The same toast is shown whichever request type failed and whatever the code is.
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	@Override
	public void onSuccess(int type, JSONObject resultJson) {
		if (type == 3) {
			// optJSONObject gives null when "result" is absent or not an object; optString below
			// gives an empty string for any missing key.
			JSONObject result = resultJson.optJSONObject("result");
			if (result == null) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			} else {
				nameEdit.setText(result.optString("company_name"));
				addressEdit.setText(result.optString("company_address"));
				contactEdit.setText(result.optString("linkman"));
				phoneEdit.setText(result.optString("linkman_phone"));
				legalPersonEdit.setText(result.optString("legal_person"));
				codeEdit.setText(result.optString("business_license"));
				descEdit.setText(result.optString("introduction"));

				businessLicensePic = result.optString("business_license_pic");
				ImageLoader.getInstance().displayImage(businessLicensePic, picImage);
			}
		} else if (type == 4) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.authentication_info_submit_success);
			// Closing the activity here means a successful submit returns the user to the previous
			// screen.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed camera or gallery results are ignored, leaving the current preview
		// unchanged.
		if (resultCode == RESULT_OK) {
			Bitmap bmp = null;
			// 拍照获取到的图片
			String filePath = "";
			switch (requestCode) {
			case 6:
				// Reads the file that the camera intent was told to write in onClick.
				filePath = Environment.getExternalStorageDirectory() + "/image.jpg";
				bmp = BitmapFactory.decodeFile(filePath);
				break;
			case 7:
				ContentResolver resolver = getContentResolver();
				// The gallery returns a content Uri; the bitmap is read from it, and a file path
				// is looked up separately because the upload needs a path.
				Uri originalUri = data.getData();

				try {
					bmp = MediaStore.Images.Media.getBitmap(resolver,originalUri);
				} catch (Exception e) {
					System.out.println(e);
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.system_error_prompt);
				}

				// Queries the media DATA column for the picture's file path; if the cursor is
				// empty or lacks the column, filePath stays empty.
				String[] proj = { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = resolver.query(originalUri, proj, null, null,
						null);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						// 最后根据索引值获取图片路径
						int index = cursor.getColumnIndex(proj[0]);
						if (index >= 0) {
							filePath = cursor.getString(index);
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// cursor.getString can return null, and filePath.equals below needs a non-null
				// value.
				if (filePath == null) {
					filePath = "";
				}
				break;
			}
			// Any request code other than 6 or 7 leaves filePath empty and ends here too, as does
			// a bitmap that could not be decoded.
			if (filePath.equals("") || bmp == null) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.system_error_prompt);
				return;
			} else {
				// The preview is shrunk by a factor of 1.6, e.g. 1600x1200 becomes 1000x750; the
				// upload sends the original file, not this bitmap.
				int width = (int) (bmp.getWidth() / 1.6);
				int height = (int) (bmp.getHeight() / 1.6);
				picImage.setImageBitmap(ImageUtils.scaleBitmap(bmp, width,
						height));
				ArrayList<BasicNameValuePair> keyValues = new ArrayList<BasicNameValuePair>();
				BasicNameValuePair pair = new BasicNameValuePair(
						"userId", UserInfo.getUserId());
				keyValues.add(pair);
				pair = new BasicNameValuePair("screat",
						SoukeApplication.getScreatKey());
				keyValues.add(pair);
				// Uploads the picture file with userId and screat as form pairs, showing progress
				// in picProgress; AuthenticMerchantResponseListener receives the result.
				UploadTask2 uploadTask = new UploadTask2(
						"https://api.merchant-service.example/index.php?c=verfication&a=upload", filePath, keyValues,
						picProgress);
				uploadTask.setCallback(new AuthenticMerchantResponseListener(this));
				uploadTask.execute();
			}
		}
	}

}
