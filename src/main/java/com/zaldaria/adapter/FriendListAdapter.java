package com.zaldaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Friend;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.ChooseDialog;
import com.zaldaria.widgets.CircleImageView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 通讯录适配器
 */
public class FriendListAdapter extends BaseAdapter implements ApiCallback{
	private LayoutInflater inflater;
	private ArrayList friends;
	private ApiRequester requestClient;
	BaseActivity activity;
	int pendingPosition;
	ChooseDialog loadingDialog;
	
	public FriendListAdapter(BaseActivity activity){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		requestClient = new ApiRequester(activity);
		requestClient.setCallback(this);
		friends = new ArrayList();
	}
	
	//删除好友
	void deleteFriend(String friId){
		activity.showProgress(R.string.delete_friend_ing);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("friendId", friId);
		requestClient.requestWithType(0, "https://api.service.example/index.php?c=friends&a=delete_friend", params);
	}
	
	public void clear(){
		friends.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 删除好友
	 */
	public void removeItem(int position){
		try{
			friends.remove(position);
			notifyDataSetChanged();
		}catch(Exception e){
			System.out.println(e);
		}
	}

	/**
	 * 请求出错
	 */
	@Override
	public void onResultCode(int resultCode, int code) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}
	
	

	/**
	 * 成功响应
	 */
	@Override
	public void onResult(int resultCode, JSONObject object) {
		removeItem(pendingPosition);
	}
	

	public void addFriends(ArrayList<Friend> addedFriends){
		if(friends.size() >= 300){
			int size = AppUtils.defaultLength;
			for(int i=0;i<size;i++) friends.remove(0);
		}
		friends.addAll(addedFriends);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		if(convertView == null){
			holder = new FriendViewHolder(this);
			convertView = inflater.inflate(R.layout.item_friend, null);
			holder.logoView = (CircleImageView)convertView.findViewById(R.id.item_user_logo);
			holder.nameView = (TextView)convertView.findViewById(R.id.item_user_name);
			holder.industryView = (TextView)convertView.findViewById(R.id.item_user_industry);
			holder.messageCountView = (TextView)convertView.findViewById(R.id.message_count);
			holder.authenticationView = (ImageView)convertView.findViewById(R.id.authentication_iv);
			convertView.setTag(holder);
		}else{
			holder = (FriendViewHolder)convertView.getTag();
		}
		Friend friend = (Friend)friends.get(position);
		ImageLoader.getInstance().displayImage(friend.userIcon, holder.logoView);
		holder.nameView.setText(friend.nickname);
		holder.industryView.setText(friend.callingName);
		//新消息
		if(friend.unreadCount > 0){
			holder.messageCountView.setVisibility(View.VISIBLE);
			holder.messageCountView.setText(friend.unreadCount + "");
		}else{
			holder.messageCountView.setVisibility(View.INVISIBLE);
		}
		//认证
		if(friend.businessVerified){
			holder.authenticationView.setVisibility(View.VISIBLE);
			holder.authenticationView.setImageResource(R.drawable.icon_authentication_merchant);
		} else if(friend.personalVerified){
			holder.authenticationView.setVisibility(View.VISIBLE);
			holder.authenticationView.setImageResource(R.drawable.icon_authentication_individual);
		} else{
			holder.authenticationView.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new FriendItemClickListener(this, friend));
		convertView.setOnLongClickListener(new FriendItemLongClickListener(this, position, friend));
		return convertView;
	}
	
	
}
