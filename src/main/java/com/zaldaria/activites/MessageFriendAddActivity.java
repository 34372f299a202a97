/*
 * Shows friend-add messages (newstype 1) as a single list that only supports pull-to-refresh.
 * initList turns load-more off, so no page number is sent. requestFriendAdds posts with request
 * code 0. onSuccess builds items with parseWithIcon, appends them to the adapter and ends the
 * refresh. On failure it shows a toast and marks the refresh as failed.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.adapter.FriendAddAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.AssistantMessage;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加好友消息列表
 */
public class MessageFriendAddActivity extends BaseActivity implements 
		View.OnClickListener, OnSuccessListener
{
	private TextView titleView;
	private ImageButton backButton;
	
	private ZrcListView friendListView;
	private ImageView emptyView;
	/**
	 * Package-visible, unlike the other fields.
	 */
	FriendAddAdapter friendAdapter;
	
	/**
	 * 绑定控件
	 */
	private void bindViews()
	{
		this.findViewById(R.id.head_btn_search).setVisibility(View.GONE);
		this.findViewById(R.id.head_btn_1).setVisibility(View.GONE);
		backButton = (ImageButton) this.findViewById(R.id.new_head_back);
		titleView = (TextView) this.findViewById(R.id.new_head_text);
		titleView.setText(R.string.add_assistant);
		backButton.setOnClickListener(this);	
	}
	
	/**
	 * 初始化列表
	 */
	private void initList()
	{
		emptyView = (ImageView) this.findViewById(R.id.no_has_list_result); 
		friendListView = (ZrcListView) this.findViewById(R.id.public_message_list);
		View headView = getLayoutInflater().inflate(R.layout.view_list_head, null);
		friendListView.addHeaderView(headView);
		com.zaldaria.widgets.zrclist.ZrcHeaderView headerView = new com.zaldaria.widgets.zrclist.ZrcHeaderView(this);
		headerView.setTextColor(getResources().getColor(R.color.system));
		headerView.setCircleColor(getResources().getColor(R.color.system));
		friendListView.setHeadable(headerView);
		friendAdapter = new FriendAddAdapter(this);
		friendListView.setAdapter(friendAdapter);
		friendListView.setOnRefreshStartListener(new FriendAddRefreshListener(this));
		
		// Turns load-more off because this list has no pages.
		friendListView.stopLoadMore();
	}
	
	/**
	 * 请求加好友消息
	 */
	final void requestFriendAdds()
	{
		// Hidden before each request; onSuccess shows it again when no items come back.
		emptyView.setVisibility(View.GONE);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("newstype", "1");
		this.doPost(0, "https://api.service.example/index.php?c=news&a=news_list", params);
	}
	
	/**
	 * 请求失败
	 */
	@Override
	public void onFailure(int requestCode, int errorCode)
	{
		// Only one request is made here, so the request code is not checked.
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
		friendListView.setRefreshFail(getString(R.string.refresh_failure));
	}
	
	/**
	 * 请求成功
	 */
	@Override
	public void onSuccess(int requestCode, JSONObject json)
	{
		JSONArray bizMessageArray = json.optJSONArray("result");
		if (bizMessageArray != null)
		{
			ArrayList<AssistantMessage> addMessageList = new ArrayList<AssistantMessage>();
			for (int i = 0; i < bizMessageArray.length(); i++)
			{
				JSONObject bizMessageObj = bizMessageArray.optJSONObject(i);
				AssistantMessage assistantMessage = new AssistantMessage();
				assistantMessage.parseWithIcon(bizMessageObj);
				addMessageList.add(assistantMessage);
			}
			// addItems is given the new items; the adapter is not cleared here before adding.
			friendAdapter.addItems(addMessageList);
			friendListView.setRefreshSuccess(getString(R.string.refresh_success));
			// A result array with no entries shows the empty image, the same as a missing array.
			if (addMessageList.size() == 0)
			{
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			friendListView.setRefreshSuccess(getString(R.string.refresh_success));
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.new_head_back:
			this.onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_list);
		this.setOnSuccessListener(this);
		
		this.bindViews();
		this.initList();
		
		// Starting a refresh fires FriendAddRefreshListener, which triggers the first load.
		friendListView.refresh();
	}
}
