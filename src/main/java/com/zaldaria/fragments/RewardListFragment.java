/*
 * Shows a paged, pull-to-refresh list of SellLead items from a server, with a search box in the
 * list header. The list's refresh and load-more listeners call resetAndRefresh and loadMore, which
 * set page and then call requestRewardList. ApiRequester returns each reply to onResult or
 * onResultCode with request type 0 for refresh or 1 for load more. A keyword is committed only by
 * the keyboard's search action or Enter, and emptying the box reloads with an empty keyword.
 * Replies are dropped while the fragment is paused.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zaldaria.R;
import com.zaldaria.activites.MyRewardDetailsActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.RewardAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.SellLead;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardListFragment extends Fragment implements  TextWatcher,
		OnClickListener, OnEditorActionListener, ApiCallback,	com.zaldaria.widgets.zrclist.ZrcItemClickListener {

	private boolean paused = false;
	/**
	 * Null until a search, the clear button or an emptied box assigns it; it is sent as the
	 * keyword parameter.
	 */
	private String keyword;//搜索关键字

	// ui
	private EditText searchEdit; 		//搜索框
	private ImageButton clearSearchButton; 	//清除搜索框字符
	private ZrcListView rewardList; 	//赏金list
	private ImageView emptyView; 		//列表没有项时消息提示

	// 数据传输
	private RewardAdapter rewardAdapter;
	private ApiRequester httpRequestManager;
	/**
	 * 1-based page number sent as p; it is reset to 1 on refresh and incremented before each
	 * load-more request.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a BaseActivity or this cast throws; replies come back to this
		// fragment's onResult and onResultCode.
		httpRequestManager = new ApiRequester((BaseActivity) activity);
		httpRequestManager.setCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;

		// Reloads on every resume, keeping the last committed keyword.
		rewardList.refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initRewardList();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Handles the keyboard's search action or any Enter key event. An empty box only shows a
		// prompt toast and keeps the old keyword. Returning false leaves the event to the editor's
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String tempKeyword = searchEdit.getText().toString();
			if (tempKeyword == null || "".equals(tempKeyword)) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_keyword);
			} else {
				keyword = tempKeyword;

				rewardList.refresh();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.list_search_close: //删除搜索框文字，刷新赏金list
				keyword = "";
				searchEdit.setText("");
				rewardList.refresh();
				break;
	
			default:
				break;
		}
	}

	private void initRewardList() {
		emptyView = (ImageView) getView().findViewById(R.id.no_has_list_result);
		emptyView.setImageResource(R.drawable.pic_no_infos);

		rewardList = (ZrcListView) getView().findViewById(R.id.business_and_reward_list);
		
		// The search box and clear button live in this header, which takes list position 0.
		View header = getActivity().getLayoutInflater().inflate(R.layout.view_search,null); 
		
		searchEdit = (EditText) header.findViewById(R.id.list_search_et);
		searchEdit.setHint(R.string.search_reward);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.addTextChangedListener(this);
		
		clearSearchButton = (ImageButton) header.findViewById(R.id.list_search_close);
		clearSearchButton.setOnClickListener(this);
				
		
		rewardList.addHeaderView(header);

		com.zaldaria.widgets.zrclist.ZrcHeaderView headerView = new com.zaldaria.widgets.zrclist.ZrcHeaderView(getActivity());
		headerView.setTextColor(getResources().getColor(R.color.system));
		headerView.setCircleColor(getResources().getColor(R.color.system));
		rewardList.setHeadable(headerView);
		com.zaldaria.widgets.zrclist.ZrcFooterView footerView = new com.zaldaria.widgets.zrclist.ZrcFooterView(getActivity());
		footerView.setCircleColor(getResources().getColor(R.color.system));
		rewardList.setFootable(footerView);		
		rewardAdapter = new RewardAdapter(getActivity());
		rewardList.setAdapter(rewardAdapter);
		rewardList.setOnRefreshStartListener(new RewardRefreshListener(this));
		rewardList.setOnLoadMoreStartListener(new RewardLoadMoreListener(this));
		rewardList.setOnItemClickListener(this);
	}
	@Override
	public void onResult(int requestType, JSONObject respond) {
		// Replies that arrive while paused are ignored, and the next resume refreshes the list
		// again.
		if (paused)
			return;
		JSONArray rewards = respond.optJSONArray("result");
		if (rewards != null) {
			// Each entry becomes a SellLead, has updateUser applied with the same JSON and takes
			// leadLevel from sellxsflag. All entries are appended to the adapter, which
			// resetAndRefresh empties first.
			ArrayList<SellLead> newArray = new ArrayList<>();
			for (int i = 0; i < rewards.length(); i++) {
				JSONObject temp = rewards.optJSONObject(i);
				SellLead reward = new SellLead(temp);
				reward.updateUser(temp);
				reward.leadLevel = temp.optInt("sellxsflag");
				newArray.add(reward);
			}
			rewardAdapter.addItems(newArray);
			// A missing page_nums reads as 0, so loading more stops. For example, at page 2 of
			// page_nums 4 more pages can load, while at page 4 loading stops.
			int page_nums = respond.optInt("page_nums");
			if (requestType == 0) {
				rewardList.setRefreshSuccess(getString(R.string.refresh_success));
				if (newArray.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else if (requestType == 1) {
				rewardList.setLoadMoreSuccess();
			}
			if (page < page_nums) {
				rewardList.startLoadMore();
			} else {
				rewardList.stopLoadMore();
			}
		} else {
			// Without a result array, a load-more just ends, while a refresh is reported as done
			// and shows the empty image.
			if (requestType == 1) {
				rewardList.stopLoadMore();
			} else if (requestType == 0) {
				rewardList.setRefreshSuccess(getString(R.string.refresh_success));
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		// Position 0 is the search header, so position 1 opens adapter item 0.
		if (position != 0) {
			Intent intent = new Intent(getActivity(), MyRewardDetailsActivity.class);
			SellLead reward = (SellLead) rewardAdapter.getItem(position - 1);

			// SellLead must be Parcelable or Serializable for putExtra to accept it.
			intent.putExtra("Reward_Extra", reward);
			startActivity(intent);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 搜索框中有文字时，有清除文字的按钮，清除后列表为带有keyword=""的新列表
		if ("".equals(searchEdit.getText().toString())) {
			// Emptying the box by any means resets keyword and calls rewardList.refresh() right away.
			clearSearchButton.setVisibility(View.GONE);
			keyword = "";
			rewardList.refresh();
		} else {
			clearSearchButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onResultCode(int requestType, int code) {
		if (paused)
			return;
		// A failed refresh shows the failure text, and a failed load-more just stops the footer.
		if (requestType == 0) {
			rewardList.setRefreshFail(getString(R.string.refresh_failure));
		} else if (requestType == 1) {
			rewardList.stopLoadMore();
		}
	}

	public void requestRewardList(int requestType) {
		// Each request hides the empty image first, and onResult shows it again if a refresh comes
		// back empty.
		emptyView.setVisibility(View.GONE);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("p", page + "");
		params.put("keyword", keyword);

		// requestType comes back in onResult or onResultCode, which is how refresh replies are
		// told apart from load-more replies.
		httpRequestManager.requestWithType(requestType,"https://api.service.example/index.php?c=sellxs&a=my_sellxs_list", params);
	}

	final void resetAndRefresh() {
		page = 1;
		// Emptied before the request, so the refresh reply replaces the list instead of extending
		// it.
		rewardAdapter.clear();
		requestRewardList(0); // 刷新
	}

	final void loadMore() {
		// Advanced before the request, so onResult compares page_nums with the page just fetched.
		page++;
		requestRewardList(1); // 加载更多
	}

}
