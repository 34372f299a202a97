/*
 * Shows the user's clients in a paged list with pull-to-refresh and load-more, a keyword search,
 * and a client-type filter. keyword, clientType and page are shared state that loadClients sends
 * with each request. refresh() resets to page 1, clears the adapter and posts request code 0,
 * while loadMore() advances the page and posts request code 1. onSuccess appends the parsed
 * clients, updates the total count, settles the list's refresh or load-more state, and turns
 * load-more on or off by comparing page with page_nums. Tapping a row opens the client's details,
 * and the add button opens a popup to create a client or import contacts.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.adapter.ClientActionListener;
import com.zaldaria.adapter.ClientAdapter2;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.ChooseItemPopup;
import com.zaldaria.widgets.zrclist.ZrcListView;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户管理
 */
public class ClientManageActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, ClientActionListener, OnSuccessListener {

	private ImageButton backButton;
	private TextView titleText;
	private ImageButton addButton;

	private Button searchButton;
	Button filterButton;
	View headPanel;
	private EditText searchEdit;
	private ImageButton searchCloseButton;

	private Animation searchInAnim, searchOutAnim;
	private TextView filterCountText;

	ZrcListView listView;
	private ImageView emptyView;
	private ClientAdapter2 adapter;

	private PopupWindow addPopup;
	ChooseItemPopup filterDialog;


	/**
	 * An empty keyword is still sent; a search fills it and the search close button clears it.
	 */
	private String keyword = "";
	/**
	 * -1 leaves clientType out of the request; any other value is sent as text.
	 */
	int clientType = -1;

	/**
	 * Page numbers start at 1 and are sent as "p".
	 */
	private int page = 1;


	/**
	 * Built once, on the first tap of the add button. The width is half the screen plus 20 px and
	 * each button is a quarter of that tall; on a 1080 px wide screen that gives 560 px by 140 px.
	 */
	private void initPopup() {
		if (addPopup == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int pixW = dm.widthPixels / 2 + 20;
			View view = getLayoutInflater().inflate(R.layout.popup_add_3, null);
			addPopup = new PopupWindow(view, pixW, LinearLayout.LayoutParams.WRAP_CONTENT);
			addPopup.setFocusable(true);
			addPopup.setTouchable(true);
			// PopupWindow needs a background drawable for outside touches and back presses to
			// dismiss it.
			addPopup.setBackgroundDrawable(new BitmapDrawable());
			addPopup.setOutsideTouchable(true);
			view.setFocusableInTouchMode(true);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixW / 4);
			Button button = (Button) view.findViewById(R.id.create_new_client);
			button.setLayoutParams(params);
			button.setOnClickListener(this);
			button = (Button) view.findViewById(R.id.import_contact);
			button.setLayoutParams(params);
			button.setOnClickListener(this);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client);
		setOnSuccessListener(this);

		searchInAnim = AnimationUtils.loadAnimation(this, R.anim.search_input);
		searchOutAnim = AnimationUtils.loadAnimation(this, R.anim.search_output);
		searchOutAnim.setAnimationListener(new HideAnimationListener(this));

		initList();
		initHeader();
	}


	/**
	 * 获取客户列表
	 */
	private void loadClients(int requestCode) {
		// Hidden before each request; onSuccess shows it again when a refresh returns no clients.
		emptyView.setVisibility(View.GONE);
		RequestParams rp = new RequestParams();
		rp.put("userId", UserInfo.getUserId());
		rp.put("screat", SoukeApplication.getScreatKey());
		rp.put("p", page + "");
		rp.put("keyword", keyword);
		if (clientType != -1) {
			rp.put("clientType", clientType + "");
		}
		System.out.println(rp);
		doPost(requestCode, "https://api.sales.example/index.php?c=users_clients&a=client_list", rp);
	}


	/**
	 * 初始化客户列表
	 */
	private void initList() {
		emptyView = (ImageView) findViewById(R.id.no_has_list_result);
		listView = (ZrcListView) findViewById(R.id.manager_client_result_list);
		// A plain header view from a layout sits above the rows, separate from the pull-to-refresh
		// header set next.
		View view = getLayoutInflater().inflate(R.layout.view_list_head, null);
		listView.addHeaderView(view);
		ZrcHeaderView headerView = new ZrcHeaderView(this);
		headerView.setTextColor(getResources().getColor(R.color.system));
		headerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setHeadable(headerView);
		/* 脚部 */
		ZrcFooterView footerView = new ZrcFooterView(this);
		footerView.setCircleColor(getResources().getColor(R.color.system));
		listView.setFootable(footerView);
		adapter = new ClientAdapter2(this);
		adapter.setActionListener(this);
		listView.setAdapter(adapter);
		// The pull-to-refresh and load-more gestures are handed to these listener objects.
		listView.setOnRefreshStartListener(new ClientManageRefreshListener(this));
		listView.setOnLoadMoreStartListener(new ClientManageLoadMoreListener(this));
	}


	/**
	 * 初始化头部
	 */
	private void initHeader() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleText = (TextView) findViewById(R.id.new_head_text);
		titleText.setText(R.string.my_client);
		addButton = (ImageButton) findViewById(R.id.head_btn_1);
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		searchEdit = (EditText) findViewById(R.id.list_search_et);
		searchEdit.setHint(R.string.search_client);
		searchEdit.setOnEditorActionListener(this);
		searchCloseButton = (ImageButton) findViewById(R.id.list_search_close);
		searchCloseButton.setOnClickListener(this);
		searchCloseButton.setVisibility(View.VISIBLE);

		searchButton = (Button) findViewById(R.id.list_head_search_btn);
		filterButton = (Button) findViewById(R.id.list_head_filter_btn);
		headPanel = findViewById(R.id.list_head_panel);
		searchButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);


		filterCountText = (TextView) findViewById(R.id.list_head_filter_count);
	}


	/*
		刷新
	 */
	final void refresh() {
		// Resetting page and clearing the adapter before the request keeps a refresh from
		// appending to old rows.
		page = 1;
		adapter.clear();
		loadClients(0);
	}


	/*
		加载更多
	 */
	final void loadMore() {
		// The page is raised before the request goes out, so the reply is handled against the new
		// page.
		page++;
		loadClients(1);
	}


	@Override
	public void onFailure(int requestCode, int errorCode) {
		// A failed refresh shows the failure text on the list; a failed load-more just stops the
		// load-more footer.
		if (requestCode == 0) {
			listView.setRefreshFail(getString(R.string.refresh_failure));
		} else if (requestCode == 1) {
			listView.stopLoadMore();
		}
	}


	@Override
	public void onClientAction(int index, Client client) {
		Intent intent = new Intent(this, ClientManageDetailsActivity.class);
		intent.putExtra("ObjectExtra", client);
		startActivity(intent);
	}


	@Override
	public void onSuccess(int requestCode, JSONObject obj) {
		// Both request codes share this parsing; a refresh differs only because the adapter was
		// already cleared.
		JSONArray array = obj.optJSONArray("result");
		if (null != array) {
			JSONObject child;
			Client client;
			ArrayList<Client> clients = new ArrayList<Client>();
			for (int index = 0; index < array.length(); index++) {
				child = array.optJSONObject(index);
				client = new Client(child);
				// addTime is copied from the JSON after the Client constructor has run.
				client.addTime = child.optString("addTime");
				clients.add(client);
			}
			adapter.addItems(clients);

			// The count label shows the server's "total", not the number of rows loaded.
			filterCountText.setText(obj.optString("total"));

			int pageNums = obj.optInt("page_nums");
			if (requestCode == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				if (clients.size() == 0) emptyView.setVisibility(View.VISIBLE);
			} else if (requestCode == 1) {
				listView.setLoadMoreSuccess();
			}
			// For example, on page 2 of 3 load-more stays enabled; on page 3 it stops.
			if (page < pageNums) {
				listView.startLoadMore();
			} else {
				listView.stopLoadMore();
			}
		} else {
			// Without a "result" array, a load-more just stops, while a refresh counts as
			// successful but shows the empty view.
			if (requestCode == 1)
				listView.stopLoadMore();
			else if (requestCode == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.head_btn_1: //新增
			initPopup();
			// The popup drops 10.5 dp upward over the button and is shown only when it is not
			// already open.
			if (!addPopup.isShowing()) addPopup.showAsDropDown(v, 0, -AppUtils.dpToPx(this, 10.5f));
			break;
		case R.id.create_new_client:
			startActivity(new Intent(this, CreateClientActivity.class));
			// The popup is dismissed after the new screen starts, so it is closed when the user
			// comes back.
			addPopup.dismiss();
			break;
		case R.id.import_contact:
			startActivity(new Intent(this, ImportContactActivity.class));
			addPopup.dismiss();
			break;
		case R.id.list_head_search_btn:
			headPanel.setVisibility(View.VISIBLE);
			headPanel.startAnimation(searchInAnim);
			break;
		case R.id.list_head_filter_btn:
			// Built on first use from the client-type array; its dismiss listener handles what
			// happens after a choice.
			if (filterDialog == null) {
				filterDialog = new ChooseItemPopup(this, true);
				filterDialog.appendItems(R.array.t_client_type, getString(R.string.filter_client_type), getString(R.string.filter_client_type_search));
				filterDialog.setOnDismissListener(new ClientManageFilterDismissListener(this));
			}
			filterDialog.showAsDropDown(filterButton, 0, 0);
			break;
		case R.id.list_search_close:
			searchEdit.setText("");
			searchButton.setText(R.string.search);
			headPanel.startAnimation(searchOutAnim);
			// The list reloads only when a keyword was active, because clearing an empty search
			// would change nothing.
			if (!"".equals(keyword)) {
				keyword = "";
				listView.setSelection(0);
				listView.refresh();
			}
			keyword = "";
			break;
		}
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Runs on the keyboard's search action or on the Enter key; event can be null for keyboard
		// actions, hence the check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			String content = searchEdit.getText().toString();
			if (content != null && !"".equals(content)) {
				headPanel.startAnimation(searchOutAnim);
				searchButton.setText(content);
				// Searching again for the same keyword closes the search panel without reloading.
				if (content.equals(keyword)) return false;
				keyword = content;
				// Scrolls back to the top before refreshing so the new results are seen from the
				// first row.
				listView.setSelection(0);
				listView.refresh();
			} else {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_keyword);
			}
		}
		// Returning false lets the default editor-action handling run as well.
		return false;
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The list reloads every time the screen becomes visible, so clients created or imported
		// elsewhere appear on return.
		listView.refresh();
	}


}
