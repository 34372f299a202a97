/*
 * Shows one gift, looked up by the "Extra_Gift_ID" intent extra. onCreate posts a single detail
 * request, and onSuccess copies the reply into a Group and the views. The exchange button then
 * opens a GiftExchangeDialog for that Group. A failed request closes the screen, while a reply
 * without a result object leaves it open with gift still null.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Group;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.GiftExchangeDialog;

import org.json.JSONObject;

public class GiftDetailsActivity extends BaseActivity implements OnClickListener, OnSuccessListener {
	
	private ImageButton backButton;
	private TextView titleText;
	private ImageView giftPic;
	private TextView giftName;
	private TextView giftCount;
	private TextView giftContent;
	private Button getGiftButton;
	
	private GiftExchangeDialog giftPopup;
	/**
	 * Null until a successful detail response; while it is null the exchange button shows a system
	 * error toast.
	 */
	private Group gift;
	
	View mask;
	
	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.gift_details);
		giftPic = (ImageView) findViewById(R.id.gift_pic);
		giftName = (TextView) findViewById(R.id.gift_name);
		giftCount = (TextView) findViewById(R.id.gift_count);
		giftContent = (TextView) findViewById(R.id.gift_content);
		
		mask = findViewById(R.id.mask);
		
		getGiftButton = (Button) findViewById(R.id.get_gift_btn);
		getGiftButton.setOnClickListener(this);
	}
	
	private void loadGift(String giftId) {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("gid", giftId);
		doPost(0, "https://api.service.example/index.php?c=gift&a=gift_detail", params);
	}

	@Override
	public void onFailure(int requestType, int errorCode) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
		// Closes the screen on any error code, since there is nothing to show without the gift.
		finish();
	}

	@Override
	public void onSuccess(int responseId, JSONObject jsonObj) {
		JSONObject giftDetail = jsonObj.optJSONObject("result");
		// Unlike onFailure, this path keeps the screen open; gift stays null, so the exchange
		// button only shows an error.
		if (giftDetail == null) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			return;
		}
		
		gift = new Group();
		gift.groupId = giftDetail.optString("gid");
		gift.groupName = giftDetail.optString("gname");
		gift.groupPoints = giftDetail.optString("gpoints");
		gift.groupPicture = giftDetail.optString("gpicture");
		ImageLoader.getInstance().displayImage(gift.groupPicture, giftPic);
		
		giftName.setText(gift.groupName);
		// A missing gcount reads as 0 through optInt, which hides the bottom panel. Example: count
		// 3 shows "剩余" and 3 on two lines.
		int count = giftDetail.optInt("gcount");
		giftCount.setText("剩余\n" + count);
		giftContent.setText(giftDetail.optString("gcontent"));
		if (count <= 0) {
			findViewById(R.id.bottom_panel).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.get_gift_btn:
			if (gift == null) {
				ToastUtils.showToast(R.string.system_error_prompt);
				break;
			}
			// The dialog is built once with the gift known at that time and reused on later
			// clicks.
			if (giftPopup == null) {
				giftPopup = new GiftExchangeDialog(this, gift);
				giftPopup.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss() {
						if (mask.getVisibility() == View.VISIBLE) {
							mask.setVisibility(View.GONE);
						}
					}
				});
			}
			mask.setVisibility(View.VISIBLE);
			giftPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before loadGift posts the request, so its result reaches this activity.
		setOnSuccessListener(this);
		setContentView(R.layout.activity_gift_details);
		initViews();
		loadGift(getIntent().getStringExtra("Extra_Gift_ID"));
	}
}
