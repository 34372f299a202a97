/*
 * Shortcut client search that lists matches for a keyword, page by page. onActivityCreated takes
 * the keyword from UserInfo.getProvince, builds the list and starts a refresh. The list listeners
 * call refresh and loadMore, which send page and keyword through requestSearch as request type 0
 * or 1. onResult turns each result item into a Client, appends it with the keyword, shows the
 * total on refresh and enables load-more while pages remain. onResultCode sends the user towards
 * OpenServiceActivity on code 2, and responses are ignored between onPause and the next onStart or
 * onResume.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.OpenServiceActivity;
import com.zaldaria.activites.ShortcutSearchActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.ClientAdapter3;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CollectDialog;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [概要说明] 快捷搜索
 *
 */
public class ClientSearchFragment extends Fragment implements OnClickListener, ApiCallback{

	private Button searchButton;
	private TextView resultCountText;
	private ImageView emptyView;
	private ZrcListView listView;
	private ClientAdapter3 adapter;
	
	private ApiRequester requestHelper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_client, container, false);
		return view;
	}
	
	/**
	 * Set in onPause and cleared in onStart and onResume; onResult also checks isAdded.
	 */
	private boolean paused = false;
	private int page = 1;
	/**
	 * Replaced in onActivityCreated before the first search, and passed unchanged to
	 * ShortcutSearchActivity.
	 */
	private String keyword = "";
	
	private void initViews() {
		emptyView = (ImageView) getView().findViewById(R.id.no_has_list_result);
		emptyView.setImageResource(R.drawable.pic_no_clients);
		
		listView = (ZrcListView) getView().findViewById(R.id.search_client_result_list);
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.view_list_head, null);
		listView.addHeaderView(view);
		
		ZrcHeaderView header = new ZrcHeaderView(getActivity());
		header.setTextColor(getResources().getColor(R.color.system));
		header.setCircleColor(getResources().getColor(R.color.system));
		listView.setHeadable(header);
		
		ZrcFooterView footer = new ZrcFooterView(getActivity());
		footer.setCircleColor(getResources().getColor(R.color.system));
		listView.setFootable(footer);
		
		adapter = new ClientAdapter3(getActivity());
		listView.setAdapter(adapter);
		listView.setOnRefreshStartListener(new PageRefreshListener(this));
		listView.setOnLoadMoreStartListener(new PageLoadMoreListener(this));
	}
	
	/**
	 * Request type 0; starts over at page 1 with an empty adapter.
	 */
	final void refresh() {
		page = 1;
		adapter.clear();
		requestSearch(0);
	}
	
	final void loadMore() {
		page ++;
		requestSearch(1);
	}
	
	/**
	 * Hides the count and shows the empty image when the total is null, empty or "0". Any other
	 * value, for example "12", is shown together with the current keyword.
	 */
	private void showResultCount(String countString) {
		
		if (countString == null || "".equals(countString) || "0".equals(countString)) {
			resultCountText.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			
			resultCountText.setVisibility(View.VISIBLE);
			resultCountText.setText("当前关键字：\""+keyword+"\"——"+String.format(getString(R.string.search_client_count), countString));
		}
	}
	
	private void requestSearch(int requestType) {
		emptyView.setVisibility(View.GONE);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("p", page+"");
		params.put("keyword", keyword);
		requestHelper.requestWithType(requestType, "https://api.crm.example/index.php?c=sktsearch&a=search", params);
	}
	
	@Override
	public void onResultCode(int requestType, int code) {
		
		if (!paused) {
			switch (code) {
			// With service state 3, the user gets a toast and goes straight to
			// OpenServiceActivity; otherwise a reusable dialog offers to open the service.
			case 2:{
				if (UserInfo.getServiceState() == 3) {
					ToastUtils.showIconToast(ToastUtils.iconPrompt
							, R.string.service_status_2);
					getActivity().startActivity(new Intent(getActivity(), OpenServiceActivity.class));
					// Returns before the list state reset below.
					return;
				} else {
					if (dialog == null) {
						dialog = new CollectDialog(getActivity());
						dialog.setTitleText(getString(R.string.no_open_service));
						dialog.setMessage(getString(R.string.no_open_service_prompt));
						dialog.setOkClickListener(new OpenServiceClickListener(this));
						dialog.setOkText(R.string.open_new);
					}
					dialog.show();
				}
			}
				break;
			default:
				// Other codes show a toast only for a refresh; a failed load-more only stops the
				// footer.
				if (requestType == 0) {
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				} 
				break;
			}
			
			// Ends the pending load-more, or marks the refresh as failed, so the list stops its
			// indicator.
			if (requestType == 1) {
				listView.stopLoadMore();
			} else if (requestType == 0) {
				listView.setRefreshFail(getString(R.string.refresh_failure));
			}
		}
	}
	/**
	 * Built on the first code-2 response and reused afterwards.
	 */
	CollectDialog dialog;
	
	@Override
	public void onResult(int requestType, JSONObject response) {
		
		// isAdded keeps a detached fragment out of this branch, since getString below needs an
		// attached fragment.
		if (!paused && isAdded()) {
			JSONArray companyArray = response.optJSONArray("result");
			if (companyArray == null) {
				if (requestType == 1) {
					listView.stopLoadMore();
				} else if (requestType == 0) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setRefreshSuccess(getString(R.string.refresh_success));
				}
			} else {
				ArrayList<Client> companies = new ArrayList<Client>();
				for(int i = 0; i < companyArray.length(); i++) {
					JSONObject arrayItem = companyArray.optJSONObject(i);
					Client company = new Client();
					// updateCompany fills a fresh Client from each item.
					company.updateCompany(arrayItem);
					companies.add(company);
				}
				adapter.addItemsWithKeyword(companies, keyword);
				// page_nums is the total number of pages: page 2 of 2 stops load-more, and a
				// missing value reads as 0 and stops it too.
				int pageCount = response.optInt("page_nums");
				if (requestType == 0) {
					showResultCount(response.optString("total"));
					listView.setRefreshSuccess(getString(R.string.refresh_success));
					if (companies.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else if (requestType == 1) {
					listView.setLoadMoreSuccess();
				}
				if (page < pageCount) {
					listView.startLoadMore();
				} else {
					listView.stopLoadMore();
				}
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		requestHelper = new ApiRequester((BaseActivity)activity);
		requestHelper.setCallback(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		keyword = UserInfo.getProvince();
		searchButton = (Button)getView().findViewById(R.id.search_btn);
		resultCountText = (TextView) getView().findViewById(R.id.result_count);
		searchButton.setOnClickListener(this);
		
		initViews();
		// Starts the first search as soon as the views exist.
		listView.refresh();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		paused = false;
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
		case R.id.search_btn:{
			Intent searchIntent = new Intent(getActivity(), ShortcutSearchActivity.class);
			searchIntent.putExtra("Keyword_Extra", keyword);
			startActivity(searchIntent);
		}
			break;
		}
	}
	
	// Clears the private Fragment field "mChildFragmentManager" by reflection.
	@Override
	public void onDetach() {
		super.onDetach();
		// A missing field or refused access becomes a RuntimeException thrown from onDetach.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
