/*
 * Shows the user's product sale orders in a paged pull-to-refresh list and lets a long press
 * delete one. A refresh resets page to 1, clears the adapter and sends type 0; a load-more
 * increments page and sends type 1; a delete sends type -99. onResult appends each page's items,
 * shows an empty image when a refresh returns nothing, and keeps load-more on while page is below
 * the server's page_nums. Replies that arrive while paused are dropped.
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
import com.zaldaria.activites.MyBusinessOrderDetailsActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.BusinessOrderAdapter;
import com.zaldaria.adapter.OrderActionListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Product;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.ChooseDialog;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessListFragment extends Fragment implements OrderActionListener,
		ApiCallback {

	private ZrcListView listView;
	private ImageView emptyImage;

	private BaseActivity activity;
	private ApiRequester requestSender;
	private BusinessOrderAdapter adapter;
	ChooseDialog orderMenu;
	/**
	 * Set in onPause and cleared in onResume; while true, both API callbacks return before
	 * touching any view.
	 */
	private boolean stopped = false;
	/**
	 * 1-based page number sent with each list request; reset by refresh and advanced by loadMore.
	 */
	private int page = 1;

	/**
	 * Row to remove when a delete reply succeeds. OrderMenuItemListener sets it just before
	 * deleteOrder; -1 means no row.
	 */
	int clickedIndex = -1;

	public BusinessListFragment() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();
		stopped = false;
		listView.refresh();
	}

	@Override
	public void onPause() {
		stopped = true;
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_list,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
	}

	private void initViews() {
		emptyImage = (ImageView) getView().findViewById(R.id.no_has_list_result);
		emptyImage.setImageResource(R.drawable.pic_no_infos);
		listView = (ZrcListView) getView().findViewById(R.id.business_and_reward_list);
		View view = getActivity().getLayoutInflater().inflate(R.layout.view_list_head, null);
		listView.addHeaderView(view);

		ZrcHeaderView headerView = new ZrcHeaderView(getActivity());
		headerView.setTextColor(getResources().getColor(R.color.system));
		headerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setHeadable(headerView);

		ZrcFooterView footerView = new ZrcFooterView(getActivity());
		footerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setFootable(footerView);

		adapter = new BusinessOrderAdapter(getActivity());
		adapter.setOrderListener(this);
		listView.setAdapter(adapter);

		// Interactive with Callback
		listView.setOnRefreshStartListener(new RefreshListener(this));
		listView.setOnLoadMoreStartListener(new LoadMoreListener(this));
	}

	final void refresh() {
		page = 1;
		// onResult always appends with addItems, so clearing here makes a refresh replace the list
		// instead of extending it.
		adapter.clear();
		requestOrders(0);
	}

	final void loadMore() {
		// onResult compares this advanced page with page_nums to decide whether more pages remain.
		page++;
		requestOrders(1);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
		requestSender = new ApiRequester((BaseActivity) activity);
		requestSender.setCallback(this);
	}

	public void requestOrders(int requestType) {
		// Hides the empty-state image while a request is pending; onResult shows it again if a
		// refresh comes back empty.
		emptyImage.setVisibility(View.GONE);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("p", String.valueOf(page));
		requestSender.requestWithType(requestType, "https://api.example/index.php?c=productsale&a=my_productsale_get", params);
	}

	public void deleteOrder(String psId) {
		activity.showProgress(R.string.delete_ing);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("psid", psId);
		// Type -99 keeps delete replies apart from the 0 and 1 list types in both callbacks.
		requestSender.requestWithType(-99, "https://api.example/index.php?c=productsale&a=del_my_productsale",
				params);
	}

	/*
	 * Interface ApiCallback
	 */
	@Override
	public void onResultCode(int requestType, int resultCode) {
		// Replies after onPause() are dropped without touching the views.
		if (stopped) {
			return;
		}
		// On failure, a delete hides progress and shows a toast, a refresh marks the header as
		// failed, and a load-more stops the footer.
		if (-99 == requestType) {
			activity.hideProgress();
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.message_failure);
		} else if (requestType == 0) {
			listView.setRefreshFail(getString(R.string.refresh_failure));
		} else if (requestType == 1) {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onResult(int requestType, JSONObject jsonObject) {
		if (stopped) {
			return;
		}
		if (-99 == requestType) {
			activity.hideProgress();
			UserInfo.setBorderCount(UserInfo.getBorderCount() - 1);
			// The row chosen in the long-press menu is removed locally instead of reloading the
			// list.
			if (clickedIndex != -1)
				adapter.removeAt(clickedIndex);
		} else {
			JSONArray array = jsonObject.optJSONArray("result");
			// A missing result array ends handling: a load-more just stops, and a refresh counts
			// as successful with the empty image shown.
			if (array == null) {
				if (requestType == 1) {
					listView.stopLoadMore();
				} else if (requestType == 0) {
					listView.setRefreshSuccess(getString(R.string.refresh_success));
					emptyImage.setVisibility(View.VISIBLE);
				}
				return;
			}
			ArrayList list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				Product order = new Product();
				order.updateBasicInfo(obj);
				list.add(order);
			}
			adapter.addItems(list);

			// optInt returns 0 when page_nums is missing, which turns load-more off below. For
			// example, page 1 of 3 keeps load-more on, while page 3 of 3 turns it off.
			int nums = jsonObject.optInt("page_nums");
			// Determine weather has more orders.
			if (requestType == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				if (list.size() == 0) {
					emptyImage.setVisibility(View.VISIBLE);
				}
			} else if (requestType == 1) {
				listView.setLoadMoreSuccess();
			}
			if (page < nums) {
				listView.startLoadMore();
			} else {
				listView.stopLoadMore();
			}
		}

	}

	@Override
	public void onOrderClick(int position, Product order) {
		Intent intent = new Intent(getActivity(), MyBusinessOrderDetailsActivity.class);
		intent.putExtra("Business_Order", order);
		startActivity(intent);
	}

	@Override
	public void onOrderLongClick(int position, Product order) {
		// The single menu entry is keyed by strid and listener; its listener deletes this order
		// and remembers its position.
		HashMap map = new HashMap();
		map.put("strid", R.string.message_business_order);
		map.put("listener", new OrderMenuItemListener(this, position, order));
		// A new dialog is built on each long press and kept in orderMenu so that
		// OrderMenuItemListener can dismiss it.
		orderMenu = new ChooseDialog(activity,
				new HashMap[] { map });
		orderMenu.show();
	}

}
