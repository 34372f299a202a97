/*
 * Shows a paged, pull-to-refresh list of business leads from a server, with a search box and a
 * slide-in filter panel for sales stage and lead source. onActivityCreated builds the views, and
 * every resume refreshes the list. The list's refresh and load-more listeners call resetAndRefresh
 * and loadMore, which set page and then call requestBusinessList. ApiRequester returns each reply
 * to onResult or onResultCode with its request type, 0 for refresh or 1 for load more, and these
 * end the list's spinner and decide whether more pages remain. keyword, the two filter indexes and
 * page are the state that every request reads.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaldaria.R;
import com.zaldaria.activites.BusinessContactActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.StageFilterAdapter;
import com.zaldaria.adapter.UnbusinessRewardAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商机列表
 */
public class BusinessListFragment2 extends Fragment implements
		TextWatcher, OnClickListener,OnItemClickListener,
		ApiCallback, com.zaldaria.widgets.zrclist.ZrcItemClickListener {

	/**
	 * Set while the fragment is paused, so server replies that arrive then are dropped and do not
	 * touch the views.
	 */
	private boolean paused = false;
	private String keyword = "";//搜索关键字
	/**
	 * Index of the option chosen in the filter panel; 0 means no stage filter and is left out of
	 * the request.
	 */
	private int sellStageFilter = 0; // 销售阶段过滤条件
	private int clientFromFilter = 0; // 商机来源过滤条件
	/**
	 * Array resource id of the option set the panel is showing, which decides which of the two
	 * filter indexes a tap in the option list changes.
	 */
	private int filterType = R.array.t_business_stage; // 高级搜索中条件筛选类型

	// 查询列表UI
	View filterPanel; 		//高级筛选面板
	View maskView; 			//遮罩
	private EditText searchEdit; 				//商机搜索框
	private ImageButton clearSearchButton; 		//清除搜索按钮
	private Button listFilterButton;			//商机列表高级搜索按钮
	private Animation showFilterAnimation;
	private Animation hideFilterAnimation;
	private Button stageButton;
	private Button sourceButton;
	private Button resetButton;
	private Button okButton;
	private ListView filterList;
	private StageFilterAdapter filterAdapter;

	// 商机列表UI
	private ZrcListView businessList; 	//商机列表
	private ImageView emptyView; 		//列表无数据时显示

	// 数据传输
	private UnbusinessRewardAdapter businessAdapter;
	private ApiRequester httpRequestManager;
	/**
	 * 1-based page number sent as p; it is reset to 1 on refresh and incremented before each
	 * load-more request.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_business_list, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must be a BaseActivity or this cast throws; replies to every request
		// come back to this fragment's onResult and onResultCode.
		httpRequestManager = new ApiRequester((BaseActivity) activity);
		httpRequestManager.setCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Writing the committed keyword back into the box also runs afterTextChanged, which shows
		// or hides the clear button; searchEdit and businessList already exist here because
		// onActivityCreated runs before onResume.
		searchEdit.setText(keyword);
		businessList.refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both need getView(), which is ready by onActivityCreated, and both must finish before
		// onResume uses searchEdit and businessList.
		initBusinessList();
		initFilterPanel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.list_filter_btn: 							//高级筛选按钮
				// The panel opens over a visible mask; text typed into the box only becomes
				// keyword when OK is pressed.
				maskView.setVisibility(View.VISIBLE);
				searchEdit.setText(keyword);
				filterPanel.setVisibility(View.VISIBLE);
				filterPanel.startAnimation(showFilterAnimation);
				break;
			case R.id.list_search_close: 						//删除搜索框中文字
				keyword = "";
				searchEdit.setText("");
				break;
			case R.id.filter_ok_btn: 							//确认筛选
				// Commits the box text as keyword, reloads with the current filters and slides the
				// panel out; FilterAnimationListener hides the panel and mask when the animation
				// ends.
				keyword = searchEdit.getText().toString();
				businessList.refresh();
				filterPanel.startAnimation(hideFilterAnimation);
				break;
			case R.id.filter_reset_btn: 						//重置高级选项
				keyword = "";
				// Both filters go back to 0, meaning unfiltered, and the adapter's selection is
				// updated before the reload.
				sellStageFilter = 0;
				clientFromFilter = 0;
				filterAdapter.setSelection(sellStageFilter, clientFromFilter);
				businessList.refresh();
				filterPanel.startAnimation(hideFilterAnimation);
				break;
			case R.id.filter_business_source_btn: 				//选择商机来源
				// The tab is only switched when it is not already active, so a repeat tap neither
				// reloads the options nor scrolls back to the top.
				if (filterType != R.array.t_business_from) { 	//判断是否重复选择
					filterType = R.array.t_business_from;
					stageButton.setBackgroundResource(R.color.white);
					sourceButton.setBackgroundResource(R.color.light_transparent);
					filterAdapter.loadOptions(filterType, sellStageFilter,clientFromFilter);
					filterList.setSelection(0);
				}
				break;
			case R.id.filter_advance_stage_btn: 				//选择销售阶段
				if (filterType != R.array.t_business_stage) { 	//判断是否重复选择
					filterType = R.array.t_business_stage;
					// The pressed tab gets light_transparent and the other tab white, marking
					// which option set is shown.
					stageButton.setBackgroundResource(R.color.light_transparent);
					sourceButton.setBackgroundResource(R.color.white);
					filterAdapter.loadOptions(filterType, sellStageFilter,clientFromFilter);
					filterList.setSelection(0);
				}
				break;
			case R.id.mask: 									//蒙板
				// Tapping the mask closes the panel without committing the box text or reloading.
				filterPanel.startAnimation(hideFilterAnimation);
				break;

			default:
				break;
		}
	}

	private void initFilterPanel() {

		filterPanel = getView().findViewById(R.id.filter_panel);
		maskView = getView().findViewById(R.id.mask);
		maskView.setOnClickListener(this);
		// 遮罩动画
		showFilterAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.visiting_card_input);
		hideFilterAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.visiting_card_output);
		// Only the hide animation has a listener, so the panel and mask stay visible until it
		// finishes.
		hideFilterAnimation.setAnimationListener(new FilterAnimationListener(this));
		// 搜索框
		searchEdit = (EditText) getView().findViewById(R.id.list_search_et);
		searchEdit.setHint(R.string.search_business);
		searchEdit.addTextChangedListener(this);
		// 清除搜索框
		clearSearchButton = (ImageButton) getView().findViewById(R.id.list_search_close);
		clearSearchButton.setOnClickListener(this);
		// 高级搜索包含的各按钮
		stageButton = (Button) getView().findViewById(R.id.filter_advance_stage_btn);
		sourceButton = (Button) getView().findViewById(R.id.filter_business_source_btn);
		resetButton = (Button) getView().findViewById(R.id.filter_reset_btn);
		okButton = (Button) getView().findViewById(R.id.filter_ok_btn);

		stageButton.setOnClickListener(this);
		sourceButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		// 选择选项列表
		filterList = (ListView) getView().findViewById(R.id.choose_item_list);
		filterAdapter = new StageFilterAdapter(getActivity());
		filterList.setAdapter(filterAdapter);
		filterList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The row position is stored directly as the filter value, so position 0 means no filter.
		// For example, tapping the third stage row sets sellStageFilter to 2, and the next request
		// sends sellStage=2. The choice takes effect only on OK or on the next refresh.
		if (filterType == R.array.t_business_stage) {
			sellStageFilter = position;
		} else {
			clientFromFilter = position;
		}
		filterAdapter.setSelection(sellStageFilter, clientFromFilter);
	}

	private void initBusinessList() {
		emptyView = (ImageView) getView().findViewById(R.id.no_has_list_result);
		emptyView.setImageResource(R.drawable.pic_no_infos);
		businessList = (ZrcListView) getView().findViewById(R.id.business_and_reward_list);

		View header = getActivity().getLayoutInflater().inflate(R.layout.view_filter,null);

		listFilterButton = (Button) header.findViewById(R.id.list_filter_btn);
		listFilterButton.setOnClickListener(this);
		// This header takes list position 0, which onItemClick skips.
		businessList.addHeaderView(header);

		com.zaldaria.widgets.zrclist.ZrcHeaderView headerView = new com.zaldaria.widgets.zrclist.ZrcHeaderView(getActivity());
		headerView.setTextColor(getResources().getColor(R.color.system));
		headerView.setCircleColor(getResources().getColor(R.color.system));
		businessList.setHeadable(headerView);

		com.zaldaria.widgets.zrclist.ZrcFooterView footerView = new com.zaldaria.widgets.zrclist.ZrcFooterView(getActivity());
		footerView.setCircleColor(getResources().getColor(R.color.system));
		businessList.setFootable(footerView);

		businessAdapter = new UnbusinessRewardAdapter(getActivity());
		businessList.setAdapter(businessAdapter);
		businessList.setOnRefreshStartListener(new BusinessRefreshListener(this));
		businessList.setOnLoadMoreStartListener(new BusinessLoadMoreListener(this));
		businessList.setOnItemClickListener((com.zaldaria.widgets.zrclist.ZrcItemClickListener) this);
	}

	@Override
	public void onResult(int requestType, JSONObject respond) {
		// Replies that arrive while paused are ignored, and the next resume refreshes the list
		// again.
		if (paused)
			return;
		JSONArray businesses = respond.optJSONArray("result");
		if (businesses != null) {
			// Each entry becomes a SellInfo stamped with the current user's icon and nickname from
			// UserInfo. All entries are appended to the adapter, which resetAndRefresh empties
			// before a refresh.
			ArrayList<SellInfo> newArray = new ArrayList<>();
			for (int i = 0; i < businesses.length(); i++) {
				JSONObject temp = businesses.optJSONObject(i);
				SellInfo business = new SellInfo(temp);
				business.clientsName = temp.optString("clientsName");
				business.userIcon = UserInfo.getIcon();
				business.userNickname = UserInfo.getNick();
				newArray.add(business);
			}
			businessAdapter.addItems(newArray);
			// A missing page_nums reads as 0, so loading more stops. For example, at page 1 of
			// page_nums 3 more pages can load, while at page 3 loading stops.
			int page_nums = respond.optInt("page_nums");
			if (requestType == 0) {
				businessList.setRefreshSuccess(getString(R.string.refresh_success));
				if (newArray.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else if (requestType == 1) {
				businessList.setLoadMoreSuccess();
			}
			if (page < page_nums) {
				businessList.startLoadMore();
			} else {
				businessList.stopLoadMore();
			}

		} else {
			// Without a result array, a load-more simply ends, while a refresh is still reported
			// as done and shows the empty image.
			if (requestType == 1) {
				businessList.stopLoadMore();
			} else if (requestType == 0) {
				businessList.setRefreshSuccess(getString(R.string.refresh_success));
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		// Position 0 is the filter header, so data rows are shifted down by one; position 3 opens
		// adapter item 2.
		if (position != 0) {
			Intent intent = new Intent(getActivity(), BusinessContactActivity.class);
			SellInfo business = (SellInfo) businessAdapter.getItem(position - 1);
			// The current user's industry, province and city are written into these fields before
			// the item is passed on; SellInfo must be Parcelable or Serializable for putExtra to
			// accept it.
			business.clientCalling = UserInfo.getIndustry(); 	//行业
			business.sellCode = UserInfo.getProvince();
			business.sellNote = UserInfo.getCity();
			intent.putExtra("Business_Extra", business);
			intent.putExtra("IsShowAreaIndusty", false);
			intent.putExtra("Is_Go_Client", true);
			startActivity(intent);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 搜索框中有文字时显示清除按钮，清空时重置keyword
		if ("".equals(searchEdit.getText().toString())) {
			clearSearchButton.setVisibility(View.GONE);
			keyword = "";
		} else {
			clearSearchButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onResultCode(int requestType, int code) {
		if (paused)
			return;
		if (requestType == 0) { 				//刷新
			businessList.setRefreshFail(getString(R.string.refresh_failure));
		} else if (requestType == 1) { 	//加载
			businessList.stopLoadMore();
		}
	}

	public void requestBusinessList(int requestType) {
		// Each request hides the empty image first, and onResult shows it again if a refresh comes
		// back empty.
		emptyView.setVisibility(View.GONE);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("p", page + "");
		params.put("keyword", keyword);
		// Zero filters are left out, so the server gets no sellStage or clientFrom constraint.
		if (sellStageFilter != 0) {
			params.put("sellStage", sellStageFilter + "");
		}
		if (clientFromFilter != 0) {
			params.put("clientFrom", clientFromFilter + "");
		}
		// requestType travels with the request and comes back in onResult or onResultCode, which
		// is how refresh replies are told apart from load-more replies.
		httpRequestManager.requestWithType(requestType,"https://api.service.example/index.php?c=users_sell&a=unpublished_sell_list", params);
	}

	final void resetAndRefresh() {
		page = 1;
		// The adapter is emptied before the request, so the refresh reply that onResult appends
		// replaces the list instead of extending it.
		businessAdapter.clearItems();
		requestBusinessList(0); // 刷新
	}

	final void loadMore() {
		// The page is advanced before the request, so onResult compares page_nums with the page
		// just fetched.
		page++;
		requestBusinessList(1); // 加载更多
	}

}
