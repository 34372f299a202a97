/*
 * Shows a paged list of SellInfo entries fetched from a web API, with a panel for keyword, stage
 * and source filters. The list's refresh-start listener, BusinessRefreshListener2, calls
 * refresh(), which resets to page 1, clears the adapter and calls loadData with request type 0.
 * Its load-more listener, BusinessLoadMoreListener2, calls loadMore(), which asks for the next
 * page with type 1. ApiRequester answers through onResult or onResultCode, and the request type
 * decides whether the list's refresh or load-more state is ended. Filter choices live in fields
 * that loadData reads on every request, so a change applies from the next request on.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaldaria.R;
import com.zaldaria.activites.BusinessContactActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.MyBusinessRewardAdapter;
import com.zaldaria.adapter.StageFilterAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for text edits, clicks, filter-list picks, API replies and list row
 * taps; the two onItemClick overloads are told apart by parameter type.
 */
public class BusinessListFragment3 extends Fragment implements
	TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
	ApiCallback, ZrcItemClickListener {

	private EditText searchEdit;
	private ImageButton searchCloseButton;
	private Button listFilterButton;
	private ImageView emptyImageView;

	private ZrcListView listView;
	private MyBusinessRewardAdapter listAdapter;

	private ApiRequester requester;
	/**
	 * True between onPause and onResume; while true, API replies are not applied to the views.
	 */
	private boolean paused = false;
	/** 暂停时到达、没有处理的刷新结果 */
	private boolean pendingRefresh = false;
	
	/**
	 * Search term sent with every request; an empty box or a reset leaves it as the empty string.
	 */
	private String keyword = "";
	/**
	 * One-based page sent as parameter p; refresh sets it to 1 and loadMore increments it before
	 * requesting.
	 */
	private int page = 1;
	
	/**
	 * Package-visible so BusinessFilterAnimListener can hide them when the hide animation ends.
	 */
	View filterPanel, maskView;
	private Animation showAnimation, hideAnimation;
	private Button advanceStageButton, businessSourceButton, resetButton, okButton;

	/**
	 * Picked option index in the stage list and in the source list; index 0 is not sent, so it
	 * leaves that filter off.
	 */
	private int selectedStage = 0;
	private int selectedFrom = 0;
	/**
	 * Option array the filter list is showing; it starts on stages, and the two tab buttons in
	 * onClick switch it.
	 */
	private int filterArrayId = R.array.t_business_stage;
	
	private ListView filterListView;
	private StageFilterAdapter filterAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_business_list, container,
				false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound here, before onResume, which reads searchEdit and listView.
		initListView();
		initFilterPanel();
	}
	
	private void initListView() {
		emptyImageView = (ImageView) getView().findViewById(R.id.no_has_list_result);
		emptyImageView.setImageResource(R.drawable.pic_no_infos);
		listView = (ZrcListView) getView().findViewById(R.id.business_and_reward_list);

		// Filter button as list header
		View filterView = getActivity().getLayoutInflater().inflate(
				R.layout.view_filter, null);
		listFilterButton = (Button) filterView.findViewById(R.id.list_filter_btn);
		listFilterButton.setOnClickListener(this);
		// The filter-button row is a header, so it takes list position 0 and shifts every data row
		// by one (see onItemClick).
		listView.addHeaderView(filterView);

		// Pull-to-refresh header
		ZrcHeaderView headerView = new ZrcHeaderView(getActivity());
		headerView.setTextColor(getResources().getColor(R.color.system));
		headerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setHeadable(headerView);

		// Load-more footer
		ZrcFooterView footerView = new ZrcFooterView(getActivity());
		footerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setFootable(footerView);

		listAdapter = new MyBusinessRewardAdapter(getActivity());
		listView.setAdapter(listAdapter);
		listView.setOnRefreshStartListener(new BusinessRefreshListener2(this));
		listView.setOnLoadMoreStartListener(new BusinessLoadMoreListener2(this));
		listView.setOnItemClickListener((ZrcItemClickListener) this);
	}
	
	private void initFilterPanel() {
		filterPanel = getView().findViewById(R.id.filter_panel);
		maskView = getView().findViewById(R.id.mask);
		maskView.setOnClickListener(this);
		
		showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.visiting_card_input);
		hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.visiting_card_output);
		// Only the hide animation has a listener: panel and mask stay visible until it ends.
		hideAnimation.setAnimationListener(new BusinessFilterAnimListener(this));

		searchEdit = (EditText) getView().findViewById(R.id.list_search_et);
		searchEdit.setHint(R.string.search_business);
		searchEdit.addTextChangedListener(this);
		searchCloseButton = (ImageButton) getView().findViewById(R.id.list_search_close);
		searchCloseButton.setOnClickListener(this);
		
		advanceStageButton = (Button) getView().findViewById(R.id.filter_advance_stage_btn);
		businessSourceButton = (Button) getView().findViewById(R.id.filter_business_source_btn);
		resetButton = (Button) getView().findViewById(R.id.filter_reset_btn);
		okButton = (Button) getView().findViewById(R.id.filter_ok_btn);
		advanceStageButton.setOnClickListener(this);
		businessSourceButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		filterListView = (ListView) getView().findViewById(R.id.choose_item_list);
		filterAdapter = new StageFilterAdapter(getActivity());
		filterListView.setAdapter(filterAdapter);
		filterListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must be a BaseActivity, or this cast throws ClassCastException; the
		// requester reports back to this fragment through ApiCallback.
		requester = new ApiRequester((BaseActivity) activity);
		requester.setCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;

		// Puts the committed keyword back in the box, dropping text that was typed but not
		// confirmed with OK.
		searchEdit.setText(keyword);
		if (pendingRefresh) {
			// 暂停时到达的刷新结果没有处理，列表还在刷新：重新请求
			pendingRefresh = false;
			refresh();
		} else {
			// Otherwise the list's own refresh() is started; BusinessRefreshListener2 was set as
			// its refresh-start listener in initListView.
			listView.refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	final void refresh() {
		// Clearing first makes the page-1 rows that onResult adds replace the old rows instead of
		// being appended.
		page = 1;
		listAdapter.clearItems();
		loadData(0);
	}

	final void loadMore() {
		// The page is advanced before the request; e.g. with pages 1 and 2 shown, this asks for
		// p=3.
		++page;
		loadData(1);
	}

	@Override
	public void onResult(int requestType, JSONObject result) {
		// A load-more reply that arrives while paused is dropped without being recorded; only a
		// refresh reply sets pendingRefresh.
		if (paused) {
			if (requestType == 0)
				pendingRefresh = true;
			return;
		}
		
		// optJSONArray gives null when "result" is missing or not an array, which the else branch
		// handles as no data.
		JSONArray jArray = result.optJSONArray("result");
		if (jArray != null) {
			ArrayList<SellInfo> infoList = new ArrayList<SellInfo>();
			for (int i = 0; i < jArray.length(); ++i) {
				JSONObject jObject = jArray.optJSONObject(i);
				SellInfo cardInfo = new SellInfo(jObject);
				// Icon and nickname are set to the current user's values for every row.
				cardInfo.userIcon = UserInfo.getIcon();
				cardInfo.userNickname = UserInfo.getNick();
				// sellLevel comes from the sellfbflag field, 0 when it is missing.
				cardInfo.sellLevel = jObject.optInt("sellfbflag");
				infoList.add(cardInfo);
			}
			listAdapter.addItems(infoList);

			// page_nums is the total page count; optInt gives 0 when it is missing, which stops
			// load-more below.
			int pageTotal = result.optInt("page_nums");
			if (requestType == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				// The empty picture is shown only for a refresh with no rows, never for an empty
				// load-more page.
				if (infoList.size() == 0){
					emptyImageView.setVisibility(View.VISIBLE);
				}
			} else if (requestType == 1) {
				listView.setLoadMoreSuccess();
			}
			// e.g. page 2 with page_nums 5 keeps load-more on; page 5 of 5 turns it off.
			if (page < pageTotal)
				listView.startLoadMore();
			else
				listView.stopLoadMore();
		} else {
			// Without a result array a load-more just stops, while a refresh is still reported as
			// success and shows the empty picture.
			if(requestType == 1){
				listView.stopLoadMore();
			}else if(requestType == 0){
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				emptyImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResultCode(int requestType, int resultCode) {
		if (paused) {
			if (requestType == 0)
				pendingRefresh = true;
			return;
		}
		
		// resultCode is not read; any code ends the given request type as failed.
		if (requestType == 0) {
			listView.setRefreshFail(getString(R.string.refresh_failure));
		} else if(requestType == 1){
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(ZrcListView parent, View clickView, int position, long id) {
		// Position 0 is the filter-button header and is ignored; position n maps to adapter item
		// n-1, so position 1 opens the first row.
		if (position != 0){
			Intent intent = new Intent(getActivity(),BusinessContactActivity.class);
			SellInfo mBusinessInfos = (SellInfo) listAdapter.getItem(position - 1);
			// The current user's industry, province and city are written into the item's
			// clientCalling, sellCode and sellNote before it is passed as the Business_Extra
			// extra.
			mBusinessInfos.clientCalling = UserInfo.getIndustry();
			mBusinessInfos.sellCode = UserInfo.getProvince();
			mBusinessInfos.sellNote = UserInfo.getCity();
			intent.putExtra("Business_Extra", mBusinessInfos);
			intent.putExtra("Is_Release_Business", true);
			intent.putExtra("Is_Go_Client", true);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			
		case R.id.mask:
			// Tapping the mask closes the panel without committing typed text; stage and source
			// picks are already stored and apply at the next refresh.
			filterPanel.startAnimation(hideAnimation);
			break;
			
		case R.id.filter_advance_stage_btn:
			// The tab only switches when the other list is active, so the same options are not
			// reloaded; loadOptions gets both stored indexes, and setSelection(0) scrolls the
			// option list to its first entry.
			if (filterArrayId != R.array.t_business_stage) {
				filterArrayId = R.array.t_business_stage;
				advanceStageButton.setBackgroundResource(R.color.light_transparent);
				businessSourceButton.setBackgroundResource(R.color.white);
				filterAdapter.loadOptions(filterArrayId, selectedStage, selectedFrom);
				filterListView.setSelection(0);
			}
			break;
			
		case R.id.filter_business_source_btn:
			if (filterArrayId != R.array.t_business_from) {
				filterArrayId = R.array.t_business_from;
				advanceStageButton.setBackgroundResource(R.color.white);
				businessSourceButton.setBackgroundResource(R.color.light_transparent);
				filterAdapter.loadOptions(filterArrayId, selectedStage, selectedFrom);
				filterListView.setSelection(0);
			}
			break;
			
		case R.id.filter_reset_btn:
			// Reset clears the keyword and both indexes, then refreshes with no filters; the box
			// shows the empty keyword the next time the panel opens or the fragment resumes.
			keyword = "";
			selectedStage = 0;
			selectedFrom = 0;
			filterAdapter.setSelection(selectedStage, selectedFrom);
			listView.refresh();
			filterPanel.startAnimation(hideAnimation);
			break;
			
		case R.id.filter_ok_btn:
			// Typed text becomes the keyword only here; loadData sends it with the next request.
			keyword = searchEdit.getText().toString();
			listView.refresh();
			filterPanel.startAnimation(hideAnimation);
			break;
			
		case R.id.list_search_close:
			// Clearing the box does not reload the list; the empty keyword is used at the next
			// refresh.
			keyword = "";
			searchEdit.setText("");
			break;

		case R.id.list_filter_btn:
			// The box is set to the committed keyword on opening, so text left in a panel closed
			// by the mask is discarded.
			maskView.setVisibility(View.VISIBLE);
			searchEdit.setText(keyword);
			filterPanel.setVisibility(View.VISIBLE);
			filterPanel.startAnimation(showAnimation);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (filterArrayId == R.array.t_business_stage) {
			// The tapped position is stored for whichever list is showing; e.g. tapping the third
			// stage sets selectedStage to 2, applied only at the next refresh.
			selectedStage = position;
		} else {
			selectedFrom = position;
		}
		filterAdapter.setSelection(selectedStage, selectedFrom);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable mText) {
		// Emptying the box clears the keyword at once without reloading; non-empty text is
		// committed only by the OK button.
		if ("".equals(searchEdit.getText().toString())) {
			searchCloseButton.setVisibility(View.GONE);
			keyword = "";
		} else {
			searchCloseButton.setVisibility(View.VISIBLE);
		}
	}

	public void loadData(int requestType) {
		// Hidden before every request; onResult shows it again when a refresh comes back empty.
		emptyImageView.setVisibility(View.GONE);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("p", String.valueOf(page));
		params.put("keyword", keyword);
		// Index 0 is left out of the request, so no stage or source filter is applied.
		if (selectedStage != 0) {
			params.put("sellStage", String.valueOf(selectedStage));
		}
		if (selectedFrom != 0) {
			params.put("clientFrom", String.valueOf(selectedFrom));
		}

		// requestType comes back unchanged in onResult or onResultCode: 0 for refresh, 1 for
		// load-more.
		requester.requestWithType(requestType,
				"https://api.listing.example/index.php?c=users_sell&a=published_sell_list", params);
	}

}
