/*
 * Shows a paged, searchable list of SellInfo entries fetched from a web API, filtered by province,
 * city and industry. The list's refresh and load-more listeners are built with this fragment, and
 * refresh() and loadMore() set the page and call loadData with request type 0 or 1; ApiRequester
 * answers in onResult or onResultCode. Area and industry picks are held as draft values until the
 * OK button copies them into the selected fields that loadData sends, while Cancel puts the drafts
 * and labels back. After OK the chosen region name goes to the listener field, which this class
 * uses but does not declare, and getCurrentRegion returns it.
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

import com.zaldaria.R;
import com.zaldaria.activites.BusinessDetailsActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.MarketRewardListAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.db.LocalDataDao;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also implements TextView.OnEditorActionListener, so the keyboard's search key commits the
 * keyword; typing alone does not.
 */
public class ProductListFragment extends CallbackFragment implements
	TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
	ApiCallback, ZrcItemClickListener {

	private EditText searchEdit;
	private ImageButton searchCloseButton;
	/**
	 * Starts null; set by a keyboard search, and set to "" when the box is emptied or cleared.
	 */
	private String keyword;

	private ImageView emptyImageView;
	private ZrcListView listView;
	private MarketRewardListAdapter listAdapter;
	
	private ApiRequester requester;
	private boolean paused = false;
	private int page = 1;
	/**
	 * Request type of a reply that arrived while paused, or -1 when none is waiting; only the
	 * latest one is kept.
	 */
	private int pendingRequest = -1;
	
	// Filter panel
	private View areaPanel, callingPanel;
	TextView areaText, callingText;
	private Button filterOkButton, filterCancelButton;
	private ImageButton locationButton;
	/**
	 * Package-visible so MarketFilterAnimListener can hide them after the hide animation.
	 */
	View filterPanel, maskView;
	private Animation showAnimation, hideAnimation;

	AreaPickerPopup areaPicker;
	ChooseItemPopup industryPicker;
	
	/**
	 * Committed filter values sent by loadData; -1 means not set and leaves that parameter out.
	 */
	private int selectedProvince = -1;
	private int selectedCity = -1;
	private int selectedCalling = -1;
	/**
	 * Label texts as of the last OK, restored by Cancel.
	 */
	String savedAreaText, savedCallingText;
	/**
	 * Draft values that the location button sets; OK copies them into the selected fields and
	 * Cancel copies the selected ones back. At construction all are -1.
	 */
	int draftProvince = selectedProvince;
	int draftCity = selectedCity;
	int draftCalling = selectedCalling;
	
	private LocalDataDao regionHelper;
	
	/**
	 * Region name: the city if set, else the province, else the all-country string.
	 */
	private String selectedRegion;
	public String getCurrentRegion() {
		return selectedRegion;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_merket_list, container,
				false);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Clear the support Fragment's field "mChildFragmentManager" through reflection.
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null on this
			// instance after detaching; if the field is missing or cannot be written, the
			// exception is rethrown as RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);

		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		regionHelper = new LocalDataDao();
		// The user's stored province name becomes an id, and the city name becomes an index looked
		// up with that id passed as text.
		selectedProvince = regionHelper.getProvinceId(UserInfo.getProvince());
		selectedCity = regionHelper.indexOfCity(selectedProvince +"", UserInfo.getCity());
		draftProvince = selectedProvince;
		draftCity = selectedCity;
		
		// initListView creates listView and emptyImageView before listView.refresh() and loadData
		// use them; the first load starts here, not in onResume.
		initAreaPicker();
		initFilterViews();
		initListView();
		listView.refresh();
	}
	
	private void initFilterViews() {
		areaPanel = getView().findViewById(R.id.area_screen_panel);
		areaText = (TextView) getView().findViewById(R.id.screen_area_tv);
		callingPanel = getView().findViewById(R.id.calling_screen_panel);
		callingText = (TextView) getView().findViewById(R.id.screen_calling_tv);
		
		String currentAreaText = "";
		// e.g. both found gives "Province-City" and only the province gives the province alone; if
		// neither is found the layout's own label is kept.
		if (selectedProvince != -1) {
			currentAreaText += UserInfo.getProvince();
		}
		if (selectedCity != -1) {
			currentAreaText += "-"+ UserInfo.getCity();
		}
		if (!"".equals(currentAreaText)) {
			areaText.setText(currentAreaText);
		}

		// Snapshots the starting labels so Cancel can restore them before any OK.
		savedAreaText = areaText.getText().toString();
		savedCallingText = SoukeApplication.getInstance().getApplicationContext().getString(R.string.filter_industry);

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
		
		showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.visiting_card_input);
		hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.visiting_card_output);
		hideAnimation.setAnimationListener(new MarketFilterAnimListener(this));
		
		String province = UserInfo.getProvince();
		String city = UserInfo.getCity();
		// City wins over province; when both are null or empty the region is the all-country
		// string.
		if (city != null && !"".equals(city)) {
			selectedRegion = city;
		} else if (province != null && !"".equals(province)) {
			selectedRegion = province;
		} else {
			selectedRegion = SoukeApplication.getInstance().getApplicationContext().getString(R.string.all_country);
		}
	}
	
	private void initListView() {
		emptyImageView = (ImageView) getView().findViewById(R.id.no_has_list_result);
		emptyImageView.setImageResource(R.drawable.pic_no_infos);
		listView = (ZrcListView) getView().findViewById(R.id.business_and_reward_list);
		
		// A transparent 5-pixel divider spaces the rows.
		listView.setDivider(getResources().getDrawable(R.color.transparent));
		listView.setDividerHeight(5);
		
		// Search box as list header
		View searchView = getActivity().getLayoutInflater().inflate(R.layout.view_market_search, null);
		searchEdit = (EditText) searchView.findViewById(R.id.list_search_et);
		searchEdit.setHint(R.string.search_business);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.addTextChangedListener(this);
		searchCloseButton = (ImageButton) searchView.findViewById(R.id.list_search_close);
		searchCloseButton.setOnClickListener(this);
		// The search box is header position 0, which shifts data rows by one in onItemClick.
		listView.addHeaderView(searchView);

		// Pull-to-refresh header
		ZrcHeaderView headerView = new ZrcHeaderView(getActivity());
		headerView.setTextColor(getResources().getColor(R.color.system));
		headerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setHeadable(headerView);

		// Load-more footer
		ZrcFooterView footerView = new ZrcFooterView(getActivity());
		footerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setFootable(footerView);

		listAdapter = new MarketRewardListAdapter(getActivity());
		listView.setAdapter(listAdapter);
		listView.setOnRefreshStartListener(new ProductRefreshListener(this));
		listView.setOnLoadMoreStartListener(new ProductLoadMoreListener(this));
		listView.setOnItemClickListener(this);
	}
	
	private void initAreaPicker() {
		areaPicker = new AreaPickerPopup(getActivity(), R.string.all_country);
		// The area popup is created once here and reused each time onClick opens it.
		areaPicker.setOnDismissListener(new ProductAreaDismissListener(this));
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must be a BaseActivity, or this cast throws ClassCastException.
		requester = new ApiRequester((BaseActivity) activity);
		requester.setCallback(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Reissues the request whose reply was dropped while paused, using the current page; e.g.
		// a load-more of page 3 is asked for again as page 3, since page was already advanced.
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
	
	final void refresh() {
		// Page is reset and the adapter emptied first, so onResult's addItems fills a fresh list.
		page = 1;
		listAdapter.clearItems();
		loadData(0);
	}

	final void loadMore() {
		// e.g. with page 1 shown this asks for p=2.
		++page;
		loadData(1);
	}
	
	/**
	 * Makes the mask visible first; panel and mask stay visible until MarketFilterAnimListener
	 * hides them after hideAnimation.
	 */
	public void showFilterPanel() {
		maskView.setVisibility(View.VISIBLE);
		filterPanel.setVisibility(View.VISIBLE);
		filterPanel.startAnimation(showAnimation);
	}

	@Override
	public void onResult(int requestType, JSONObject result) {
		// Replies are not shown while paused; the type is saved so onResume can ask again, and a
		// later paused reply overwrites an earlier one.
		if (paused) {
			pendingRequest = requestType;
			return;
		}
		
		JSONArray jArray = result.optJSONArray("result");
		if (jArray != null) {
			ArrayList<SellInfo> infoList = new ArrayList<SellInfo>();
			for (int i = 0; i < jArray.length(); ++i) {
				JSONObject jObject = jArray.optJSONObject(i);
				SellInfo cardInfo = new SellInfo(jObject);
				// User and verification details are also read from each row object.
				cardInfo.updateUser(jObject);
				cardInfo.updateVerification(jObject);
				infoList.add(cardInfo);
			}
			listAdapter.addItems(infoList);

			int pageTotal = result.optInt("page_nums");
			if (requestType == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				if (infoList.size() == 0){
					emptyImageView.setVisibility(View.VISIBLE);
				}
			} else if (requestType == 1) {
				listView.setLoadMoreSuccess();
			}
			// e.g. page 2 with page_nums 4 keeps load-more on; page 4 of 4, or a missing page_nums
			// read as 0, turns it off.
			if (page < pageTotal)
				listView.startLoadMore();
			else
				listView.stopLoadMore();
		} else {
			// Without a result array a load-more just stops, while a refresh is reported as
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
			pendingRequest = requestType;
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
		// Position 0 is the search header; position n maps to adapter item n-1.
		if (position != 0) {
			Intent intent = new Intent(getActivity(), BusinessDetailsActivity.class);
			SellInfo mBusinessInfo = (SellInfo) listAdapter.getItem(position - 1);
			intent.putExtra("Business_Extra", mBusinessInfo);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.area_screen_panel:
			// Opens the area popup directly below the area row, with no offset.
			areaPicker.showAsDropDown(areaPanel, 0, 0);
			break;
			
		case R.id.my_location:
			String province = UserInfo.getProvince();
			String city = UserInfo.getCity();
			// Fills the drafts from the user's stored province and city and shows them in the
			// popup and label; nothing is sent until OK.
			draftProvince = regionHelper.getProvinceId(province);
			draftCity = regionHelper.indexOfCity(draftProvince +"", city);
			
			areaPicker.setProvince(draftProvince, province);
			areaPicker.setCity(draftCity, city);
			areaText.setText(locationText(province, city));
			
			break;
			
		case R.id.calling_screen_panel:
			// The industry popup is built on first use and reused, so its items are appended only
			// once.
			if (industryPicker == null) {
				industryPicker = new ChooseItemPopup(getActivity(), "");
				industryPicker.appendItems(R.array.t_industry, getString(R.string.filter_industry));
				industryPicker.setOnDismissListener(new ProductCallingDismissListener(this));
			}
			industryPicker.showAsDropDown(callingPanel, 0, 0);
			break;
			
		case R.id.my_filter_ok:
			// Drafts are committed before the refresh so the next loadData sends the new values.
			selectedProvince = draftProvince;
			selectedCity = draftCity;
			selectedCalling = draftCalling;

			filterPanel.startAnimation(hideAnimation);
			listView.setSelection(0);
			listView.refresh();
			// The current labels become the new restore point for Cancel.
			savedAreaText = areaText.getText().toString();
			savedCallingText = callingText.getText().toString();
			
			if (listener != null) {
				// The region comes from the area popup's chosen names, city first, then province,
				// then the all-country string; it is recomputed and reported only when a listener
				// is set.
				String cSelectedProvince = areaPicker.getProvince();
				String cSelectedCity = areaPicker.getCity();
				if (cSelectedCity != null && !"".equals(cSelectedCity)) {
					selectedRegion = cSelectedCity;
				} else if (cSelectedProvince != null && !"".equals(cSelectedProvince)) {
					selectedRegion = cSelectedProvince;
				} else {
					selectedRegion = getString(R.string.all_country);
				}
				listener.onResult(selectedRegion);
			}

			break;
			
		case R.id.my_filter_cel:
			// Cancel puts the drafts and labels back to the last committed state without
			// reloading.
			draftProvince = selectedProvince;
			draftCity = selectedCity;
			draftCalling = selectedCalling;
			areaText.setText(savedAreaText);
			callingText.setText(savedCallingText);
			filterPanel.startAnimation(hideAnimation);
			break;
			
		case R.id.list_search_close:
			// Clears the keyword and reloads the list without a search term.
			keyword = "";
			searchEdit.setText("");
			listView.refresh();
			break;
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Handles the keyboard search action or an Enter key event; event is null for some editor
		// actions, hence the check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String inputText = searchEdit.getText().toString();

            // Empty text is not searched; a toast asks for a keyword instead.
            if (inputText != null && !"".equals(inputText)) {
            	keyword = inputText;
    			listView.refresh();
    			
            } else {
            	ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_keyword);
            }
        }
		
		// Returns false, so the action is not consumed and the editor's default handling still
		// runs.
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Emptying the box by any means drops the keyword and reloads the list; non-empty text is
		// searched only from onEditorAction.
		if ("".equals(searchEdit.getText().toString())) {
			searchCloseButton.setVisibility(View.GONE);
			keyword = "";
			listView.refresh();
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
		// Province id, city index and industry index are sent only when not -1; e.g. a province
		// with no city sends province alone.
		if (selectedProvince != -1) {
			params.put("province", selectedProvince + "");
		}
		if (selectedCity != -1) {
			params.put("city", selectedCity + "");
		}
		if (selectedCalling != -1) {
			params.put("Calling", selectedCalling + "");
		}

		// requestType comes back unchanged in onResult or onResultCode: 0 for refresh, 1 for
		// load-more.
		requester.requestWithType(requestType,
				"https://api.listing.example/index.php?c=sell&a=sell_list", params);
	}

}
