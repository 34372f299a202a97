/*
 * Shows one client's sell records in a pull-to-refresh list, one server page at a time. onAttach
 * builds the requester with this fragment as its callback, and setClient must run before
 * onActivityCreated. onResume starts a list refresh, which the list view routes through
 * ListRefreshListener to refresh and then loadData; load-more goes through ListLoadMoreListener to
 * loadMore. Replies come back in onResult or onResultCode, tagged with the request type given to
 * loadData, and the shared page counter decides both the page requested and whether load-more
 * stays on.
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

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.BusinessContactActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.UnbusinessRewardAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.SellInfo;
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

public class ClientBusinessFragment extends Fragment implements ApiCallback,
		ZrcItemClickListener {
	private ZrcListView listView;

	private ImageView emptyView;
	private UnbusinessRewardAdapter businessAdapter;
	private Client client;
	private ApiRequester requester;

	/**
	 * Set true in onPause and false in onResume; while true, replies are dropped without touching
	 * the list.
	 */
	private boolean loading = false;
	/**
	 * 1-based page number sent as "p"; refresh resets it and loadMore advances it.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	
	private void initList() {
		emptyView = (ImageView) getView().findViewById(
				R.id.no_has_list_result);
		emptyView.setImageResource(R.drawable.pic_no_infos);

		listView = (ZrcListView) getView().findViewById(
				R.id.business_and_reward_list);

		// The header takes list position 0, which is why onItemClick skips that position and
		// shifts the others by one.
		View headView = getActivity().getLayoutInflater().inflate(
				R.layout.view_list_head, null);
		listView.addHeaderView(headView);

		ZrcHeaderView headerView = new ZrcHeaderView(getActivity());
		headerView.setTextColor(getResources().getColor(R.color.system));
		headerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setHeadable(headerView);

		ZrcFooterView footerView = new ZrcFooterView(getActivity());
		footerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setFootable(footerView);

		businessAdapter = new UnbusinessRewardAdapter(getActivity());
		businessAdapter.hideContact();
		listView.setAdapter(businessAdapter);

		listView.setOnRefreshStartListener(new ListRefreshListener(this));
		listView.setOnLoadMoreStartListener(new ListLoadMoreListener(this));
		listView.setOnItemClickListener(this);

	}

	// request type 0: refresh, 1: load more
	final void refresh() {
		// Clearing the adapter first makes a refresh replace the rows instead of appending to
		// them.
		page = 1;
		businessAdapter.clearItems();
		loadData(0);
	}

	final void loadMore() {
		// Advanced before the request, so onResult compares the page just loaded against
		// page_nums.
		page++;
		loadData(1);
	}

	@Override
	public void onResultCode(int requestType, int errorCode) {
		// Failures that arrive while paused are ignored and leave the list as it is.
		if (!loading) {
			if (requestType == 0) {
				listView.setRefreshFail(getString(R.string.refresh_failure));
			} else if (requestType == 1) {
				listView.stopLoadMore();
			}
		}
	}

	@Override
	public void onResult(int requestType, JSONObject result) {
		if (loading)
			return;
		JSONArray array = result.optJSONArray("result");
		if (array != null) {
			ArrayList<SellInfo> items = new ArrayList<SellInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject data = array.optJSONObject(i);
				SellInfo item = new SellInfo(data);
				// Each record is shown with the signed-in user's icon and nickname, overwriting
				// whatever the constructor set.
				item.userIcon = UserInfo.getIcon();
				item.userNickname = UserInfo.getNick();
				items.add(item);
			}
			businessAdapter.addItems(items);

			// optInt gives 0 when page_nums is absent, which stops loading. Example: page 2 with
			// page_nums 3 keeps load-more on; page 3 stops it.
			int totalPage = result.optInt("page_nums");
			if (requestType == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				// Only a refresh with no rows shows the empty image; an empty load-more page keeps
				// the rows already shown.
				if (items.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else if (requestType == 1) {
				listView.setLoadMoreSuccess();
			}
			if (page < totalPage) {
				listView.startLoadMore();
			} else {
				listView.stopLoadMore();
			}
		} else {
			// A reply without a result array ends loading; on refresh it also shows the empty
			// image.
			if (requestType == 1) {
				listView.stopLoadMore();
			} else if (requestType == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		requester = new ApiRequester((BaseActivity) activity);
		requester.setCallback(this);
	}

	public void setClient(Client client) {
		this.client = client;
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position,
			long id) {
		if (position != 0) {
			Intent intent = new Intent(getActivity(), BusinessContactActivity.class);
			SellInfo sell = (SellInfo) businessAdapter.getItem(position - 1);
			// Copies the client and the user's industry into the record; sellCode and sellNote
			// carry the user's province and city here.
			sell.clientsId = client.ucId;
			sell.clientsName = client.clientsName;
			sell.clientCalling = UserInfo.getIndustry();
			sell.sellCode = UserInfo.getProvince();
			sell.sellNote = UserInfo.getCity();
			intent.putExtra("Business_Extra", sell);
			intent.putExtra("IsShowAreaIndusty", false);
			startActivity(intent);
		}
	}

	public void loadData(int requestType) {
		// Hidden before every request; onResult shows it again only for an empty refresh.
		emptyView.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("ucId", client.ucId);
		params.put("p", page + "");
		requester.requestWithType(requestType,
				"https://api.leads.example/index.php?c=users_clients&a=client_sell_list", params);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stops early when setClient was not called, since loadData and onItemClick read client
		// fields.
		if (client == null) {
			throw new NullPointerException(toString() + ": client is null'");
		}
		initList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag before the refresh lets its reply through; each resume reloads from
		// page 1.
		loading = false;
		listView.refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		loading = true;
	}

}
