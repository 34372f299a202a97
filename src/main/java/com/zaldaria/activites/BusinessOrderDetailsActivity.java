/*
 * Loads one sales task from the server by the id in the starting intent, then lets the user view
 * its photos and detail rows, share it, receive it, call its publisher and open a red packet.
 * onCreate registers a share broadcast receiver, binds views in initViews and sends request 0 for
 * the details. onSuccess then fills the header, photo carousel, field rows and viewer grid.
 * Requests 0, 1 and 2 (details, receive, red packet) all go through doPost and return to onSuccess
 * or onFailure under that id. order stays null until request 0 succeeds, and popups and dialogs
 * are built on first use and then reused.
 */
package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.activites.web.WebViewActivity;
import com.zaldaria.adapter.UserGridAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Friend;
import com.zaldaria.model.Product;
import com.zaldaria.model.UserInfo;
import com.zaldaria.share.ShareListener;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.BorderGetSuccessDialog;
import com.zaldaria.widgets.CircleImageView;
import com.zaldaria.widgets.CollectDialog;
import com.zaldaria.widgets.ChooseDialog;
import com.zaldaria.widgets.ClientChoosePopup;
import com.zaldaria.widgets.ImageCycleCallback;
import com.zaldaria.widgets.ImageCycleView;
import com.zaldaria.widgets.RedPacketDialog;
import com.zaldaria.widgets.SharePopup;
import com.zaldaria.widgets.StaticGridView;
import com.zaldaria.widgets.TencentShareListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click, grid item, request result and carousel image callback, so each
 * handler switches on a view id or a request id.
 */
public class BusinessOrderDetailsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,OnSuccessListener,ImageCycleCallback{
	/**分享状态标志**/
	boolean needRefresh=true;
	/**已领取后右侧按钮及领取成功窗体的点击监听**/
	private View.OnClickListener getClickListener=new BusinessOrderAddMenuListener(this);
	/**返回图标按钮**/
	private ImageButton backButton;
	/**标题**/
	private TextView headTitle;
	/**领取成功后显示的窗体**/
	BorderGetSuccessDialog successDialog;
	/**领取确认对话框**/
	CollectDialog getDialog;
	/**任务附加属性**/
	private ArrayList fieldList;
	/**页面滚动视图**/
	ScrollView scrollView;
	/**任务标题**/
	private TextView titleView;
	/**任务副标题**/
	private TextView subtitleView;
	/**任务副标题描述**/
	private TextView subtitleDescView;
	/**任务发布人logo**/
	private CircleImageView logoView;
	/**任务发布人昵称**/
	private TextView officeNameView;
	/**任务发布人是否认证**/
	private TextView officeVailView;
	/**任务发布人区域**/
	private TextView officeAreaView;
	/**任务发布人描述**/
	private TextView officeDescView;
	/**查看任务详情按钮**/
	private Button productButton;
	/**详情信息义项**/
	private LinearLayout fieldPanel;
	/**分享层**/
	SharePopup shareDialog;
	/**图片展示层**/
	private ImageCycleView pictureViewPager;
	/**任务对象**/
	Product order;
	/**分享使用的图片地址**/
	String shareImageUrl;
	/**图片字符串访问地址**/
	private String[] photoUrls;
	/**查看用户数**/
	private TextView followCountView;
	/**查看用户**/
	private View followPanel;
	/**查看用户网格**/
	private StaticGridView followGrid;
	/**查看用户时候绑定数据源**/
	private UserGridAdapter followAdapter;
	/**查看用户集合**/
	private ArrayList followerList;
	/**分享按钮**/
	private Button shareButton;
	/**右侧领取按钮**/
	private Button rightButton;
	/**拨打电话按钮**/
	private ImageButton callButton;
	/**查看用户列数**/
	private int followColumns;
	/**QQ分享回调对象**/
	private TencentShareListener shareCallback = new BusinessOrderShareListener(this);
	/**QQ接口**/
	Tencent tencentApi;
	/**QQ分享监听对象**/
	ShareListener shareListener;
	/**分享层遮罩对象**/
	View maskView;
	
	/**处理后台图片下载的回调**/
	Handler handler=new BusinessOrderDetailsHandler(this);
	
	ClientChoosePopup clientChoosePopup;
	ChooseDialog chooseDialog;
	
	/**红包展示层**/
	private RedPacketDialog redPacketDialog;
	/**红包标志按钮**/
	private ImageButton redPacketsButton;
	
	/**分享回调监听**/
	private BroadcastReceiver shareReceiver=new BusinessOrderRefreshReceiver(this);
	
	/**
	 * 加载轮播图片
	 */
	@Override
	public void loadImage(String imageURL, ImageView imageView) {
		// Called by the carousel for each slide. The load listener is given both the activity and
		// the target view.
		ImageLoader.getInstance().displayImage(imageURL, imageView, new BusinessOrderImageLoadListener(this, imageView));
	}
	
	/**
	 * Pairs with registerShareReceiver in onCreate, which always runs, so the receiver is
	 * registered by the time this unregisters it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(shareReceiver);
	}
	
	/**
	 * The permission argument limits delivery to broadcasters holding that permission, so other
	 * apps cannot trigger the share callback.
	 */
	private void registerShareReceiver(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("android.share.sktnews.callback");
		registerReceiver(shareReceiver, intentFilter, "com.zaldaria.permission.SHARE_CALLBACK", null);
	}
	
	/**
	 * 初始化页面
	 */
	private void initViews() {
		findViewById(R.id.head_btn_1).setVisibility(View.GONE);
		findViewById(R.id.head_btn_search).setVisibility(View.GONE);
		headTitle=(TextView) findViewById(R.id.new_head_text);
		headTitle.setText(R.string.border_nav);
		backButton=(ImageButton) findViewById(R.id.new_head_back);
		backButton.setOnClickListener(this);
		scrollView=(ScrollView) findViewById(R.id.my_scroll);
		// The screen size is read once and used for both the carousel height and the viewer grid
		// column count.
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		pictureViewPager=(ImageCycleView) findViewById(R.id.top_view_pager);
		pictureViewPager.init();
		// The carousel takes about a third of the screen height, for example 1920 / 3.2 = 600
		// pixels on a 1920-pixel-tall screen.
		android.widget.LinearLayout.LayoutParams layoutParams=new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int)(metrics.heightPixels/3.2));
		pictureViewPager.setLayoutParams(layoutParams);
		titleView=(TextView) findViewById(R.id.business_order_detail_title);
		subtitleView=(TextView) findViewById(R.id.business_order_detail_subtitle);
		subtitleDescView=(TextView) findViewById(R.id.business_order_detail_subtitle_desc);
		productButton=(Button) findViewById(R.id.business_order_detail_product_btn);
		productButton.setOnClickListener(this);
		fieldPanel=(LinearLayout) findViewById(R.id.business_order_detail_fild_panel);
		logoView=(CircleImageView) findViewById(R.id.business_order_detail_offise_logo);
		officeNameView=(TextView) findViewById(R.id.business_order_detail_offise_name);
		officeVailView=(TextView) findViewById(R.id.business_order_detail_offise_vail);
		officeAreaView=(TextView) findViewById(R.id.business_order_detail_offise_area);
		officeDescView=(TextView) findViewById(R.id.business_order_detail_offise_desc);
		followPanel=findViewById(R.id.business_order_detail_follow_panel);
		followCountView=(TextView) findViewById(R.id.business_order_detail_follow_count);
		followGrid=(StaticGridView) findViewById(R.id.business_order_detail_follow_grid);
		followAdapter=new UserGridAdapter(this);
		followGrid.setAdapter(followAdapter);
		followGrid.setOnItemClickListener(this);
		// The width is converted to dp, fixed margins totalling 42 dp are subtracted, and the rest
		// is divided into 45 dp cells. A 360 dp screen gives (360 - 42) / 45 = 7 columns, since
		// integer division drops the remainder.
		followColumns=(AppUtils.pxToDp(this, metrics.widthPixels)-6-6-20-10)/45;
		followGrid.setNumColumns(followColumns);
		shareButton=(Button) findViewById(R.id.details_share_btn);
		rightButton=(Button) findViewById(R.id.details_right_btn);
		callButton=(ImageButton) findViewById(R.id.details_call_btn);
		shareButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		maskView=findViewById(R.id.mask);
		maskView.setOnClickListener(this);
		redPacketsButton=(ImageButton) findViewById(R.id.predpackets_btn);
		redPacketsButton.setOnClickListener(this);
	}
	
	/**
	 * Sends request 2; its result is handled in onSuccess case 2. It relies on order, so it is
	 * only meaningful after the details have loaded.
	 */
	final void requestRedPackets(){
		showProgress(R.string.red_packets_share_result);
		com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("psid", order.psId);
		doPost(2, "https://api.orders.example/index.php?c=productsale&a=get_pred", params);
	}
	
	/**
	 * 根据附加信息列表创建一行视图
	 * @param position		位置
	 */
	public View createFieldView(int position){
		// Reads row position from fieldList, so it must run while buildFieldList still holds the
		// list, before that list is cleared.
		View view=getLayoutInflater().inflate(R.layout.view_border_fild, null);
		TextView fieldName=(TextView) view.findViewById(R.id.business_order_detail_fild_name);
		TextView fieldValue=(TextView) view.findViewById(R.id.business_order_detail_fild_value);
		HashMap field=(HashMap) fieldList.get(position);
		fieldName.setText(String.format(getString(R.string.border_fild_name), field.get("business_order_fild_name")));
		fieldValue.setText((CharSequence) field.get("business_order_fild_value"));
		// Type "-2" rows are struck through and "-5" rows are only recoloured. "-4" and "-3" rows
		// become clickable, with a listener built from the row's map. Type "-1" and any other type
		// keep the default look.
		if("-2".equals(field.get("business_order_fild_type"))){
			fieldValue.setPaintFlags(fieldValue.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG); 
		}else if("-5".equals(field.get("business_order_fild_type"))){
			fieldValue.setTextColor(getResources().getColor(R.color.integral_o));
		}else if("-4".equals(field.get("business_order_fild_type"))){
			fieldValue.setTextColor(getResources().getColor(R.color.borders_btn_bg));
			fieldValue.setBackgroundResource(R.drawable.btn_transparent_selector);
			fieldValue.setOnClickListener(new BusinessOrderDialListener(this, field));
		}else if("-3".equals(field.get("business_order_fild_type"))){
			fieldValue.setTextColor(getResources().getColor(R.color.borders_btn_bg));
			fieldValue.setBackgroundResource(R.drawable.btn_transparent_selector);
			fieldValue.setOnClickListener(new BusinessOrderOpenUrlListener(this, field));
		}
		return view;
	}
	
	/**
	 * 将一行的附加信息使用HashMap封装
	 * @param name			名称
	 * @param value			值
	 * @param type			类型
	 */
	public HashMap buildField(String name,String value,String type){
		// Each row is a plain map under three fixed keys, which createFieldView reads back by the
		// same names.
		HashMap field=new HashMap();
		field.put("business_order_fild_name", name);
		field.put("business_order_fild_value", value);
		field.put("business_order_fild_type", type);
		return field;
	}
	
	/**
	 * 加载一个任务的明细
	 */
	public void loadOrderDetail(){
		// The psid sent here comes from the intent extra, not from order, because order does not
		// exist yet. The reply is request 0.
		String psId=getIntent().getStringExtra("Business_Orders_ID");
		showProgress();
		com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("psid", psId);
		doPost(0, "https://api.orders.example/index.php?c=productsale&a=productsale_info", params);
	}
	
	@Override
	public void onFailure(int requestId, int statusCode) {
		// Only request 1 (receive) maps server status codes 2 and 3 to their own messages; every
		// other failure shows the generic request error.
		if(requestId==1){
			switch(statusCode){
			case 2:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.border_choose_client_error_4);
				break;
			case 3:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.border_choose_client_error_3);
				break;
			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				break;
			}
		}else{
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
		}
	}
	
	@Override
	public void onImageClick(int position, View view, Object o) {
		// The tapped position is passed as the start index into the same URL array that
		// showPictures built, so the album opens on the tapped photo.
		if(photoUrls!=null&&photoUrls.length>0){
			Intent intent=new Intent(this,PhotoAlbumActivity.class);
			intent.putExtra("photo_urls", photoUrls);
			intent.putExtra("index", position);
			startActivity(intent);
		}
	}
	
	@Override
	public void onSuccess(int requestId, JSONObject response) {
		switch(requestId){
		case 0:
			// Request 0: the task details. When there is no "result" object, only a toast is shown
			// and order stays null, so the buttons stay inert.
			hideProgress();
			JSONObject jsonObject=response.optJSONObject("result");
			if(jsonObject==null){
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				hideProgress();
				break;
			}
			int isMyorder=jsonObject.optInt("is_myorder");
			// When the server reports the task is already the user's, the right button gets the
			// same text, colour and listener it gets after a successful receive in case 1.
			if(isMyorder==1){
				rightButton.setText(R.string.border_dialog_ok);
				rightButton.setTextColor(getResources().getColor(R.color.borders_btn_bg));
				rightButton.setOnClickListener(getClickListener);
			}
			order=new Product(jsonObject);
			// The Product is built from the JSON and then updated from the same object, so both
			// steps read the same response.
			order.updateDetails(jsonObject);
			titleView.setText(order.productName);
			subtitleView.setText(order.commissionDesc);
			subtitleDescView.setText(order.productContent);
			ImageLoader.getInstance().displayImage(order.userIcon, logoView);
			officeNameView.setText(order.userNickname);
			officeAreaView.setText(order.area+" "+order.city);
			officeDescView.setText(order.introduction);
			if(order.businessVStatus==1){
				officeVailView.setVisibility(View.VISIBLE);
			}else{
				officeVailView.setVisibility(View.GONE);
			}
			// The red packet button is only ever made visible here, when the value is neither ""
			// nor "0".
			if(!"".equals(order.redPackets)&&!"0".equals(order.redPackets)){
				redPacketsButton.setVisibility(View.VISIBLE);
			}
			JSONArray photos=jsonObject.optJSONArray("pics");
			// showPictures must run before buildFieldList only for order; both need order, which
			// is set just above.
			showPictures(photos);
			buildFieldList();
			followCountView.setText(String.format(getString(R.string.access_record_follow), jsonObject.optString("v_times")));
			JSONArray otherUsers=jsonObject.optJSONArray("getuser");
			showFollowers(otherUsers);
			// Posting queues the runnable to run after the views just filled are handled, rather
			// than before they are laid out.
			scrollView.post(new BusinessOrderScrollRunnable(this));
			break;
		case 1:
			// Request 1: receiving the task. The success dialog is built once and cannot be
			// dismissed by touching outside it. Its confirm button shares the right button's
			// listener.
			if(successDialog==null){
				successDialog=new BorderGetSuccessDialog(this);
				successDialog.setCanceledOnTouchOutside(false);
				successDialog.setOnConfirmListener(getClickListener);
			}
			successDialog.show();
			rightButton.setText(R.string.border_dialog_ok);
			rightButton.setTextColor(getResources().getColor(R.color.borders_btn_bg));
			rightButton.setOnClickListener(getClickListener);
			// The locally stored count goes up by one per successful receive; nothing is read back
			// from the server for it.
			int borderCount=UserInfo.getBorderCount();
			borderCount++;
			UserInfo.setBorderCount(borderCount);
			break;
		case 2:	
			/**
			 * 领取红包
			 */
			int getPreds=response.optInt("result");
			// Request 2: shareTimes is increased before either branch, so the progress text shows
			// the new count. A result of -1 shows the success panel and adds predNum to the stored
			// integral. Any other value shows the count, for example (2/3).
			order.shareTimes++;
			if(getPreds==-1){
				redPacketDialog.setIngText(getString(R.string.red_packets_get_succ));
				redPacketDialog.showPanel();
				UserInfo.setIntegral(UserInfo.getIntegral()+order.predNum);
			}else{
				redPacketDialog.setIngText(getString(R.string.red_packets_foot_text)+"("+order.shareTimes+"/"+order.predTimes+")");
			}
			break;
		}
	}
	
	/**
	 * 显示任务发布的客户图片信息
	 * @param photos
	 */
	public void showPictures(JSONArray photos){
		// With no photos the carousel is hidden and photoUrls and shareImageUrl stay unset, so
		// image taps do nothing.
		if(photos==null||photos.length()==0){
			pictureViewPager.setVisibility(View.GONE);
		}else{
			ArrayList fieldItems=new ArrayList();
			photoUrls=new String[photos.length()];
			for(int i=0;i<photos.length();i++){
				JSONObject jsonObject2=photos.optJSONObject(i);
				String photoUrl=jsonObject2.optString("picpathname");
				Product order2=new Product(photoUrl,"");
				fieldItems.add(order2);
				photoUrls[i]=photoUrl;
				// Only the first photo becomes the share image; it is handed to a background task
				// together with order.psId and the activity's handler.
				if(i==0){
					shareImageUrl=photoUrl;
					AppUtils.sendInBackgroundWithHandler(shareImageUrl,order.psId,handler);
				}
			}
			pictureViewPager.setImageResources(fieldItems, this);
		}
	}
	
	/**
	 * 判断字符串是否非空
	 * @param text
	 */
	public boolean isNotEmpty(String text){
		// Null and the empty string both count as empty; whitespace-only text counts as present.
		boolean result=true;
		if(text==null||text.length()<=0){
			result=false;
		}
		return result;
	}
	
	/**
	 * 领取任务
	 */
	public void receiveRedPackets(){
		// Sends request 1, handled in onSuccess case 1 or onFailure with the status-specific
		// messages.
		showProgress();
		com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("psid", order.psId);
		doPost(1, "https://api.orders.example/index.php?c=productsale&a=productsale_receive", params);
	}
	
	/**
	 * 显示查看当前任务的用户
	 * @param otherUsers
	 */
	public void showFollowers(JSONArray otherUsers){
		// When nobody is listed, the count line is overwritten with a zero text, replacing the
		// v_times text set just before in onSuccess.
		if(otherUsers==null||otherUsers.length()==0){
			followPanel.setVisibility(View.GONE);
			followCountView.setText(String.format(getString(R.string.access_record), "0"));
		}else{
			followerList=new ArrayList();
			for(int i=0;i<otherUsers.length();i++){
				JSONObject jsonObject=otherUsers.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if(jsonObject!=null){
					HashMap user=new HashMap();
					user.put("userId", jsonObject.optString("userId"));
					user.put("userIcon", jsonObject.optString("userIcon"));
					followerList.add(user);
				}
			}
			// The adapter gets the full list plus the column count; onItemClick later re-feeds the
			// same list with a different count.
			followAdapter.setUsers(followerList,followColumns);
		}
	}
	
	/**
	 * 建立对象附加信息义项列表
	 */
	public void buildFieldList(){
		fieldList=new ArrayList();
		// Each price pair becomes one row. With both ends it shows a range, for example "10元 -
		// 20元". With only the low end "10" it shows "10元". With neither, no row is added.
		if(isNotEmpty(order.memberLowPrice)&&isNotEmpty(order.memberHighPrice)){
			fieldList.add(buildField("市场价格", order.memberLowPrice+"元 - "+order.memberHighPrice+"元", "-2"));
		}else{
			if(isNotEmpty(order.memberLowPrice)&&!isNotEmpty(order.memberHighPrice)){
				fieldList.add(buildField("市场价格",order.memberLowPrice+"元", "-2"));
			}else if(!isNotEmpty(order.memberLowPrice)&&isNotEmpty(order.memberHighPrice)){
				fieldList.add(buildField("市场价格",order.memberHighPrice+"元", "-2"));
			}
		}
		if(isNotEmpty(order.lowPrice)&&isNotEmpty(order.highPrice)){
			fieldList.add(buildField("平台售卖优惠价格", order.lowPrice+"元 - "+order.highPrice+"元", "-5"));
		}else{
			if(isNotEmpty(order.lowPrice)&&!isNotEmpty(order.highPrice)){
				fieldList.add(buildField("平台售卖优惠价格",order.lowPrice+"元", "-5"));
			}else if(!isNotEmpty(order.lowPrice)&&isNotEmpty(order.highPrice)){
				fieldList.add(buildField("平台售卖优惠价格",order.highPrice+"元", "-5"));
			}
		}
		if(isNotEmpty(order.specifications)){
			fieldList.add(buildField("商品规格", order.specifications, "-1"));
		}
		if(isNotEmpty(order.competition)){
			fieldList.add(buildField("同类产品", order.competition, "-1"));
		}
		if(isNotEmpty(order.clientGroup)){
			fieldList.add(buildField("目标客户", order.clientGroup, "-1"));
		}
		if(isNotEmpty(order.effect)){
			fieldList.add(buildField("产品解决了用户什么痛点", order.effect, "-1"));
		}
		if(isNotEmpty(order.sellWay)){
			fieldList.add(buildField("如何销售该产品", order.sellWay, "-1"));
		}
		if(isNotEmpty(order.successOrder)){
			fieldList.add(buildField("成单要求", order.successOrder, "-1"));
		}
		// Rows appear in the fixed order of these checks, and each one is skipped when its value
		// is empty.
		if(isNotEmpty(order.commission)){
			fieldList.add(buildField("佣金",order.commission+"元", "-5"));
		}
		if(isNotEmpty(order.website)){
			fieldList.add(buildField("官方网站", order.website, "-3"));
		}
		if(isNotEmpty(order.linkPhone)){
			String phone=order.linkPhone;
			// A non-empty contact name is put before the number with a full-width colon, for
			// example "Li：123".
			if(order.linkMan!=null&&order.linkMan.length()>0){
				phone=order.linkMan+"："+phone;
			}
			fieldList.add(buildField("联系电话", phone, "-4"));
		}
		if(isNotEmpty(order.addTime)){
			fieldList.add(buildField("发布时间", order.addTime, "-1"));
		}
		// Hiding the panel does not stop the loop below; with an empty list the loop simply adds
		// nothing.
		if(fieldList.size()==0){
			fieldPanel.setVisibility(View.GONE);
		}
		for(int i=0;i<fieldList.size();i++){
			fieldPanel.addView(createFieldView(i));
		}
		// The list is only needed while the rows are created, so it is dropped afterwards;
		// createFieldView cannot be called after this.
		fieldList.clear();
		fieldList=null;
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the Tencent SDK so it can deliver the QQ share outcome to
		// shareListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
	}
	
	@Override
	public void onClick(View v) {
		// Until order is loaded, every click except back is ignored, because each other case reads
		// order.
		if(order==null&&v.getId()!=R.id.new_head_back){
			return;
		}
		switch(v.getId()){
		case R.id.details_share_btn:
			String shareUrl="http://m.orders.example/tuike/sellorders/showinfo.php?psid="+order.psId;
			// The popup, its listeners, the Tencent instance and shareListener are created
			// together on the first share only. The share content is set again on each click.
			if(shareDialog==null){
				shareDialog=new SharePopup(this);
				shareDialog.setOnDismissListener(new BusinessOrderDismissListener(this));
				shareDialog.setWeChatListener(new BusinessOrderFlagResetListener(this));
				tencentApi=Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
				shareListener = new ShareListener();
				shareDialog.setTencentListener(shareCallback);
			}
			shareDialog.setShareContent(shareUrl, order.productName, order.pictureTitle, AppUtils.getUserIconCachePath(order.psId));
			maskView.setVisibility(View.VISIBLE);
			// needRefresh is set to true each time the share popup or the red packet dialog is
			// opened.
			needRefresh=true;
			shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.details_right_btn:
			// The confirm dialog is built once; what its OK button does is set by the listener
			// attached here.
			if(getDialog==null){
				getDialog=new CollectDialog(this);
				getDialog.setTitleText(getString(R.string.border_get_dialog_title));
				getDialog.setMessage((CharSequence) getString(R.string.border_get_dialog_prompt));
				getDialog.setOkClickListener(new BusinessOrderCloseListener(this));
			}
			getDialog.show();
			break;
		case R.id.mask:
			shareDialog.dismiss();
			break;
		case R.id.details_call_btn:
			try{
				// ACTION_DIAL only opens the dialer with the number filled in. A failure, such as
				// having no app to handle it, is caught and shown as a toast.
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+order.linkPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}catch(Exception e){
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.call_error);
			}
			break;
		case R.id.business_order_detail_product_btn:
			Intent intent=new Intent(this,WebViewActivity.class);
			// shareImageUrl is null when the task has no photos, so the receiving screen gets a
			// null extra in that case.
			intent.putExtra("Business_Order", order);
			intent.putExtra("Business_Order_Share_Img", shareImageUrl);
			startActivity(intent);
			break;
		case R.id.predpackets_btn:
			// The dialog's texts are set only when it is first built. Later changes come from
			// onSuccess case 2, which updates the same dialog.
			if(redPacketDialog==null){
				redPacketDialog=new RedPacketDialog(this);
				redPacketDialog.setTotalText(order.predNum+"");
				redPacketDialog.setGetText(String.format(getString(R.string.red_packets_text), order.predNum));
				// isGetPred of 0 shows the share progress count; any other value shows the
				// already-received text and the panel at once.
				if(order.isGetPred==0){
					redPacketDialog.setIngText(getString(R.string.red_packets_foot_text)+"("+order.shareTimes+"/"+order.predTimes+")");
				}else{
					redPacketDialog.setIngText(getString(R.string.red_packets_get_succ_ed));
					redPacketDialog.showPanel();
				}
				BusinessOrderShareMenuListener shareMenuListener=new BusinessOrderShareMenuListener(this);
				redPacketDialog.setShareWxListener(shareMenuListener);
				redPacketDialog.setShareMomentsListener(shareMenuListener);
			}
			needRefresh=true;
			redPacketDialog.show();
			break;
		case R.id.new_head_back:
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_details);
		// The listener is registered before loadOrderDetail posts request 0, so the reply finds
		// its handler.
		setOnSuccessListener(this);
		registerShareReceiver();
		initViews();
		loadOrderDetail();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The ids "-1" and "-2" are reserved entries that make the adapter reload the same list,
		// with -1 or followColumns as the count. Any other id opens that user's page, carrying the
		// id and icon.
		HashMap item=(HashMap) followAdapter.getItem(position);
		String userId=(String) item.get("userId");
		if("-1".equals(userId)){
			followAdapter.setUsers(followerList, -1);
		}else if("-2".equals(userId)){
			followAdapter.setUsers(followerList, followColumns);
		}else{
			Friend friend=new Friend();
			friend.friendId=userId;
			friend.userIcon=(String) item.get("userIcon");
			Intent intent=new Intent(this,UserInfosActivity.class);
			intent.putExtra("User_Friend", friend);
			intent.putExtra("Is_Botton_Show", true);
			startActivity(intent);
		}
	}
	
}
