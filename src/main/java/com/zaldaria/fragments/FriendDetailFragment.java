/*
 * Shows a friend's profile card, tags and public business entries, and lets the user open a chat
 * with the friend or pick one of the entries. The friend must be supplied through setFriend before
 * onActivityCreated, which fills the card and starts two requests. The tag request goes through
 * the ApiCallback path and lands in onResult or onResultCode. The business list uses its own
 * PublicBusinessResponseHandler, which writes into this fragment's package-visible list, progress,
 * text, adapter and scroll fields. Both paths check the paused flag, so responses that arrive
 * after onPause leave the views alone.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.SktChatActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.PublicBusinessAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Friend;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.widgets.CircleImageView;
import com.zaldaria.widgets.CustomLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
                                                           ApiCallback{
    private CircleImageView avatar;
    private TextView nameText;
    private TextView industry;
	private ImageView authIcon;
    private TextView cardIndustry;
    private TextView account;
    private TextView phone;
    private TextView address;
    private TextView email;
    private TextView qq;
    private TextView noConnectionsText;
    private CustomLayout connectionsLayout;
    private ProgressBar connectionsProgress;
    
    /**
     * Friend being shown; it is required before onActivityCreated, which throws if it is still
     * null.
     */
    private Friend friend;
    private BaseActivity activity;
    private ApiRequester requestHelper;
    
    /**
     * Package-visible so that PublicBusinessResponseHandler and ScrollToTopRunnable can update
     * them when the business list arrives.
     */
    ListView publicBusinessList;
    ProgressBar publicBusinessProgress;
    TextView noPublicBusinessText;
    PublicBusinessAdapter businessAdapter;
    ScrollView scrollView;
    
    /**
     * Optional receiver of business-entry taps; while it is unset, taps do nothing.
     */
    private OnBusinessItemSelectedListener businessItemListener;
    
	// Set while paused so that late responses are ignored
	boolean paused = false;
	
	/**
	 * Sent with request type 0; it is the only typed request this fragment makes, so onResult and
	 * onResultCode deal only with tag responses.
	 */
	private void requestUserTags(String uid){
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("uid", uid);
		requestHelper.requestWithType(0, "https://api.service-host.example/index.php?c=ucenter&a=user_tags", params);
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_f_info, container, false);
    }
    
    /**
     * Any failure of the tag request hides the spinner and shows the tag-error prompt in place of
     * the tags.
     */
    @Override
	public void onResultCode(int requestType, int code) {
		if (!paused) {
			connectionsProgress.setVisibility(View.GONE);
			noConnectionsText.setVisibility(View.VISIBLE);
	        noConnectionsText.setText(R.string.request_get_tags_error_prompt);
		}
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the business list only when both codes match the values checked here; any other
        // result is ignored.
        if(resultCode == 0x29a && requestCode == 0x14d){
            loadExperienceList(friend.friendId);
        }
    }

    @Override
    public void onResult(int requestType, JSONObject json) {
		if (!paused) {
			connectionsProgress.setVisibility(View.GONE);
			// Each result entry becomes one tag view built from its tid and tname; a missing or
			// empty array shows the no-tags text instead.
			JSONArray jsonConnections = json.optJSONArray("result");
			if(jsonConnections != null && jsonConnections.length() != 0){
				noConnectionsText.setVisibility(View.GONE);
				for(int i=0; i < jsonConnections.length(); i++){
					JSONObject jsonConnection = jsonConnections.optJSONObject(i);
					addTagView(jsonConnection.optString("tid"), jsonConnection.optString("tname"));
				}
			}else{
				noConnectionsText.setVisibility(View.VISIBLE);
			}
		}
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	this.activity = (BaseActivity)activity;
    	requestHelper = new ApiRequester(this.activity);
    	requestHelper.setCallback(this);
    }
    
    public void setBusinessItemListener(OnBusinessItemSelectedListener listenser){
    	this.businessItemListener = listenser;
    }
    
    public void setFriend(Friend friend){
    	this.friend = friend;
    }
    
    /**
     * Uses request with its own handler instead of the callback set in onAttach, so this response
     * reaches PublicBusinessResponseHandler and never onResult.
     */
    public void loadExperienceList(String friendId){
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("friendId", friendId);
        requestHelper.request("https://api.service-host.example/index.php?c=user_exp&a=exp_list", params, new PublicBusinessResponseHandler(this));
    }
    
    /**
     * Inflates one tag item into connectionsLayout; its delete button gets no click handler here
     * and carries tid + " , " + tname as its tag, for example "7 , design".
     */
    public void addTagView(String tid, String tname){
        View connection = activity.getLayoutInflater().inflate(R.layout.item_tag, null);
        TextView tagName = (TextView)connection.findViewById(R.id.tag_name);
        ImageButton deleteTag = (ImageButton)connection.findViewById(R.id.tag_del);
        deleteTag.setOnClickListener(null);
        tagName.setText(tname);
        deleteTag.setTag(tid+" , "+tname);
        connectionsLayout.addView(connection);
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		authIcon = (ImageView)getView().findViewById(R.id.authentication_iv);
        avatar = (CircleImageView)getView().findViewById(R.id.details_user_logo);
        nameText = (TextView)getView().findViewById(R.id.details_user_name);
        industry = (TextView)getView().findViewById(R.id.details_user_industry);
        cardIndustry = (TextView)getView().findViewById(R.id.visiting_cared_user_industry);
        account = (TextView)getView().findViewById(R.id.visiting_card_account);
        phone = (TextView)getView().findViewById(R.id.visiting_card_phone);
        address = (TextView)getView().findViewById(R.id.visiting_card_address);
        email = (TextView)getView().findViewById(R.id.visiting_card_email);
        qq = (TextView)getView().findViewById(R.id.visiting_card_qq);
        scrollView = (ScrollView)getView().findViewById(R.id.details_scroll);

        // Checked after the view lookups and before any use of friend, so a missing setFriend call
        // fails here with a clear message.
        if(friend == null){
        	throw new NullPointerException("the friend is null");
        }
        
        ImageLoader.getInstance().displayImage(friend.userIcon, avatar);
        nameText.setText(friend.nickname);
        industry.setText(friend.userSign);
        // Business verification wins over personal verification when both are set; with neither,
        // the badge is hidden.
        if(friend.businessVerified){
            authIcon.setVisibility(View.VISIBLE);
            authIcon.setImageResource(R.drawable.icon_authentication_merchant);
        }else if(friend.personalVerified){
            authIcon.setVisibility(View.VISIBLE);
            authIcon.setImageResource(R.drawable.icon_authentication_individual);
        }else{
            authIcon.setVisibility(View.GONE);
        }
        cardIndustry.setText(friend.callingName);
        account.setText(friend.userAccount);
        phone.setText(friend.userPhone);
        address.setText(friend.userArea);
        email.setText(friend.userEmail);
        qq.setText(friend.userQq);
		
		noConnectionsText = (TextView)getView().findViewById(R.id.no_personal_connections);
        connectionsLayout = (CustomLayout)getView().findViewById(R.id.user_personal_connections);
		connectionsProgress  = (ProgressBar)getView().findViewById(R.id.loading_personal_connections);
		// Both requests start here with the friend's id, so each run of onActivityCreated fetches
		// tags and business entries again.
		requestUserTags(friend.friendId);
    	loadExperienceList(friend.friendId);
		
        getView().findViewById(R.id.send_message_btn).setOnClickListener(this);
    	publicBusinessProgress = (ProgressBar)getView().findViewById(R.id.loading_public_business);
        noPublicBusinessText = (TextView)getView().findViewById(R.id.no_public_business);
		publicBusinessList = (ListView)getView().findViewById(R.id.publiuc_business_list);
		publicBusinessList.setOnItemClickListener(this);
		businessAdapter = new PublicBusinessAdapter(activity);
		publicBusinessList.setAdapter(businessAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_message_btn:
				// The friend is passed to the chat screen, and then the host activity is finished
				// so it is not left below the chat.
				Intent intent = new Intent(activity, SktChatActivity.class);
				intent.putExtra("Friend_Extra", friend);
				startActivity(intent);
				getActivity().finish();
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	    // The tapped position indexes the adapter directly, since this list has no header view.
	    SellInfo sellInfo = (SellInfo)businessAdapter.getItem(position);
		if(businessItemListener != null){
			businessItemListener.onBusinessSelected(sellInfo);
		}
	}
}
