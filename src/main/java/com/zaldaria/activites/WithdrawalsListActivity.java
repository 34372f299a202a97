/*
 * Shows the user's withdrawal records in a paged pull-to-refresh list. refresh resets to page 1
 * and clears the adapter, loadMore moves to the next page, and both go through requestList. Its
 * request id, 0 or 1, tells onSuccess and onFailure which list state to finish. The shared page
 * field is compared with the server's page_nums to decide whether more pages can be loaded.
 * onCreate starts the first load through listView.refresh.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.adapter.WithdrawalAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.model.WithdrawRecord;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawalsListActivity extends BaseActivity implements View.OnClickListener, OnSuccessListener
{
    private ImageButton backButton;
    
    private ZrcListView listView;
    private WithdrawalAdapter adapter;
    private ImageView   emptyImage;
    /**
     * One-based page of the latest request; requestList sends it as "p".
     */
    private int         page = 1;
    
    private void initBackButton()
    {
        backButton = (ImageButton) findViewById(R.id.new_head_back);
        backButton.setOnClickListener(this);
    }
    
    private void initViews()
    {
        emptyImage = (ImageView) this.findViewById(R.id.no_has_list_result);
        emptyImage.setImageResource(R.drawable.pic_no_infos);
        
        listView = (ZrcListView) this.findViewById(R.id.withdrwals_list);
        View headView = this.getLayoutInflater().inflate(R.layout.view_list_head, null);
		listView.addHeaderView(headView);
		ZrcHeaderView header = new ZrcHeaderView(this);
		header.setTextColor(this.getResources().getColor(R.color.system));
		header.setCircleColor(this.getResources().getColor(R.color.system));
		listView.setHeadable(header);
		ZrcFooterView footer = new ZrcFooterView(this);
		footer.setCircleColor(this.getResources().getColor(R.color.system));
		listView.setFootable(footer);
        
        adapter = new WithdrawalAdapter(this);
        listView.setAdapter(adapter);
        
        // Both listeners are given this activity; the list calls them when a refresh or a
        // load-more starts.
        listView.setOnRefreshStartListener(new WithdrawalsListRefreshListener(this));
        listView.setOnLoadMoreStartListener(new WithdrawalsListLoadMoreListener(this));
    }
    
    final void refresh()
    {
        page = 1;
        // Clearing first removes the old rows while page 1 loads, so onSuccess's addItems appends
        // to an empty adapter.
        adapter.clearItems();
        requestList(0);
    }
    
    final void loadMore()
    {
        // Incremented before the request, so requestList sends the next page number.
        page++;
        requestList(1);
    }
    
    /**
     * 加载申请记录
     * 0表示刷新
     * 1表示加载下一页
     */
    public void requestList(int requestType)
    {
        // Hidden at the start of every request; onSuccess shows it again only when a refresh
        // returns nothing.
        emptyImage.setVisibility(View.GONE);
        
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("p", String.valueOf(page));
        
        doPost(requestType, "https://api.app-service.example/index.php?c=user_withdrawals&a=application_list", params);
    }

    @Override
    public void onFailure(int requestId, int errorType)
    {
        // Id 0 marks the refresh as failed and id 1 ends the load-more; any other id changes
        // nothing.
        if (requestId == 0)
        {
            listView.setRefreshFail(this.getString(R.string.refresh_failure));
        }
        else if (requestId == 1)
        {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onSuccess(int requestId, JSONObject result)
    {
        // A missing or non-array "result" takes the else branch. Items are appended for both
        // refresh and load-more, because refresh has already cleared the adapter.
        JSONArray array = result.optJSONArray("result");
        
        if (array != null)
        {
            ArrayList<WithdrawRecord> items = new ArrayList<WithdrawRecord>();
            
            for (int i = 0, l = array.length(); i < l; i++)
            {
                JSONObject item = array.optJSONObject(i);
                items.add(new WithdrawRecord(item));
            }
            
            adapter.addItems(items);
            
            // optInt gives 0 when page_nums is absent, which stops load-more below.
            int pageCount = result.optInt("page_nums");
            if (requestId == 0)
            {
                listView.setRefreshSuccess(this.getString(R.string.refresh_success));
                
                if (items.size() == 0)
                {
                    emptyImage.setVisibility(View.VISIBLE);
                }
            }
            else if (requestId == 1)
            {
                listView.setLoadMoreSuccess();
            }
            
            // Example: with page_nums 3, load-more stays enabled after pages 1 and 2, and it stops
            // once page reaches 3.
            if (page < pageCount)
            {
                listView.startLoadMore();
            }
            else
            {
                listView.stopLoadMore();
            }
        }
        else
        {
            // Without an array, a load-more simply stops, and a refresh is treated as a successful
            // empty result.
            if (requestId == 1)
            {
                listView.stopLoadMore();
            }
            else if (requestId == 0)
            {
                listView.setRefreshSuccess(this.getString(R.string.refresh_success));
                emptyImage.setVisibility(View.VISIBLE);
            }
        }
    }
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		    case R.id.new_head_back:
		        onBackPressed();
		        break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_withdrawals_list);
		
		this.setOnSuccessListener(this);
		
		initBackButton();
		initViews();
		
		// Runs after initViews so the refresh and load-more listeners are already attached.
		listView.refresh();
	}
	
}
