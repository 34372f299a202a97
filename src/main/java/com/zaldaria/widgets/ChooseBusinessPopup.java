/*
 * Shows one client's businesses in a popup the height of the screen, page by page from the server,
 * with a search bar as the list header, and remembers the business the user taps. A client must be
 * set through setClient before showing, because every request sends its ucId; showAtLocation
 * refuses to open without one. Pull-to-refresh and load-more on the ZrcListView reach refresh and
 * loadMore through two small listener classes, and these call requestPage with request type 0 or
 * 1. The ApiCallback methods treat type 0 as a refresh reply and type 1 as a load-more reply when
 * they add rows and set the list's state.
 */
package com.zaldaria.widgets;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.CreateBusinessActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.ChooseBusinessAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseBusinessPopup extends PopupWindow implements
		TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, ApiCallback,
		ZrcItemClickListener {
	private Client client;
	private BaseActivity activity;
	private ApiRequester requester;
	private TextView titleView;
	private ImageButton backButton;
	private Button addButton;
	private ZrcListView listView;
	private ImageView emptyView;
	/**
	 * Number of the page last requested, starting at 1; refresh resets it and loadMore increments
	 * it before each request.
	 */
	private int page = 1;
	private EditText searchEdit;
	private ImageButton clearButton;
	/**
	 * Search term sent with every request. It is null until the first search action, and it is set
	 * to "" when the box empties or the clear button is tapped.
	 */
	private String keyword;
	private ChooseBusinessAdapter businessAdapter;
	/**
	 * Set only by onItemClick, so dismissing the popup another way leaves whatever value it
	 * already held.
	 */
	private SellInfo selectedBusiness;

	public ChooseBusinessPopup(BaseActivity activity) {
		this.activity = activity;
		requester = new ApiRequester(activity);
		requester.setCallback(this);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// Fills the screen below the status bar; for example, 1920 minus a 60-pixel bar gives 1860
		// pixels.
		this.setHeight(metrics.heightPixels - AppUtils.getStatusBarHeight(activity));
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_choose_client, null);
		setContentView(view);
		this.setAnimationStyle(R.style.pop_anim_style);
		setFocusable(true);
		setTouchable(true);

		titleView = (TextView) view.findViewById(R.id.new_popup_head_text);
		titleView.setText(R.string.choose_business);
		backButton = (ImageButton) view.findViewById(R.id.new_popup_head_back);
		addButton = (Button) view.findViewById(R.id.popup_head_add);
		addButton.setText(R.string.add_new_business);
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		emptyView = (ImageView) view.findViewById(R.id.no_has_list_result);
		emptyView.setImageResource(R.drawable.pic_no_infos);
		listView = (ZrcListView) view.findViewById(R.id.choose_client_list);
		initSearchBar();
	}

	private void requestPage(int method) {
		// Hidden before every request; only a refresh that ends with no rows shows it again.
		emptyView.setVisibility(View.GONE);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("ucId", client.ucId);
		// The page number is sent as a string, for example "2" for the second page.
		params.put("p", page + "");
		params.put("keyword", keyword);
		requester.requestWithType(method, "https://api.crmapp.example/index.php?c=users_clients&a=client_sell_list", params);
	}

	private void initSearchBar() {
		View view = activity.getLayoutInflater().inflate(R.layout.view_search, null);
		searchEdit = (EditText) view.findViewById(R.id.list_search_et);
		searchEdit.setHint(R.string.search_business);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.addTextChangedListener(this);
		clearButton = (ImageButton) view.findViewById(R.id.list_search_close);
		clearButton.setOnClickListener(this);
		// The search bar becomes list position 0, which onItemClick skips and offsets by one.
		listView.addHeaderView(view);
		ZrcHeaderView headerView = new ZrcHeaderView(activity);
		headerView.setTextColor(activity.getResources().getColor(R.color.system));
		headerView.setCircleColor(activity.getResources().getColor(R.color.system));
		listView.setHeadable(headerView);
		ZrcFooterView footerView = new ZrcFooterView(activity);
		footerView.setCircleColor(activity.getResources().getColor(R.color.system));
		listView.setFootable(footerView);
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		businessAdapter = new ChooseBusinessAdapter(activity);
		listView.setAdapter(businessAdapter);
		listView.setOnRefreshStartListener(new ListRefreshListener(this));
		listView.setOnLoadMoreStartListener(new ListLoadMoreListener(this));
		listView.setOnItemClickListener(this);
	}

	final void refresh() {
		page = 1;
		// Existing rows are cleared before the request, so the reply's addItems starts a new list
		// rather than adding to the old one.
		businessAdapter.clear();
		requestPage(0);
	}

	final void loadMore() {
		// Incremented before the request goes out, so onResult compares page_nums against the new
		// page number.
		page++;
		requestPage(1);
	}

	public SellInfo getSelectedBusiness() {
		return selectedBusiness;
	}

	@Override
	public void onResultCode(int method, int code) {
		// Type 0 came from refresh and type 1 from loadMore; each branch ends the list's pending
		// state for that type.
		if (method == 0) {
			listView.setRefreshFail(activity.getString(R.string.refresh_failure));
		} else if (method == 1) {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onResult(int method, JSONObject obj) {
		JSONArray array = obj.optJSONArray("result");
		if (array != null) {
			ArrayList<SellInfo> sells = new ArrayList<SellInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject temp = array.optJSONObject(i);
				SellInfo sell = new SellInfo();
				// Each row object is parsed into a new SellInfo through updateSellDate.
				sell.updateSellDate(temp);
				sells.add(sell);
			}
			businessAdapter.addItems(sells);
			// optInt returns 0 when page_nums is missing, which makes page < pageNum false and
			// stops load-more.
			int pageNum = obj.optInt("page_nums");
			if (method == 0) {
				listView.setRefreshSuccess(activity.getString(R.string.refresh_success));
				if (sells.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else if (method == 1) {
				listView.setLoadMoreSuccess();
			}
			// For example, with page 1 and page_nums 3, load-more stays enabled; with page 3 of 3
			// it stops.
			if (page < pageNum) {
				listView.startLoadMore();
			} else {
				listView.stopLoadMore();
			}
		} else {
			// Without a result array, a load-more reply just stops loading, while a refresh reply
			// still reports success but shows the empty image.
			if (method == 1) {
				listView.stopLoadMore();
			} else if (method == 0) {
				listView.setRefreshSuccess(activity.getString(R.string.refresh_success));
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// requestPage reads client.ucId, so without a client only a prompt toast appears and the
		// popup stays closed.
		if (client == null) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_client_1);
		} else {
			// Starts the list's refresh before the window opens, so the rows reload for the
			// current client on each showing.
			refreshList();
			super.showAtLocation(parent, gravity, x, y);
		}
	}

	public void setClient(Client client) {
		this.client = client;
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		// Position 0 is the search-bar header; for example, position 3 selects adapter item 2.
		if (position != 0) {
			selectedBusiness = (SellInfo) businessAdapter.getItem(position - 1);
			dismiss();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field rather than the Editable argument; an emptied box clears the keyword and
		// reloads the list without a filter.
		if ("".equals(searchEdit.getText().toString())) {
			clearButton.setVisibility(View.GONE);
			keyword = "";
			listView.refresh();
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_popup_head_back:
			dismiss();
			break;
		case R.id.popup_head_add:
			Intent intent = new Intent(activity, CreateBusinessActivity.class);
			// Passes the current client along, so the new business is created for it.
			intent.putExtra("Add_bClient", client);
			activity.startActivity(intent);
			break;
		case R.id.list_search_close:
			// The keyword is cleared before setText, and setText("") also fires afterTextChanged
			// with an empty box.
			keyword = "";
			searchEdit.setText("");
			listView.refresh();
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Reacts to editor action id 3 or to a key event with code 66; the event can be null, so
		// it is checked before its key code is read.
		if (actionId == 3 || event != null && event.getKeyCode() == 66) {
			String key = searchEdit.getText().toString();
			if (key == null || "".equals(key)) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_keyword);
			} else {
				keyword = key;
				listView.refresh();
			}
		}
		// Returns false so the action is not reported as handled.
		return false;
	}

	public void refreshList() {
		listView.refresh();
	}

}
