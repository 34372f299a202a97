/*
 * Paged list of one client's follow-up records. refresh resets to page 1 and clears the adapter
 * (request type 0), and loadMore asks for the next page (type 1). Both send their request through
 * requestRecords, and the reply reaches onResult or onResultCode, which append records and decide
 * whether more pages can load. Replies that arrive after onStop are dropped. A dropped refresh
 * reply sets pendingRefresh, so onStart reissues the request instead of only asking the list to
 * refresh. setClient must be called before the first request, because every request sends
 * client.ucId.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldaria.R;
import com.zaldaria.activites.CR_DetailsActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.ContactRewardAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.FollowUp;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientRecordFragment extends Fragment implements ApiCallback , ZrcItemClickListener {

	private Client client;
	
	private ImageView emptyView;
	private ZrcListView listView;
	private ContactRewardAdapter adapter;
	private ApiRequester requestHelper;
	/**
	 * True from onStop until the next onStart.
	 */
	private boolean paused = false;
	/** 暂停时到达、没有处理的刷新结果 */
	private boolean pendingRefresh = false;
	/**
	 * 1-based page number sent as p; a failed load-more steps it back.
	 */
	private int page = 1;

	private void initViews() {
		emptyView =(ImageView) getView().findViewById(R.id.no_has_list_result);
		emptyView.setImageResource(R.drawable.pic_no_infos);
		listView = (ZrcListView) getView().findViewById(R.id.business_and_reward_list);
		View view = getActivity().getLayoutInflater().inflate(R.layout.view_list_head, null);
		// This header occupies list position 0, which onItemClick skips.
		listView.addHeaderView(view);
		
		ZrcHeaderView header = new ZrcHeaderView(getActivity());
		header.setTextColor(getResources().getColor(R.color.system));
		header.setCircleColor(getResources().getColor(R.color.system));
		listView.setHeadable(header);
		
		ZrcFooterView footer = new ZrcFooterView(getActivity());
		footer.setCircleColor(getResources().getColor(R.color.system));
		listView.setFootable(footer);
		
		adapter = new ContactRewardAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnRefreshStartListener(new ClientRecordRefreshListener(this));
		listView.setOnLoadMoreStartListener(new ClientRecordLoadMoreListener(this));
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Called by ClientRecordRefreshListener when the list starts a refresh.
	 */
	final void refresh() {
		page = 1;
		adapter.clear();
		requestRecords(0);
	}
	
	/**
	 * Called by ClientRecordLoadMoreListener; page is advanced before the request, so p names the
	 * new page.
	 */
	final void loadMore() {
		page ++;
		requestRecords(1);
	}
	
	private void requestRecords(int requestType) {
		// The empty image is hidden while loading and shown again only when the reply has no
		// records.
		emptyView.setVisibility(View.GONE);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("ucId", client.ucId);
		params.put("p", page+"");
		System.out.println("=Client_Record================" + page);
		requestHelper.requestWithType(requestType, "https://api.crm.example/index.php?c=users_clients&a=client_follows_list", params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		return view;
	}
	
	@Override
	public void onResultCode(int requestType, int code) {
		if (!paused) {
			if (requestType == 0) {
				listView.setRefreshFail(getString(R.string.refresh_failure));
			} else if (requestType == 1) {
				// Undoes the increment from loadMore so the next attempt asks for the same page:
				// going from page 2 to 3 fails, and page goes back to 2.
				page--;
				listView.stopLoadMore();
			}
		} else if (requestType == 0) {
			pendingRefresh = true;
		}
	}

	@Override
	public void onResult(int requestType, JSONObject response) {
		
		if (!paused) {
			// A missing result array ends loading; on a refresh it also shows the empty image.
			JSONArray recordArray = response.optJSONArray("result");
			if (recordArray == null) {
				if (requestType == 1) {
					listView.stopLoadMore();
				} else if (requestType == 0) {
					listView.setRefreshSuccess(getString(R.string.refresh_success));
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				ArrayList<FollowUp> records = new ArrayList<FollowUp>();
				for(int i = 0; i < recordArray.length(); i++) {
					JSONObject arrayItem = recordArray.optJSONObject(i);
					records.add(new FollowUp(arrayItem));
				}
				adapter.addItems(records);
				// page_nums is the total number of pages; optInt gives 0 when it is absent, which
				// stops load-more.
				int pageCount = response.optInt("page_nums");
				if (requestType == 0) {
					listView.setRefreshSuccess(getString(R.string.refresh_success));
					if (records.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else if (requestType == 1) {
					listView.setLoadMoreSuccess();
				}
				// Load-more stays enabled while page is below the total: page 1 of 3 enables it,
				// and page 3 of 3 stops it.
				if (page < pageCount) {
					listView.startLoadMore();
				} else {
					listView.stopLoadMore();
				}
			}
		} else if (requestType == 0) {
			pendingRefresh = true;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		requestHelper = new ApiRequester((BaseActivity)activity);
		requestHelper.setCallback(this);
	}

	public void setClient(Client client) {
		this.client = client;
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position,
			long id) {
		
		// Position 0 is the header added in initViews, so the adapter index is position minus one.
		if (position != 0) {
			Intent intent = new Intent(getActivity(), CR_DetailsActivity.class);
			intent.putExtra("Record_Extra", (FollowUp)adapter.getItem(position-1));
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		paused = false;
		if (pendingRefresh) {
			// 停止时到达的刷新结果没有处理，列表还在刷新：重新请求
			pendingRefresh = false;
			refresh();
		} else {
			// Without a pending refresh, the list's own refresh is started, as on first display.
			listView.refresh();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		paused = true;
	}
}
