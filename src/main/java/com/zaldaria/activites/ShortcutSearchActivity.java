/*
 * Keyword search screen that switches between a local history list and a paged, server-backed
 * result list in the same layout. Typing drives afterTextChanged, which falls back to history when
 * the box is emptied. The search button or an intent extra sets keyword and page and calls
 * loadSearchResult, whose reply comes back through the BaseActivity listener in onSuccess or
 * onFailure. The request code what is 0 for a fresh search and 1 for a next page. Both callbacks
 * branch on it to update the list's refresh or load-more state and to roll page back on failure.
 * UserInfo's service state decides whether the page-jump dialog, a toast plus OpenServiceActivity,
 * or the service dialog appears.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.adapter.ClientAdapter3;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.db.LocalDataDao;
import com.zaldaria.model.Client;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CollectDialog;
import com.zaldaria.widgets.JumpPageDialog;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortcutSearchActivity extends BaseActivity implements TextWatcher, OnClickListener, OnSuccessListener {

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	private TextView resultCountText;
	private Button resultPageButton;
	private JumpPageDialog pageSelectDialog;
	private ImageButton backButton;
	EditText searchEdit;
	private ImageButton closeButton;
	private TextView searchButton;
	ListView historyList;
	ZrcListView resultList;
	private ImageView noResultImage;
	ClientAdapter3 resultAdapter;
	ShortcutSearchHistoryAdapter historyAdapter;
	LocalDataDao historyStore;
	TextView historyHeaderText;
	View clearHistoryView;
	/**
	 * Total page count from the last successful response. It is 0 until the first reply and is
	 * passed to the page-jump dialog as its maximum.
	 */
	private int pageNums;
	CollectDialog serviceDialog;// 未开通服务

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field's current text rather than s. An empty box hides the close and search
		// buttons and brings history back, so clearing the text by hand behaves like the close
		// button.
		if ("".equals(searchEdit.getText().toString())) {
			closeButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			showHistory();
		} else {
			closeButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 1-based page index sent as "p". loadNextPage increments it before requesting, and onFailure
	 * decrements it again when a next-page load fails.
	 */
	int page = 1;
	/**
	 * Last submitted search term. onStart writes it back into the search box, and onSuccess passes
	 * it to the adapter with each page.
	 */
	String keyword = "";

	/**
	 * what is echoed back to onSuccess or onFailure to tell a new search (0) from a next page (1).
	 * Every call, next-page loads included, saves the keyword to history. The spinner is shown
	 * only when showLoading is true.
	 */
	void loadSearchResult(int what, boolean showLoading) {
		showResultList();
		saveSearchHistory(keyword);
		noResultImage.setVisibility(View.GONE);
		if (showLoading) {
			showProgress(R.string.search_ing);
		}
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		// Page and keyword come from the fields, so callers must set them before calling.
		params.put("p", page + "");
		params.put("keyword", keyword);
		doPost(what, "https://api.leadfinder.example/index.php?c=sktsearch&a=search", params);
	}

	private void saveSearchHistory(String keyword) {
		historyStore.saveKeyword(keyword);
	}

	private void initSearchViews() {
		backButton = (ImageButton) findViewById(R.id.search_head_back);
		searchEdit = (EditText) findViewById(R.id.search_head_et);
		closeButton = (ImageButton) findViewById(R.id.search_head_close);
		searchButton = (TextView) findViewById(R.id.search_head_btn);
		resultCountText = (TextView) findViewById(R.id.result_count);
		resultPageButton = (Button) findViewById(R.id.result_page);
		resultPageButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);

		historyList = (ListView) this.findViewById(R.id.search_client_history_list);
		// The header's text is switched by showHistory between the history title and the
		// no-history message.
		historyHeaderText = (TextView) getLayoutInflater().inflate(R.layout.item_choose_list_text, null);
		historyHeaderText.setBackgroundResource(R.color.transparent);
		historyHeaderText.setTextColor(getResources().getColor(R.color.light_black_transparent));
		historyList.addHeaderView(historyHeaderText);
		clearHistoryView = getLayoutInflater().inflate(R.layout.view_clear_history, null);
		// The footer is added here, then removed or re-added by showHistory depending on whether
		// any keywords are stored.
		clearHistoryView.setOnClickListener(new ShortcutSearchClearClick(ShortcutSearchActivity.this));
		historyList.addFooterView(clearHistoryView);
		historyList.setAdapter(historyAdapter);
	}

	private void showResultCount(String count) {
		// The count arrives as the raw "total" string. A null, empty or "0" value means no results
		// and swaps the count and page button for the empty-state image.
		if (count == null || "".equals(count) || "0".equals(count)) {
			resultCountText.setVisibility(View.GONE);
			resultPageButton.setVisibility(View.GONE);
			noResultImage.setVisibility(View.VISIBLE);
		} else {
			resultPageButton.setVisibility(View.VISIBLE);
			resultCountText.setVisibility(View.VISIBLE);
			// search_client_count is used as a format string with the count as its argument, so
			// "37" fills its placeholder.
			resultCountText.setText(String.format(getString(R.string.search_client_count), count));
		}
	}

	private void initResultList() {
		noResultImage = (ImageView) this.findViewById(R.id.no_has_list_result);

		resultList = (ZrcListView) findViewById(R.id.search_client_result_list);
		ZrcFooterView footable = new ZrcFooterView(this);
		footable.setCircleColor(getResources().getColor(R.color.system));
		resultList.setFootable(footable);
		resultList.setAdapter(resultAdapter);
		resultList.setOnLoadMoreStartListener(new ShortcutSearchLoadMoreListener(ShortcutSearchActivity.this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_client);
		setOnSuccessListener(this);
		// The store, adapters and result list must exist before initSearchViews and
		// handleIntentKeyword, because showHistory and loadSearchResult use all of them.
		historyStore = new LocalDataDao();
		historyAdapter = new ShortcutSearchHistoryAdapter(this);
		resultAdapter = new ClientAdapter3(this);
		initResultList();
		initSearchViews();
		handleIntentKeyword();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Setting the text fires afterTextChanged, so an empty keyword shows history again when
		// the screen returns to the foreground.
		searchEdit.setText(keyword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_head_btn:
			String t = searchEdit.getText().toString();
			// A fresh search resets to page 1, scrolls to the top, stops any load-more and clears
			// old results, then requests with what 0 and a spinner.
			if (t != null && !"".equals(t)) {
				AppUtils.hideKeyboard(ShortcutSearchActivity.this, searchEdit);
				keyword = t;
				page = 1;
				resultList.setSelection(0);
				resultList.stopLoadMore();
				resultAdapter.clear();
				loadSearchResult(0, true);
			}
			break;
		case R.id.result_page:
			// State 3 leads to a toast and the open-service screen, and 0 or 2 to the service
			// dialog. Any other value opens the page-jump dialog with the current page and total
			// pages.
			if (UserInfo.getServiceState() == 3) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.service_status_2);
				startActivity(new Intent(ShortcutSearchActivity.this, OpenServiceActivity.class));
			} else if (UserInfo.getServiceState() == 0 || UserInfo.getServiceState() == 2) {
				this.showServiceDialog();
			} else {
				// A new jump dialog is created on each press, so it always starts from the latest
				// page and pageNums.
				pageSelectDialog = new JumpPageDialog(ShortcutSearchActivity.this, page, pageNums, new ShortcutSearchItemSelectListener(ShortcutSearchActivity.this));
				pageSelectDialog.setPageAndMax(this.page, this.pageNums);
				pageSelectDialog.show();
			}
			break;
		case R.id.search_head_back:
			onBackPressed();
			break;
		case R.id.search_head_close:
			searchEdit.setText("");
			showHistory();
			break;
		}
	}

	private void handleIntentKeyword() {
		Intent intent = this.getIntent();
		// A non-empty "Keyword_Extra" starts a search right away, and without it the screen opens
		// on history. The setText call fires afterTextChanged before keyword is assigned.
		String t = intent.getStringExtra("Keyword_Extra");
		if (t == null || "".equals(t)) {
			this.showHistory();
		} else {
			searchEdit.setText(t);
			keyword = t;
			page = 1;
			resultAdapter.clear();
			loadSearchResult(0, true);
		}
	}

	private void showHistory() {
		resultCountText.setVisibility(View.GONE);
		resultPageButton.setVisibility(View.GONE);
		resultList.setVisibility(View.GONE);
		noResultImage.setVisibility(View.GONE);
		historyList.setVisibility(View.VISIBLE);
		// Keywords are reloaded from the store each time, so terms saved by earlier searches
		// appear. The footer is removed before it is added back so it is never attached twice.
		ArrayList keywords = historyStore.getKeywords();
		historyAdapter.setKeywords(keywords);
		if (keywords.size() > 0) {
			historyHeaderText.setText(R.string.search_history);
			historyList.removeFooterView(clearHistoryView);
			historyList.addFooterView(clearHistoryView);
		} else {
			historyHeaderText.setText(R.string.no_search_history);
			historyList.removeFooterView(clearHistoryView);
		}
	}

	/**
	 * Advances page before requesting, with what 1 and no spinner. For example, on page 2 this
	 * asks for page 3, and onFailure drops back to 2 if that request fails.
	 */
	final void loadNextPage() {
		page++;
		loadSearchResult(1, false);
	}

	private void showServiceDialog() {
		// Built once and reused. Both the page button and a status-2 failure route here.
		if (serviceDialog == null) {
			serviceDialog = new CollectDialog(ShortcutSearchActivity.this);
			serviceDialog.setTitleText(this.getString(R.string.no_open_service));
			serviceDialog.setMessage(this.getString(R.string.no_open_service_prompt));
			serviceDialog.setOkClickListener(new ShortcutSearchOpenServiceClick(ShortcutSearchActivity.this));
			serviceDialog.setOkText(R.string.open_new);
			serviceDialog.setCancelClickListener(new ShortcutSearchDismissClick(ShortcutSearchActivity.this));
		}
		serviceDialog.show();
	}

	public void showResultList() {
		resultList.setVisibility(View.VISIBLE);
		historyList.setVisibility(View.GONE);
	}

	@Override
	public void onFailure(int what, int statusCode) {
		// Status code 2 gets service handling whatever the value of what. Other codes show the
		// error toast only for a fresh search, so a failed next page stays silent.
		switch (statusCode) {
		case 2:
			if (UserInfo.getServiceState() == 3) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.service_status_2);
				startActivity(new Intent(ShortcutSearchActivity.this, OpenServiceActivity.class));
				break;
			} else {// 用户未开通
				this.showServiceDialog();
			}
			break;
		default:
			if (what == 0) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			}
			break;
		}

		// A failed next page gives back the page number taken by loadNextPage and closes the
		// load-more state.
		if (what == 1) {
			page--;
			resultList.stopLoadMore();
		}
	}

	@Override
	public void onSuccess(int what, JSONObject response) {
		// A missing "result" array means no data: a next page just stops load-more, and a fresh
		// search shows the empty image. An empty array takes the other branch, where
		// showResultCount handles it through "total".
		JSONArray records = response.optJSONArray("result");
		if (records != null) {
			ArrayList items = new ArrayList();
			for (int i = 0; i < records.length(); i++) {
				JSONObject jo = records.optJSONObject(i);
				Client client = new Client();
				client.updateCompany(jo);
				items.add(client);
			}
			// Items are appended together with the keyword, so a next page extends the list. Fresh
			// searches clear the adapter before requesting.
			resultAdapter.addItemsWithKeyword(items, keyword);
			pageNums = response.optInt("page_nums");
			if (what == 0) {
				resultList.setRefreshSuccess(getString(R.string.refresh_success));
			} else if (what == 1) {
				resultList.setLoadMoreSuccess();
			}
			// Load-more stays armed while pages remain: page 2 of 5 re-arms it, while page 5 of 5
			// stops it.
			if (page < pageNums) {
				resultList.startLoadMore();
			} else {
				resultList.stopLoadMore();
			}
			// Shows the position as page/total, for example "2/5".
			resultPageButton.setText(page + "/" + pageNums);
			String countString = response.optString("total");
			showResultCount(countString);
		} else {
			if (what == 1) {
				resultList.stopLoadMore();
			} else if (what == 0) {
				this.noResultImage.setVisibility(View.VISIBLE);
			}
		}
	}
}
