/*
 * Shows a paged list of business assistant messages (newstype 2) with pull-to-refresh and
 * load-more. A refresh resets pageIndex to 1, clears the adapter and requests with code 0.
 * Load-more increments pageIndex and requests with code 1. onSuccess turns the result array into
 * AssistantMessage items and appends them. It then compares pageIndex with page_nums to decide
 * whether more pages can load. onCreate starts the first load by calling refresh on the list.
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
import com.zaldaria.adapter.BusinessAssistantAdapter2;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.AssistantMessage;
import com.zaldaria.model.UserInfo;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商务助理消息列表
 */
public class MessageBusinessActivity extends BaseActivity implements 
		View.OnClickListener, OnSuccessListener
{
	private TextView titleView;
	private ImageButton backButton;
	
	private ZrcListView messageListView;
	private ImageView emptyView;
	private BusinessAssistantAdapter2 messageAdapter;
	/**
	 * Page numbers start at 1. refreshList and loadMoreList change this value, requestMessages
	 * sends it, and onSuccess compares it with the page count.
	 */
	private int pageIndex = 1;
	
	/**
	 * 绑定控件
	 */
	private void bindViews()
	{
		this.findViewById(R.id.head_btn_search).setVisibility(View.GONE);
		this.findViewById(R.id.head_btn_1).setVisibility(View.GONE);
		backButton = (ImageButton) this.findViewById(R.id.new_head_back);
		titleView = (TextView) this.findViewById(R.id.new_head_text);
		titleView.setText(R.string.business_assistant_list);
		backButton.setOnClickListener(this);	
	}
	
	/**
	 * 请求商务助理信息
	 * @Title: requestMessages 
	 * @param requestCode
	 * @return void
	 */
	private void requestMessages(int requestCode)
	{
		// The empty image is hidden before each request and shown again only if onSuccess finds
		// nothing.
		emptyView.setVisibility(View.GONE);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("newstype", "2");
		params.put("p", pageIndex + "");
		this.doPost(requestCode, "https://api.service.example/index.php?c=news&a=news_list", params);
	}
	
	/**
	 * 初始化列表
	 */
	private void initList()
	{
		emptyView = (ImageView) this.findViewById(R.id.no_has_list_result);
		messageListView = (ZrcListView) this.findViewById(R.id.public_message_list);
		// Inflated with a null parent and added as a plain list header, separate from the
		// pull-to-refresh header view.
		View headView = getLayoutInflater().inflate(R.layout.view_list_head, null);
		messageListView.addHeaderView(headView);
		com.zaldaria.widgets.zrclist.ZrcHeaderView headerView = new com.zaldaria.widgets.zrclist.ZrcHeaderView(this);
		headerView.setTextColor(getResources().getColor(R.color.system));
		headerView.setCircleColor(getResources().getColor(R.color.system));
		messageListView.setHeadable(headerView);
		
		com.zaldaria.widgets.zrclist.ZrcFooterView zrcFooterView = new com.zaldaria.widgets.zrclist.ZrcFooterView(this);
		zrcFooterView.setCircleColor(getResources().getColor(R.color.system));
		messageListView.setFootable(zrcFooterView);
		
		messageAdapter = new BusinessAssistantAdapter2(this);
		messageListView.setAdapter(messageAdapter);
		
		// refreshList and loadMoreList are package-visible, so listener classes in the same
		// package can call them.
		messageListView.setOnRefreshStartListener(new BusinessRefreshListener(this));
		messageListView.setOnLoadMoreStartListener(new BusinessLoadMoreListener(this));
	}
	
	final void refreshList()
	{
		pageIndex = 1;
		// Clearing before the request means the list is empty until the first page arrives.
		messageAdapter.clear();
		this.requestMessages(0);
	}
	
	final void loadMoreList()
	{
		// Incremented before the request so the p parameter names the next page; after page 1 this
		// asks for page 2.
		pageIndex++;
		this.requestMessages(1);
	}
	
	/**
	 * 请求失败
	 */
	@Override
	public void onFailure(int requestCode, int errorCode)
	{
		// A refresh failure shows the failure text; a load-more failure just stops the footer
		// loading.
		if (requestCode == 0)
		{
			messageListView.setRefreshFail(getString(R.string.refresh_failure));
		}
		else if (requestCode == 1)
		{
			messageListView.stopLoadMore();
		}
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
			ArrayList<AssistantMessage> assistantMessageList = new ArrayList<AssistantMessage>();
			for (int i = 0; i < bizMessageArray.length(); i++)
			{
				JSONObject bizMessageObj = bizMessageArray.optJSONObject(i);
				AssistantMessage assistantMessage = new AssistantMessage();
				assistantMessage.parseWithCallback(bizMessageObj);
				assistantMessageList.add(assistantMessage);
			}
			messageAdapter.addItems(assistantMessageList);
			
			// optInt returns 0 when page_nums is missing, so the check below stops load-more.
			int pageCount = json.optInt("page_nums");
			
			if (requestCode == 0)
			{
				messageListView.setRefreshSuccess(getString(R.string.refresh_success));
				// The empty image appears only for an empty refresh, not for an empty extra page.
				if (assistantMessageList.size() == 0)
				{
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			else if (requestCode == 1)
			{
				messageListView.setLoadMoreSuccess();
			}
			// With pageIndex 2 and page_nums 3, loading continues; with pageIndex 3, it stops.
			if (pageIndex < pageCount)
			{
				messageListView.startLoadMore();
			}
			else
			{
				messageListView.stopLoadMore();
			}
		}
		else
		{
			// With no result array, load-more stops, or a refresh completes and shows the empty
			// image.
			if (requestCode == 1)
			{
				messageListView.stopLoadMore();
			}
			else if (requestCode == 0)
			{
				messageListView.setRefreshSuccess(getString(R.string.refresh_success));
				emptyView.setVisibility(View.VISIBLE);
			}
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
		
		// Starting the refresh animation fires the refresh listener, which makes the first
		// request.
		messageListView.refresh();
	}
}
