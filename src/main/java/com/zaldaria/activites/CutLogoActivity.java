/*
 * Lets the user take or pick a photo, crop it and upload it as the account avatar. onCreate
 * launches the camera or gallery chosen by the GetLogoAction extra; onActivityResult downscales
 * the result into clipView, or closes the screen on cancel. The upload button captures the clipped
 * bitmap and shows a confirm popup, whose OK button runs uploadAvatar: shrink, write to a cache
 * file, post, then onText handles the reply. croppedBitmap and currentBitmap are recycled in
 * onDestroy.
 */
package com.zaldaria.activites;

import android.content.ContentResolver;
import android.content.Intent;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ImageUtils;
import com.zaldaria.util.StringCallback;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.util.UploadTask;
import com.zaldaria.widgets.ClipImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CutLogoActivity extends BaseActivity implements View.OnClickListener,StringCallback {
	private Button uploadButton;
	private TextView cancelButton;
	private ClipImageView clipView;
	private PopupWindow popupWindow;
	private DisplayMetrics metrics;
	private ImageView currentPicView;
	View pictureDialogView;
	
	private Bitmap croppedBitmap;
	Bitmap currentBitmap;
	/**
	 * 0 picks the camera and anything else the gallery; it doubles as the request code that
	 * onActivityResult switches on.
	 */
	private int pickAction;
	
	private void initViews(){
		cancelButton=(TextView)findViewById(R.id.logo_cancel_btn);
		uploadButton=(Button)findViewById(R.id.logo_upload_btn);
		clipView=(ClipImageView)findViewById(R.id.src_pic);
		pictureDialogView=findViewById(R.id.dialog_picture_view);
		currentPicView=(ImageView)findViewById(R.id.current_choose_pic);
		cancelButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
	}
	
	/**
	 * Built once and reused. The empty BitmapDrawable background together with outside-touchable
	 * lets a tap outside dismiss the popup.
	 */
	private void initPopup(){
		if(popupWindow==null){
			View view=getLayoutInflater().inflate(R.layout.popup_ok, null);
			popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.pop_anim_style);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			view.setFocusableInTouchMode(true);
			view.findViewById(R.id.popup_ok).setOnClickListener(this);
			popupWindow.setOnDismissListener(new CutLogoDismissListener(this));
		}
	}
	
	/**
	 * 相机或者相册
	 */
	private void launchPicker(){
		// Defaults to 1, the gallery, when the extra is absent.
		pickAction=getIntent().getIntExtra("GetLogoAction", 1);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if(pickAction==0){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes to image.jpg on external storage, and onActivityResult case 0
			// decodes that same path, so the two must stay in step.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
			.getExternalStorageDirectory(), "image.jpg")));
			startActivityForResult(intent, pickAction);
		}else{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent,pickAction);
		}
	}
	
	
	/**
	 * compressBitmap must run before saveToCache so the written file holds the reduced image.
	 */
	private void uploadAvatar(){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId",UserInfo.getUserId()));
		params.add(new BasicNameValuePair("screat",SoukeApplication.getScreatKey()));
		compressBitmap();
		String filePath=saveToCache(currentBitmap);
		
		UploadTask upload=new UploadTask(CutLogoActivity.this, "https://api.service.example/index.php?c=ucenter&a=change_header", filePath, params, "stream");
		upload.setCallback(this);
		upload.execute();
	}
	
	//压缩超过400K的图片
	private void compressBitmap(){
		// Both sides are divided by the square root of the size ratio, so pixel count shrinks by
		// the ratio itself. Example: 1600 KB gives a ratio of 4, so a 1000x800 bitmap becomes
		// 500x400.
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		byte[] outByte=out.toByteArray();
		// Integer kilobytes, so anything under 410,624 bytes (401 KB) stays unscaled.
		int kbSize=outByte.length/1024;
		if(kbSize>400){
			double coefficient=kbSize/400d;
			int newWidth=(int)(currentBitmap.getWidth()/Math.sqrt(coefficient));
			int newHeight=(int)(currentBitmap.getHeight()/Math.sqrt(coefficient));
			currentBitmap=ImageUtils.scaleBitmap(currentBitmap, newWidth, newHeight);
		}
	}
	
	/**
	 * 保存头像到文件
	 */
	public  String saveToCache(Bitmap bitmap) {
		// Always writes the same UserHead.jpg in the cache folder, replacing any earlier file;
		// returns an empty string if any step throws.
		String storagePath = SoukeApplication.storagePath;
		String storagePath_image = storagePath + "cache" +"/"; //设置文件夹的路径
		File myDir_image = new File(storagePath_image); //文件的路径实例
		String filepath="";
		try {

			if (!myDir_image.exists()) {
				myDir_image.mkdirs();
			}
			filepath = storagePath_image +"UserHead"+".jpg";
			FileOutputStream out = new FileOutputStream(filepath);
			// Re-encoded at quality 80 for the file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			filepath = "";
		}
		
		return filepath;
		
	}
	
	

	@Override
	public void onText(String result) {
		// Status 1 means success: the returned userIcon is stored and passed to sendInBackground
		// before closing. Any other status, or a reply that isn't JSON, shows the upload error.
		try{
			JSONObject json=new JSONObject(result);
			if(1==json.optInt("Status")){
				ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.upload_icon_success);
				//更新头像路径
				UserInfo.setIcon(json.optString("userIcon"));
				AppUtils.sendInBackground(UserInfo.getIcon(), UserInfo.getUserId());
				finish();
				
			}else{
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.upload_icon_error);
			}
		}catch(JSONException ex){
			System.out.println(ex);
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.upload_icon_error);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than OK, cancel included, closes the screen since there is nothing to
		// crop.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 0:
				Bitmap bitmap2=BitmapFactory.decodeFile((Environment.getExternalStorageDirectory()+ "/image.jpg"));
				if(bitmap2==null){
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.system_error_prompt);
					break;
				}
				// Sides are divided by 3 before fitting to the screen metrics, e.g. a 3000x2000
				// photo is fitted from 1000x666.
				int[] vals=ImageUtils.fitToScreen(metrics, bitmap2.getWidth()/3, bitmap2.getHeight()/3);
				croppedBitmap=ImageUtils.scaleBitmap(bitmap2, vals[0], vals[1]);
				// The full-size decode is recycled once the scaled bitmap has been made from it.
				bitmap2.recycle();
				break;
			case 1:
				ContentResolver resolver=getContentResolver();
				Uri originalUri=intent.getData();
				Bitmap bitmap=null;
				try{
					bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					int[] colVals=ImageUtils.fitToScreen(metrics, bitmap.getWidth()/3, bitmap.getHeight()/3);
					croppedBitmap=ImageUtils.scaleBitmap(bitmap, colVals[0], colVals[1]);
					bitmap.recycle();
				}catch (Exception ex) {
					System.out.println(ex);
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.system_error_prompt);
				}
				break;
			default:
				break;
			}
			// Only a successful decode updates clipView; after a failure the toast shows and the
			// view keeps what it had.
			if(croppedBitmap!=null)clipView.setImageBitmap(croppedBitmap);
		}else{
			//取消了就关闭页面
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_ok:
			uploadAvatar();
			break;

		case R.id.logo_cancel_btn:
			onBackPressed();
			break;
		
		case R.id.logo_upload_btn:
			// The crop is taken at tap time, so the preview shows exactly what will be compressed
			// and uploaded.
			currentBitmap=clipView.getClippedBitmap();
			initPopup();
			if(!popupWindow.isShowing()){
				currentPicView.setImageBitmap(currentBitmap);
				pictureDialogView.setVisibility(View.VISIBLE);
				popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo_cutting);
		initViews();
		launchPicker();
	}

	@Override
	protected void onDestroy() {
		// The isRecycled checks keep a bitmap from being recycled twice.
		if(croppedBitmap!=null&&!croppedBitmap.isRecycled()){
			croppedBitmap.recycle();
			croppedBitmap=null;
		}
		if(currentBitmap!=null&&!currentBitmap.isRecycled()){
			currentBitmap.recycle();
			currentBitmap=null;
		}
		super.onDestroy();
	}
	
	
	
}
