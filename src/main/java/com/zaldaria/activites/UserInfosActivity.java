/*
 * Shows a profile card either for the logged-in user (no "User_Friend" extra) or for a friend
 * passed in the intent. onStart calls loadUserInfo each time the screen appears. For your own
 * profile, it fills the fields from the static UserInfo and requests tags and experience straight
 * away. For a friend, it first requests the friend's card, and that answer fills the fields and
 * then starts the same two requests. Each doPost carries an integer type that onSuccess and
 * onFailure dispatch on: 0 friend card, 1 tag list, 2 create tag, 3 delete tag, 4 friend request.
 * All popups share maskView, which is shown before a popup opens and hidden when it is dismissed.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.adapter.PublicBusinessAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Friend;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.share.ShareListener;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.BusinessDetailsPopup;
import com.zaldaria.widgets.CustomLayout;
import com.zaldaria.widgets.InputDialog;
import com.zaldaria.widgets.SharePopup;
import com.zaldaria.widgets.SignTagPopup;
import com.zaldaria.widgets.TencentShareListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 用户详情的Activity，包括自己的详情，好友的详情
 */
public class UserInfosActivity extends BaseActivity implements View.OnClickListener,
		 AdapterView.OnItemClickListener, PopupWindow.OnDismissListener,OnSuccessListener {
	private ImageButton backButton;
	private TextView headTitle;
	
	/** 编辑或添加好友或添加好友时使用*/
	private Button editButton,shareButton;
	
	ScrollView detailsScroll;
	
	/**  遮罩*/
	View maskView;
	
	/**  账号认证的标志图标*/
	private ImageView  authenticationIcon;
	
	/**  Logo*/
	private ImageView logoImage;

	private TextView nameText,signText,industryText,
	/** 账号 电话    地址  邮箱 QQ等文本view*/
	accountText,phoneText,addressText,emailText,qqText;
	
	ImageButton createConnectionButton;
	
	private ImageButton  chooseConnectionButton,chooseBusinessButton;
	
	/** 没有个人标签*/
	private TextView noConnectionsText;
	
	CustomLayout connectionsLayout;
	
	private ProgressBar connectionsLoadingBar;
	
	/**  创建个人标签弹出框中的标签名*/
	private ArrayList<String> tagNames = new ArrayList<String>();


	/** 创建标签的dialog*/
	InputDialog  createTagDialog;
	
	/**
	 * Null means the card is the user's own. Most branches test this to decide which buttons show,
	 * which id to load and what to share.
	 */
	Friend  friendUser;
	
	/** 是否显示底部按钮*/
	private boolean isBottomShown;

	/**
	 * Built on the first share click, together with tencentAuth and shareListener, so these stay
	 * null until then.
	 */
	SharePopup sharePopup;
	
	Tencent tencentAuth;
	
	/**
	 * Passed to Tencent.onActivityResultData in onActivityResult, and is still null there if no
	 * share has been opened yet.
	 */
	ShareListener shareListener;
	
	private SignTagPopup connectionsPopup;
    
	ListView   businessList;
    
    /** 加载历史服务数据提示*/
    ProgressBar businessLoadingBar;
      
    /** 提示无历史数据*/
    TextView noBusinessText;

	/**
	 * Handed to AppUtils.sendInBackgroundWithHandler when a friend's avatar is refreshed after the
	 * card loads.
	 */
	Handler handler=new UserInfosHandler(this);
	
	/** 公共服务的适配器*/
	PublicBusinessAdapter businessAdapter;
	
	/** 历史服务详情的弹出框*/
	private BusinessDetailsPopup businessPopup;
	
	
	/**
	 * editButton gets one of these three prebuilt listeners depending on whose card it is and
	 * whether the friend is already a friend.
	 */
	private View.OnClickListener addFriendListener = new UserInfosRefreshClick(this);
	
	private View.OnClickListener sendMessageListener=new UserInfosChatClick(this);
	
    private View.OnClickListener  editListener=new UserInfosEditClick(this);
    
    
    private TencentShareListener  shareDialogListener=new UserInfosShareListener(this);

	
    /**
     * Called once from onCreate; it only binds views and wires listeners. No data is shown until
     * loadUserInfo runs in onStart.
     */
    private void initViews() {
    	
    	findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
    	findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
    	
    	backButton=(ImageButton) findViewById(R.id.new_head_back);
    	headTitle=(TextView) findViewById(R.id.new_head_text);
    	headTitle.setText(R.string.personal_info);
    	
    	editButton=(Button) findViewById(R.id.details_left_btn);
    	shareButton=(Button) findViewById(R.id.details_share_btn);
    	shareButton.setOnClickListener(this);
    	
    	detailsScroll=(ScrollView) findViewById(R.id.details_scroll);
    	maskView=findViewById(R.id.mask);
    	
    	authenticationIcon=(ImageView) findViewById(R.id.authentication_iv);

    	logoImage=(ImageView) findViewById(R.id.visiting_cared_user_logo);
		nameText=(TextView) findViewById(R.id.visiting_cared_user_name);
    	industryText =(TextView) findViewById(R.id.visiting_cared_user_industry);
    	signText =(TextView) findViewById(R.id.visiting_cared_user_sign);
    	accountText=(TextView) findViewById(R.id.visiting_card_account);
    	phoneText=(TextView) findViewById(R.id.visiting_card_phone);
    	addressText=(TextView)findViewById(R.id.visiting_card_address);
    	emailText=(TextView) findViewById(R.id.visiting_card_email);
    	qqText=(TextView)findViewById(R.id.visiting_card_qq);
    	
    	createConnectionButton=(ImageButton) findViewById(R.id.create_personal_connections);
    	chooseConnectionButton=(ImageButton) findViewById(R.id.choose_personal_connections);
    	noConnectionsText=(TextView) findViewById(R.id.no_personal_connections);
    	connectionsLayout=(CustomLayout) findViewById(R.id.user_personal_connections);
    	connectionsLoadingBar=(ProgressBar) findViewById(R.id.loading_personal_connections);
        
    	backButton.setOnClickListener(this);
    	createConnectionButton.setOnClickListener(this);
    	chooseConnectionButton.setOnClickListener(this);
    	
    	chooseBusinessButton=(ImageButton) findViewById(R.id.choose_public_business);
    	chooseBusinessButton.setOnClickListener(this);
    	   
    	businessLoadingBar=(ProgressBar) findViewById(R.id.loading_public_business);
    	noBusinessText=(TextView) findViewById(R.id.no_public_business);
    	businessList=(ListView) findViewById(R.id.publiuc_business_list);
    	businessList.setOnItemClickListener(this);
    	businessAdapter=new PublicBusinessAdapter(this);
    	businessList.setAdapter(businessAdapter);
	}
	
    /**
     * Runs on every onStart, so coming back from another screen reloads the card and re-requests
     * tags and experience.
     */
    private void loadUserInfo(){
        isBottomShown=getIntent().getBooleanExtra("Is_Botton_Show", false);
    	friendUser=(Friend) getIntent().getSerializableExtra("User_Friend");
    	if(friendUser==null){
    		ImageLoader.getInstance().displayImage(UserInfo.getIcon(), logoImage);
    		nameText.setText(UserInfo.getNick());
    		signText.setText(UserInfo.getIndustry());
    		industryText.setText(UserInfo.getSignature());
    		accountText.setText(UserInfo.getAccount());
    		phoneText.setText(UserInfo.getPhone());
    		// Province and city are joined directly with no separator.
    		addressText.setText(new StringBuilder().append(UserInfo.getProvince()).append(UserInfo.getCity()).toString());
    		emailText.setText(UserInfo.getEmail());
    		qqText.setText(UserInfo.getQq());
    		// A status of 1 counts as verified, and the business badge takes precedence over the
    		// personal badge.
    		if (UserInfo.getBusinessVStatus()==1) {
    			authenticationIcon.setVisibility(View.VISIBLE);
    			authenticationIcon.setImageResource(R.drawable.icon_authentication_merchant);
			}else if (UserInfo.getPersonalVStatus()==1) {
				authenticationIcon.setVisibility(View.VISIBLE);
				authenticationIcon.setImageResource(R.drawable.icon_authentication_individual);
			}else {
				authenticationIcon.setVisibility(View.GONE);
			}
	        editButton.setText(R.string.edit_me);
	      
	        editButton.setOnClickListener(editListener);
	        /**  如果是自己的个人信息，则加载自己的个人标签*/
			requestUserTags(UserInfo.getUserId());
			// The user's own id is passed as both the caller and the subject of the tag and
			// experience requests.
			loadExperience(UserInfo.getUserId());
    		   /**  如果是好友，则请求好友的卡片信息*/
    	}else{
    		/**  添加自己的个人标签，就是要添加个人标签，如果是好友的详情，则需要隐藏*/
    		createConnectionButton.setVisibility(View.GONE);
    		// On a friend's card, the create-tag, choose-tag and add-business buttons are hidden.
    		// The text fields are filled later, in onSuccess case 0.
    		chooseConnectionButton.setVisibility(View.GONE);
    		/**  如果不是自己的详情，则不能够为他人添加服务*/
    		chooseBusinessButton.setVisibility(View.GONE);
    		ImageLoader.getInstance().displayImage(friendUser.userIcon, logoImage);
    		requestFriendCard(friendUser.friendId);
    	}    
		   
	}
		
		
	   
	  /**  根据好友Id获取好友的个人卡片信息*/
    private void requestFriendCard(String friendId){
    	// Type 0; the answer is handled by onSuccess case 0, which then chains the tag and
    	// experience loads for friendId.
    	showProgress(R.string.getting_friend_card_info);
    	com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams();
    	params.put("userId", UserInfo.getUserId());
    	params.put("screat", SoukeApplication.getScreatKey());
    	params.put("friendId", friendId);
    	doPost(0,"https://api.service.example/index.php?c=friends&a=user_detail", params);
    }

	/**
	 * 删除标签
	 * @param tagId
	 * @param name
	 */
	final   void  deleteTag(String tagId,String name){
		// Type 3. The name leaves tagNames right away, without waiting for the reply. If the
		// request fails, onFailure type 3 reloads the tag list, which rebuilds tagNames.
		showProgress(R.string.delete_client_prompt);
		com.loopj.android.http.RequestParams  params=new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("tid", tagId);
		doPost(3,"https://api.service.example/index.php?c=ucenter&a=tag_del",params);
		// ArrayList.remove drops only the first equal name, so any duplicate names stay in the
		// list.
		tagNames.remove(name);
	}
	
	
	/**  当前登录用户发送添加好友请求*/
    final  void   sendFriendRequest(){
    	// Type 4; it reads friendUser.friendId, so it needs a friend card to be loaded.
    	showProgress(R.string.message_sending);
    	com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
	    params.put("screat", SoukeApplication.getScreatKey());
	    params.put("friendId",friendUser.friendId);
	    params.put("nickname", UserInfo.getNick());
	    doPost(4,"https://api.service.example/index.php?c=friends&a=make_friends_send", params);
    }
    
    
    /**
	 * 网络请求用户的标签，如果标签不存在则提示
	 * @param uid
	 */
	final  void  requestUserTags(String uid){
		// userId identifies the caller and uid the person whose tags are fetched, for example a
		// friend's id. The reply is type 1.
		com.loopj.android.http.RequestParams  params=new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("uid", uid);
		doPost(1,"https://api.service.example/index.php?c=ucenter&a=user_tags",params);
		
	}
	 
	 /**
	  *创建标签
	  * @param   tag
	  */
	final  void  setUserTags(String tag){
		// Type 2. Case 2 in onSuccess takes the new tag's name from
		// createConnectionButton.getTag(), so that tag must hold the name when the reply arrives.
		com.loopj.android.http.RequestParams  params=new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("tags", tag);
		doPost(2,"https://api.service.example/index.php?c=ucenter&a=tags_set",params);
	}
	
	@Override
	public void onFailure(int type, int statusCode) {
		// Type 3 reloads the whole tag list to resync after deleteTag's early removal. For type 2,
		// statusCodes 3 and 4 get their own messages; every other failure shows the generic error
		// toast.
		switch (type) {
		case 3:
			requestUserTags(UserInfo.getUserId());
			break;

		default:
			if (type==2) {
				if (statusCode == 3) {
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.create_tag_error_length);
				}else if(statusCode==4){
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.create_tag_error_ex);
				}else{
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				}
			}else{
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			}
			break;
		}
	}
	

    @Override
    public void onSuccess(int type, JSONObject response) {
		switch (type) {
		case 0:
			/** 更新好友的一些个人信息*/
			showProgress();
			// The same result object feeds both updateDetail and updateVerification, and the
			// fields below read what those two calls stored on friendUser.
			JSONObject jsonObject=response.optJSONObject("result");
			/** 更新个人信息*/
			friendUser.updateDetail(jsonObject);
			/** 更新认证信息*/
			friendUser.updateVerification(jsonObject);
			signText.setText(friendUser.callingName);
			industryText.setText(friendUser.userSign);
			accountText.setText(friendUser.userAccount);
			phoneText.setText(friendUser.userPhone);
			addressText.setText(friendUser.userArea);
			emailText.setText(friendUser.userEmail);
			qqText.setText(friendUser.userQq);
			nameText.setText(friendUser.nickname);
			/**  如果是自己，则不需要显示按钮*/
			if (!(friendUser.friendId).equals(UserInfo.getUserId())) {
				if (isBottomShown) {
					editButton.setVisibility(View.VISIBLE);
					// optInt returns 0 when "isfriend" is missing, so anything other than 1 shows
					// "add friend".
					int isfriend=response.optInt("isfriend");
					if (isfriend==1) {
						editButton.setText(R.string.go_send_message);
						editButton.setOnClickListener(sendMessageListener);
					}else {
						editButton.setText(R.string.add_friend);
						editButton.setOnClickListener(addFriendListener);
					}
				}
			}
		    /** 如果是商家认证用户，显示商家认证图标，否则如果是个人认证用户，显示个人认证图标*/
			if (friendUser.businessVerified) {
				authenticationIcon.setVisibility(View.VISIBLE);
				authenticationIcon.setImageResource(R.drawable.icon_authentication_merchant);
			}else if(friendUser.personalVerified){
				authenticationIcon.setVisibility(View.VISIBLE);
				authenticationIcon.setImageResource(R.drawable.icon_authentication_individual);
			}else {
				authenticationIcon.setVisibility(View.GONE);
			}
			/** 更新头像*/
			AppUtils.sendInBackgroundWithHandler(friendUser.userIcon, friendUser.friendId, handler);
			/**  更新标签*/
			requestUserTags(friendUser.friendId);
			loadExperience(friendUser.friendId);
			break;
		case 1:
			connectionsLoadingBar.setVisibility(View.GONE);
			// A fresh list replaces the old one, and the choose-tag click hands the current
			// tagNames to showPopup each time.
			tagNames=new ArrayList<String>();
			JSONArray array=response.optJSONArray("result");
			// A null or empty array shows the "no tags" text. Only your own card gets the
			// choose-tag button.
			if (array == null || array.length() == 0) {
				noConnectionsText.setVisibility(View.VISIBLE);
				if (friendUser==null) {
					chooseConnectionButton.setVisibility(View.VISIBLE);
				}
			} else {
				noConnectionsText.setVisibility(View.GONE);
				// Old tag views are cleared before rebuilding, since this runs on every onStart
				// and would otherwise stack duplicates.
				connectionsLayout.removeAllViews();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jObj = array.optJSONObject(i);
					String  tagId=jObj.optString("tid");
					String  name = jObj.optString("tname");
					tagNames.add(name);
					addTagView(tagId,name);
				}
				if (friendUser==null) {
					chooseConnectionButton.setVisibility(View.VISIBLE);
				}
			}
			break;
			
            /**  删除标签*/
		case 3:
			// Nothing to do; deleteTag already removed the name from tagNames.
			break;
			
		case 2:
			noConnectionsText.setVisibility(View.GONE);
			// The id comes from the reply and the name from the button's tag; tagNames is not
			// changed here.
			addTagView(response.optString("tid"), createConnectionButton.getTag().toString());
			break;
			
			case 4:
			// Hiding the button keeps the same request from being sent twice.
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.add_friend_request_success);
			editButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	
    public void loadExperience(String friendId){
    	com.loopj.android.http.RequestParams  params=new com.loopj.android.http.RequestParams();
    	params.put("userId",UserInfo.getUserId());
    	params.put("screat", SoukeApplication.getScreatKey());
    	params.put("friendId",friendId);
    	// Uses the doPost overload with its own handler, so this reply bypasses onSuccess and
    	// onFailure and is handled by UserInfosRequestHandler.
    	doPost("https://api.service.example/index.php?c=user_exp&a=exp_list",params,new UserInfosRequestHandler(this));
    }
    
    
    /**
     * 添加标签 
     * 
     * @param tagId
     *            标签id
     * @param name
     *            标签名称
     */
	 public void addTagView(String tagId, String name) {
       // Each tag is inflated with no parent and then added to connectionsLayout below.
       View  tagView=getLayoutInflater().inflate(R.layout.item_tag, null);
       TextView  tagNameView=(TextView) tagView.findViewById(R.id.tag_name);
       ImageButton  deleteButton=(ImageButton) tagView.findViewById(R.id.tag_del);
       /**  如果不是个人详情，不显示删除按钮*/
       if (friendUser==null) {
			// Only your own card shows the delete button; the listener is attached either way.
			deleteButton.setVisibility(View.VISIBLE);
       }
       deleteButton.setOnClickListener(new TagDeleteClickListener(this,tagView));
       tagNameView.setText(name);
       /**  将标签id和标签名称作为删除的id和名称*/
       deleteButton.setTag(new StringBuilder().append(tagId).append(" , ").append(name).toString());
       connectionsLayout.addView(tagView);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
		// 333 is the request code used when CreateBusinessActivity is started. A result of 666
		// reloads the experience list for whichever card is shown.
		if (resultCode==666&&requestCode==333) {
			/**  重新加载公共服务*/
			if (friendUser==null) {
				loadExperience(UserInfo.getUserId());
			}else {
				loadExperience(friendUser.friendId);
			}
		}
	}
  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;

		case R.id.details_share_btn:
			// The popup and Tencent objects are built once and reused on later clicks.
			if (sharePopup==null) {
				sharePopup=new SharePopup(this);
				sharePopup.setOnDismissListener(new UserInfosPopupDismissListener(this));
				tencentAuth = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext()); 
				shareListener=new ShareListener();
				sharePopup.setTencentListener(shareDialogListener);
			}
			/**  设置分享的链接、title、desc、imageUrl*/
			if (friendUser==null) {
				String  url = "http://m.service.example/myInformation/mycard.php?uid="+UserInfo.getUserId();
				sharePopup.setShareContent(url, UserInfo.getNick(), UserInfo.getIndustry(), UserInfo.getIconPath());
			}else{
				String url = "http://m.service.example/myInformation/mycard.php?uid="+friendUser.friendId;
			    sharePopup.setShareContent(url, friendUser.nickname, friendUser.callingName,AppUtils.getUserIconCachePath(friendUser.friendId));
			}
			maskView.setVisibility(View.VISIBLE);
			sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;
			
	       /**  选择个人标签*/
		case R.id.choose_personal_connections:
			// Built once with the tag list at that moment; showPopup is given the current tagNames
			// on every open.
			if (connectionsPopup==null) {
				connectionsPopup=new SignTagPopup(this,tagNames);
				connectionsPopup.setOnDismissListener(new UserInfosDismissRefreshListener(this));
			}
			maskView.setVisibility(View.VISIBLE);
			connectionsPopup.showPopup(tagNames);
			break;
			
			/**  创建个人标签*/
		case R.id.create_personal_connections:
			// The dialog is created once; its confirm listener handles the entered name.
			if (createTagDialog==null) {
				createTagDialog=new InputDialog(this,false);
				createTagDialog.setTitle(R.string.create_personal_connections);
				createTagDialog.setInputHint(R.string.input_tag);
				createTagDialog.setOkButton(R.string.ok1, new TagNameConfirmListener(this));
			}
			createTagDialog.show();
			break;
			
			/**  添加公共服务*/
		case R.id.choose_public_business:
			Intent   intent=new Intent(this,CreateBusinessActivity.class);
			intent.putExtra("IS_Pulbic", true);
			// Request code 333 pairs with the check in onActivityResult.
			startActivityForResult(intent, 333);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// Routes every typed doPost reply to onSuccess and onFailure in this class.
		setOnSuccessListener(this);
        initViews();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onDismiss() {
	    // Registered only on businessPopup at creation. If an item was deleted in the popup, it is
	    // removed from the adapter and the list is resized; when none remain, the "no data" text
	    // replaces the list.
	    maskView.setVisibility(View.GONE);
		if (businessPopup.deleted) {
		     businessAdapter.removeItem(businessPopup.business);
		     businessAdapter.setListViewHeight(businessList);
		     /**  如果全部数据删除，则显示没有数据*/
		     if (businessAdapter.getCount()==0) {
				businessList.setVisibility(View.GONE);
				noBusinessText.setVisibility(View.VISIBLE);
				}
		     }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Created on the first item tap and reused afterwards; the tapped SellInfo is passed to
		// each show.
		if (businessPopup==null) {
			businessPopup=new BusinessDetailsPopup(this);
            businessPopup.setOnDismissListener(this);
            }
		/**  显示历史服务详情*/
		SellInfo    business=(SellInfo) businessAdapter.getItem(position);
		maskView.setVisibility(View.VISIBLE);
		businessPopup.show(business,getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refreshes the card whenever the activity becomes
		// visible again.
		loadUserInfo();
	}

}
