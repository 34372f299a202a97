/*
 * Shows a paged list of assistant messages from the server, requesting news type 3 one page at a
 * time and feeding the parsed AssistantMessage objects into a BusinessAssistantAdapter. refresh
 * and loadNextPage set pageIndex and then call loadList, which posts with requestType 0 or 1.
 * onSuccess and onFailure use that same code to decide whether to settle the pull-to-refresh or
 * the load-more state of the ZrcListView. pageIndex is the shared state, so it must be updated
 * before each post because loadList reads it to build the p parameter.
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
import com.zaldaria.adapter.BusinessAssistantAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.AssistantMessage;
import com.zaldaria.model.UserInfo;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageRemindActivity extends BaseActivity implements View.OnClickListener, OnSuccessListener {

	private TextView titleView;
	private ImageButton backButton;
	private ZrcListView listView;
	private ImageView emptyView;

	private BusinessAssistantAdapter adapter;
	/**
	 * 1-based number of the page last requested; refresh resets it to 1 and loadNextPage advances
	 * it before posting.
	 */
	private int pageIndex = 1;

	private void initHead() {
		findViewById(R.id.head_btn_search).setVisibility(View.GONE);
		findViewById(R.id.head_btn_1).setVisibility(View.GONE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleView = (TextView) findViewById(R.id.new_head_text);

		titleView.setText(R.string.remind_assistant_list);
		backButton.setOnClickListener(this);
	}

	/**
	 * requestType goes out through doPost and comes back in onSuccess or onFailure: 0 marks a
	 * fresh first page, 1 an appended page. The empty image is hidden first, so it only reappears
	 * if this response turns out empty.
	 */
	private void loadList(int requestType) {
		emptyView.setVisibility(View.GONE);

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("newstype", "3");

		// Example: after two loadNextPage calls pageIndex is 3, so the request carries p=3.
		params.put("p", new StringBuilder().append(pageIndex).toString());

		doPost(requestType, "https://api.sales-leads.example/index.php?c=news&a=news_list", params);
	}

	private void initList() {
		emptyView = (ImageView) findViewById(R.id.no_has_list_result);

		listView = (ZrcListView) findViewById(R.id.public_message_list);

		View v = getLayoutInflater().inflate(R.layout.view_list_head, null);
		listView.addHeaderView(v);

		ZrcHeaderView headView = new ZrcHeaderView(this);
		headView.setTextColor(getResources().getColor(R.color.system));
		headView.setCircleColor(getResources().getColor(R.color.system));
		listView.setHeadable(headView);

		ZrcFooterView footView = new ZrcFooterView(this);
		footView.setCircleColor(getResources().getColor(R.color.system));
		listView.setFootable(footView);

		adapter = new BusinessAssistantAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnRefreshStartListener(new RemindRefreshListener(this));
		listView.setOnLoadMoreStartListener(new RemindLoadMoreListener(this));
	}

	final void refresh() {
		// Clearing the adapter before the request makes a refresh replace the rows instead of
		// appending the new first page below the old ones.
		pageIndex = 1;
		adapter.clearItems();
		loadList(0);
	}

	final void loadNextPage() {
		pageIndex++;
		loadList(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

		// Registered before the first request is started below.
		setOnSuccessListener(this);

		initHead();
		initList();

		listView.refresh();
	}

	@Override
	public void onSuccess(int requestType, JSONObject result) {
		JSONArray array = result.optJSONArray("result");
		if (array != null) {
			ArrayList<AssistantMessage> list = new ArrayList<AssistantMessage>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);

				AssistantMessage message = new AssistantMessage();
				message.parseMessage(object);

				list.add(message);
			}
			// Items are appended in server order; for a refresh the adapter was already cleared,
			// so they become the whole list.
			adapter.addItems(list);

			int pageNums = result.optInt("page_nums");
			if (requestType == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				if (list.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else if (requestType == 1) {
				listView.setLoadMoreSuccess();
			}

			// Example: page_nums 3 with pageIndex 1 keeps load-more running; once pageIndex
			// reaches 3 it stops. A missing page_nums reads as 0 through optInt and also stops it.
			if (pageIndex < pageNums) {
				listView.startLoadMore();
			} else {
				listView.stopLoadMore();
			}

		} else {
			// No result array: a load-more just stops, while a refresh is still reported as
			// finished and the empty image is shown.
			if (requestType == 1) {
				listView.stopLoadMore();
			} else if (requestType == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onFailure(int requestType, int error) {
		// A failed refresh reports failure on the header; a failed page load only stops load-more
		// and leaves the rows already shown.
		if (requestType == 0) {
			listView.setRefreshFail(getString(R.string.refresh_failure));
		} else if (requestType == 1) {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		}
	}
}
