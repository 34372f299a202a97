/*
 * Searches sell leads by keyword, area and industry and shows them in a paged pull-to-refresh
 * list. Filters are kept as two sets of ids: temp ids, edited by the popups, their dismiss
 * listeners and the location button, and committed ids, which loadData sends. OK copies temp into
 * committed and refreshes; Cancel copies committed back and restores the saved labels. Refresh and
 * load-more run through MarketRefreshListener and MarketLoadMoreListener to refresh, loadMore and
 * loadData, and replies return via onResult or onResultCode. Replies that arrive while paused are
 * noted and requested again on resume.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.RewardDetailsActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.MarketRewardAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.db.LocalDataDao;
import com.zaldaria.model.UserInfo;
import com.zaldaria.model.SellLead;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.AreaPickerPopup;
import com.zaldaria.widgets.ChooseItemPopup;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketSearchFragment extends CallbackFragment implements TextWatcher,
		View.OnClickListener, TextView.OnEditorActionListener, ApiCallback,
		ZrcItemClickListener {
	private View areaPanel, callingPanel;
	/**
	 * Package-visible so the dismiss listeners can set these labels directly.
	 */
	TextView areaText, callingText;
	private Button filterOkButton, filterCancelButton;
	AreaPickerPopup areaPopup;
	ChooseItemPopup callingPopup;
	private EditText searchEdit;
	private ImageButton locationButton, clearSearchButton;
	private ImageView emptyView;

	/**
	 * Made visible by showFilterPanel and hidden by HideFilterAnimListener when hideAnim ends.
	 */
	View filterPanel, maskView;
	private Animation showAnim, hideAnim;

	private ZrcListView listView;
	private MarketRewardAdapter rewardAdapter;
	private ApiRequester requester;

	/**
	 * currentRegion holds the most specific of city, province or the all-country label; keyword is
	 * sent as the search term and is null until a search or clear sets it.
	 */
	private String currentRegion, keyword;
	private boolean paused = false;
	private int page = 1;
	/**
	 * Request type of a reply dropped while paused, or -1 when there is none; onResume reissues
	 * it.
	 */
	private int pendingRequest = -1;
	/**
	 * Committed filter ids that loadData sends; -1 means no filter and leaves that parameter out.
	 */
	private int provinceId = -1,
			cityId = -1, callingId = -1;
	/**
	 * Pending ids edited by the popups and the location button; they take effect only when OK
	 * copies them into the committed ids.
	 */
	int tempProvinceId = provinceId, tempCityId = cityId,
			tempCallingId = callingId;

	/**
	 * Labels as of the last commit, restored when Cancel discards pending choices.
	 */
	String savedAreaText, savedCallingText;

	public LocalDataDao regionPicker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_merket_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		regionPicker = new LocalDataDao();
		// Resolves the user's stored province and city to ids; indexOfCity is keyed by the
		// province id as text.
		provinceId = regionPicker.getProvinceId(UserInfo.getProvince());
		cityId = regionPicker.indexOfCity(provinceId + "", UserInfo.getCity());
		// Pending ids start equal to the committed ones, so pressing OK at once changes nothing.
		tempProvinceId = provinceId;
		tempCityId = cityId;
		initAreaPopup();
		initFilterViews();
		// initList must run first, because refresh clears the adapter and hides the empty image
		// that it creates.
		initList();
		listView.refresh();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		requester = new ApiRequester((BaseActivity) activity);
		requester.setCallback(this);
	}

	private void initFilterViews() {
		areaPanel = getView().findViewById(R.id.area_screen_panel);
		areaText = (TextView) getView().findViewById(R.id.screen_area_tv);
		callingPanel = getView().findViewById(R.id.calling_screen_panel);
		callingText = (TextView) getView().findViewById(R.id.screen_calling_tv);

		String desc = "";
		// The label is built from the ids that resolved; if neither did, the layout's own label
		// stays.
		if (provinceId != -1) {
			desc += UserInfo.getProvince();
		}
		if (cityId != -1) {
			desc += "-" + UserInfo.getCity();
		}
		if (!"".equals(desc)) {
			areaText.setText(desc);
		}
		// Captured after the label is set, so Cancel returns to this starting text.
		savedAreaText = areaText.getText().toString();
		savedCallingText = SoukeApplication.getInstance()
				.getApplicationContext().getString(R.string.filter_industry);

		areaPanel.setOnClickListener(this);
		callingPanel.setOnClickListener(this);

		locationButton = (ImageButton) getView().findViewById(R.id.my_location);
		locationButton.setOnClickListener(this);

		filterOkButton = (Button) getView().findViewById(R.id.my_filter_ok);
		filterCancelButton = (Button) getView().findViewById(R.id.my_filter_cel);
		filterOkButton.setOnClickListener(this);
		filterCancelButton.setOnClickListener(this);

		filterPanel = getView().findViewById(R.id.filter_panel);
		maskView = getView().findViewById(R.id.mask);
		showAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.visiting_card_input);
		hideAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.visiting_card_output);
		hideAnim.setAnimationListener(new HideFilterAnimListener(this));

		String province = UserInfo.getProvince(), city = UserInfo.getCity();
		if (city != null && !"".equals(city)) {
			currentRegion = city;
		} else if (province != null && !"".equals(province)) {
			currentRegion = province;
		} else {
			currentRegion = SoukeApplication.getInstance()
					.getApplicationContext().getString(R.string.all_country);
		}
	}

	private void initList() {

		emptyView = (ImageView) getView().findViewById(
				R.id.no_has_list_result);
		emptyView.setImageResource(R.drawable.pic_no_infos);

		listView = (ZrcListView) getView().findViewById(
				R.id.business_and_reward_list);
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(5);
		View headView = getActivity().getLayoutInflater().inflate(
				R.layout.view_market_search, null);

		searchEdit = (EditText) headView.findViewById(R.id.list_search_et);
		searchEdit.setHint(R.string.search_reward);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.addTextChangedListener(this);
		clearSearchButton = (ImageButton) headView
				.findViewById(R.id.list_search_close);
		clearSearchButton.setOnClickListener(this);
		// The search header takes list position 0; onItemClick skips it and shifts adapter
		// positions by one.
		listView.addHeaderView(headView);

		ZrcHeaderView headerView = new ZrcHeaderView(getActivity());
		headerView.setTextColor(getResources().getColor(R.color.system));
		headerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setHeadable(headerView);

		ZrcFooterView footerView = new ZrcFooterView(getActivity());
		footerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setFootable(footerView);

		rewardAdapter = new MarketRewardAdapter(getActivity());
		listView.setAdapter(rewardAdapter);

		listView.setOnRefreshStartListener(new MarketRefreshListener(this));
		listView.setOnLoadMoreStartListener(new MarketLoadMoreListener(this));
		listView.setOnItemClickListener(this);

	}

	private void initAreaPopup() {
		areaPopup = new AreaPickerPopup(getActivity(), R.string.all_country);
		areaPopup.setOnDismissListener(new AreaDismissListener(this));
	}

	// request type 0: refresh, 1: load more
	final void refresh() {
		page = 1;
		// Rows are cleared before the request, so a refresh replaces the list.
		rewardAdapter.clearItems();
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
		if (!paused) {
			if (requestType == 0) {
				listView.setRefreshFail(getString(R.string.refresh_failure));
			} else if (requestType == 1) {
				listView.stopLoadMore();
			}
		} else {
			// A failure while paused is kept so that onResume retries the same request type and
			// page.
			pendingRequest = requestType;
		}
	}

	@Override
	public void onResult(int requestType, JSONObject result) {
		// The reply is discarded and only its type kept; onResume reissues it through loadData,
		// which keeps the current page and does not clear rows.
		if (paused) {
			pendingRequest = requestType;
			return;
		}
		JSONArray array = result.optJSONArray("result");
		if (array != null) {
			ArrayList<SellLead> items = new ArrayList<SellLead>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject data = array.optJSONObject(i);
				SellLead item = new SellLead(data);
				// Each lead is also filled with its user and verification details from the same
				// JSON object.
				item.updateUser(data);
				item.updateVerification(data);
				items.add(item);
			}
			rewardAdapter.addItems(items);
			// A missing page_nums gives 0 and stops loading. Example: page 1 with page_nums 4
			// turns load-more on; page 4 turns it off.
			int totalPage = result.optInt("page_nums");
			if (requestType == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				// Only an empty refresh shows the empty image; an empty later page keeps the rows
				// already shown.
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
			// With no result array, loading stops; on refresh the empty image is shown as well.
			if (requestType == 1) {
				listView.stopLoadMore();
			} else if (requestType == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void loadData(int requestType) {
		emptyView.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId()); 
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("p", page + "");
		params.put("keyword", keyword);

		// Example: provinceId 5, cityId -1 and callingId 3 send province "5" and Calling "3", with
		// no city.
		if (provinceId != -1) {
			params.put("province", provinceId + "");
		}
		if (cityId != -1) {
			params.put("city", cityId + "");
		}
		if (callingId != -1) {
			params.put("Calling", callingId + "");
		}
		requester.requestWithType(requestType,
				"https://api.leads.example/index.php?c=sellxs&a=sellxs_list", params);
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Cleared before loadData so the reissued request is sent only once.
		if (pendingRequest != -1) {
			int type = pendingRequest;
			pendingRequest = -1;
			loadData(type);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.area_screen_panel:
			// The popup's dismiss listener writes the pending area ids and the label.
			areaPopup.showAsDropDown(areaPanel, 0, 0);
			break;
		case R.id.my_location:
			String province = UserInfo.getProvince(), city = UserInfo.getCity();
			// Points the pending ids and the popup selection at the user's stored area without
			// committing; OK is still needed.
			tempProvinceId = regionPicker.getProvinceId(province);
			tempCityId = regionPicker.indexOfCity(tempProvinceId + "", city);
			areaPopup.setProvince(tempProvinceId, province);
			areaPopup.setCity(tempCityId, city);
			areaText.setText(locationText(province, city));
			break;
		case R.id.calling_screen_panel:
			// Created on first open and reused, so its selection carries over between opens.
			if (callingPopup == null) {
				callingPopup = new ChooseItemPopup(getActivity(), "");
				callingPopup.appendItems(R.array.t_industry,
						getString(R.string.filter_industry));
				callingPopup
						.setOnDismissListener(new CallingDismissListener(this));

			}
			callingPopup.showAsDropDown(callingPanel, 0, 0);
			break;
		case R.id.my_filter_cel:
			// Discards pending choices by copying the committed ids back and restoring the labels
			// from the last commit.
			tempProvinceId = provinceId;
			tempCityId = cityId;
			tempCallingId = callingId;

			areaText.setText(savedAreaText);
			callingText.setText(savedCallingText);

			filterPanel.startAnimation(hideAnim);
			break;
		case R.id.my_filter_ok:
			// The committed ids must be set before refresh, which sends them through loadData.
			provinceId = tempProvinceId;
			cityId = tempCityId;
			callingId = tempCallingId;

			filterPanel.startAnimation(hideAnim);

			listView.setSelection(0);
			listView.refresh();
			// Saved here so that a later Cancel returns to these labels.
			savedAreaText = areaText.getText().toString();
			savedCallingText = callingText.getText().toString();

			if (listener != null) {
				// The region comes from the popup's current names, preferring city, then province,
				// then the all-country label, and is passed to the listener.
				String newProvince = areaPopup.getProvince();
				String newCity = areaPopup.getCity();
				if (newCity != null && !"".equals(newCity)) {
					currentRegion = newCity;
				} else if (newProvince != null && !"".equals(newProvince)) {
					currentRegion = newProvince;
				} else {
					currentRegion = getString(R.string.all_country);
				}
				listener.onResult(currentRegion);
			}
			break;
		case R.id.list_search_close:
			keyword = "";
			// setText also fires afterTextChanged, which hides this button, clears keyword and
			// calls refresh again.
			searchEdit.setText("");
			listView.refresh();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on the IME search action or on an Enter key event; && binds tighter, so the key
		// check runs only with a non-null event.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			String search = searchEdit.getText().toString();
			// An empty box shows a prompt and keeps the previous keyword.
			if (search == null || "".equals(search)) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.please_input_keyword);
			} else {
				this.keyword = search;
				listView.refresh();
			}
		}

		// Returning false leaves the event to the editor's default handling.
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Emptying the box in any way clears the keyword and reloads without it; any text just
		// shows the clear button.
		if ("".equals(searchEdit.getText().toString())) {
			clearSearchButton.setVisibility(View.GONE);
			keyword = "";
			listView.refresh();
		} else {
			clearSearchButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position,
			long id) {
		// Position 0 is the search header.
		if (position != 0) {
			Intent intent = new Intent(getActivity(), RewardDetailsActivity.class);
			intent.putExtra("Reward_Extra",
					(SellLead) rewardAdapter.getItem(position - 1));
			startActivity(intent);
		}

	}

	
	@Override
	public void onDetach() {
		// After detaching, sets the support Fragment's private mChildFragmentManager to null by
		// reflection; a missing or inaccessible field is rethrown as a RuntimeException.
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void showFilterPanel() {
		// The panel and mask are made visible before showAnim starts, so the animation can be
		// seen.
		maskView.setVisibility(View.VISIBLE);
		filterPanel.setVisibility(View.VISIBLE);
		filterPanel.startAnimation(showAnim);
	}

	/**
	 * Set during view setup and again on each OK.
	 */
	public String getCurrentRegion() {
		return currentRegion;
	}

}
