/*
 * Shows the user's friends in a pull-to-refresh list with a search box and invite panels above it,
 * loading pages from the friends endpoint through ApiRequester. loadPage passes a request type (0
 * for refresh, 1 for load more), and ApiRequester hands it back to onResult or onResultCode. Type
 * 0 resets to page 1 and replaces the adapter's items, while type 1 appends the next page. The
 * keyword field is shared by the search box, the close button and loadPage. Responses that arrive
 * while the fragment is paused are dropped.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.SearchFriendActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.FriendListAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Friend;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.SharePopup;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own text watcher, click listener, editor-action listener and API callback, so every
 * widget event and server response is handled by this one object.
 */
public class FriendsListFragment extends Fragment implements TextWatcher, View.OnClickListener,
		TextView.OnEditorActionListener, ApiCallback {

	private FriendListAdapter friendsAdapter;
	private BaseActivity hostActivity;
	private ApiRequester friendsPresenter;
	/**
	 * Becomes true only after initViews has run, so refresh() called early from outside (for
	 * example by HomeViewPagerFragment.onShow) does nothing until the views exist.
	 */
	private boolean initialized = false;
	private ZrcListView friendsListView;
	private EditText searchEdit;
	private ImageButton searchCloseButton;
	private ImageView emptyResultView;
	/**
	 * One-based page number sent as "p". refresh resets it to 1 and loadNextPage increments it
	 * before requesting.
	 */
	private int pageIndex = 1;
	/**
	 * Null until a search or clear sets it. In onResult, a null or empty keyword shows the header
	 * button panels.
	 */
	private String keyword;
	/**
	 * True from onPause until onResume. Callbacks that arrive in that window return without
	 * touching the views.
	 */
	private boolean paused = false;

	private LinearLayout headButtonPanels;
	private LinearLayout findFriendsPanel;
	private LinearLayout shareWxchatPanel;
	private LinearLayout shareSmsPanel;

	private TextView friendsCountView;

	/**
	 * Needs getView() and hostActivity, so it runs only from onViewCreated, after onAttach has set
	 * the activity.
	 */
	private void initViews() {
		emptyResultView = (ImageView) getView().findViewById(R.id.no_has_list_result);
		emptyResultView.setVisibility(View.GONE);

		friendsListView = (ZrcListView) getView().findViewById(R.id.business_and_reward_list);
        friendsListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gary_transparent)));
        friendsListView.setDividerHeight(1);

		// The header is inflated without a parent and holds the search box, its close button and
		// the three action panels.
		View headView = getActivity().getLayoutInflater().inflate(
				R.layout.view_friend_head, null);
		searchEdit = (EditText) headView.findViewById(R.id.list_search_et);
		searchEdit.setHint(R.string.search_friends);
		searchEdit.setOnEditorActionListener(this);
		searchEdit.addTextChangedListener(this);
		searchCloseButton = (ImageButton) headView.findViewById(R.id.list_search_close);
		searchCloseButton.setOnClickListener(this);
		friendsListView.addHeaderView(headView);
		
		// The footer is a single TextView that onResult fills with the running friend count.
		friendsCountView = (TextView) getActivity().getLayoutInflater().inflate(
				R.layout.view_friends_count, null);
		friendsListView.addFooterView(friendsCountView);
		
		headButtonPanels = (LinearLayout) headView.findViewById(R.id.head_button_panels);
		findFriendsPanel = (LinearLayout) headView.findViewById(R.id.find_friends_panel);
		shareWxchatPanel = (LinearLayout) headView.findViewById(R.id.share_wxchat_panel);
		shareSmsPanel = (LinearLayout) headView.findViewById(R.id.share_sms_panel);
		
		findFriendsPanel.setOnClickListener(this);
		shareWxchatPanel.setOnClickListener(this);
		shareSmsPanel.setOnClickListener(this);

		// 设置下拉刷新的样式
		ZrcHeaderView headerView = new ZrcHeaderView(getActivity());
		headerView.setTextColor(getResources().getColor(R.color.system));
		headerView.setCircleColor(getResources().getColor(R.color.system));
		friendsListView.setHeadable(headerView);
		// 设置加载更多的样式
		ZrcFooterView footerView = new ZrcFooterView(getActivity());
		footerView.setCircleColor(getResources().getColor(R.color.system));
		friendsListView.setFootable(footerView);
		// Uses hostActivity, which onAttach must already have set.
		friendsAdapter = new FriendListAdapter(hostActivity);
		friendsListView.setAdapter(friendsAdapter);

		// The two listeners call back into refresh() and loadNextPage(), which link the list's
		// gestures to the requests.
		friendsListView.setOnRefreshStartListener(new FriendsRefreshListener(this));
		friendsListView.setOnLoadMoreStartListener(new FriendsLoadMoreListener(this));
	}

	/**
	 * Increments first, so the first load-more after a refresh asks for page 2. Type 1 routes the
	 * response to the append branch.
	 */
	final void loadNextPage() {
		pageIndex++;
		loadPage(1);
	}

	/**
	 * Sends type 0 for page 1. Before onViewCreated finishes, it is a no-op.
	 */
	public void refresh() {
		if (initialized) {
			pageIndex = 1;
			loadPage(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	/**
	 * Failure path. Type 0 shows the refresh-failure text and type 1 ends the load-more spinner.
	 */
	@Override
	public void onResultCode(int requestType, int resultCode) {
		if (paused) {
			return;
		}
		if (requestType == 0) {
			friendsListView.setRefreshFail(getString(R.string.refresh_failure));
		} else if (requestType == 1) {
			friendsListView.stopLoadMore();
		}
	}

	@Override
	public void onResult(int requestType, JSONObject result) {
		if (paused) {
			return;
		}

		// The find and share panels appear only when no search keyword is active, so search
		// results show without them.
		if (keyword == null || "".equals(keyword)) {
			headButtonPanels.setVisibility(View.VISIBLE);
		} else {
			headButtonPanels.setVisibility(View.GONE);
		}

		// Each element of "result" becomes a Friend, and its verification data is read from the
		// same JSON object.
		JSONArray jsonItems = result.optJSONArray("result");
		if (jsonItems != null) {
			ArrayList<Friend> friends = new ArrayList<Friend>();
			for (int i = 0; i < jsonItems.length(); i++) {
				JSONObject json = jsonItems.optJSONObject(i);
				Friend friend = new Friend(json);
				friend.updateVerification(json);
				friends.add(friend);
			}
			// A refresh clears the old items first. A load-more keeps them and appends.
			if (requestType == 0) {
				friendsAdapter.clear();
			}
			friendsAdapter.addFriends(friends);
			// Counts every item now in the adapter. For example, 20 from page 1 plus 5 from page 2
			// shows "25 位好友".
			friendsCountView.setText(friendsAdapter.getCount()+" 位好友");

			// optInt returns 0 when "page_nums" is missing, so pageIndex 1 is not below it and
			// load-more stops.
			int pageNums = result.optInt("page_nums");
			if (requestType == 0) { // 刷新群友列表
				friendsListView.setRefreshSuccess(getString(R.string.refresh_success));
				if (friends.size() == 0) {
					emptyResultView.setVisibility(View.VISIBLE);
				}
			} else if (requestType == 1) {
				friendsListView.setLoadMoreSuccess();
			}
			// With page_nums 3, pageIndex 2 keeps load-more on and pageIndex 3 stops it.
			if (pageIndex < pageNums) {
				friendsListView.startLoadMore();
			} else {
				friendsListView.stopLoadMore();
			}
		} else if (requestType == 1) {
			// 未返回加载更多数据,标记为"数据加载完毕"
			friendsListView.stopLoadMore();
		}else if(requestType == 0){
			// A refresh with no "result" array still ends the pull gesture successfully and shows
			// the empty image.
			friendsListView.setRefreshSuccess(getString(R.string.refresh_success));
			emptyResultView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a BaseActivity; any other activity throws
		// ClassCastException here.
		hostActivity = (BaseActivity) activity;
		// The requester is created once per attach, and this fragment receives all of its
		// responses.
		friendsPresenter = new ApiRequester(hostActivity);
		friendsPresenter.setCallback(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: views must exist before initialized turns true, and refresh then
		// loads page 1 right away.
		initViews();
		initialized = true;
		refresh();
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
		// Clearing the text, whether by typing or by the close button, resets the keyword and asks
		// the list to refresh. Non-empty text only reveals the close button, because searching
		// waits for the editor action.
		if ("".equals(searchEdit.getText().toString())) {
			searchCloseButton.setVisibility(View.GONE);

			keyword = "";
			friendsListView.refresh();
		} else {
			searchCloseButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * offset is really the request type (0 refresh, 1 load more) passed through to the requester
	 * and back to the callbacks. The page number comes from pageIndex. The empty image is hidden
	 * before every request and shown again only by onResult.
	 */
	public void loadPage(int offset) {
		emptyResultView.setVisibility(View.GONE);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		// keyword may still be null before any search, and it is passed to the params as is.
		params.put("keyword", keyword);
		params.put("p", pageIndex + "");
		friendsPresenter.requestWithType(offset, "https://api.app.example/index.php?c=friends&a=myfriends_list",
				params);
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
			case R.id.list_search_close:
				keyword = "";
				searchEdit.setText("");
				friendsListView.refresh();
				break;

			case R.id.find_friends_panel:
				startActivity(new Intent(getActivity(), SearchFriendActivity.class));
				break;

			case R.id.share_wxchat_panel:
				// The invite link carries the user id both as uid and as the invite code.
				String shareFriendsUrl = String.format("http://m.app.example/download.php?uid=%s&code=%s", UserInfo.getUserId(), UserInfo.getUserId());
				SharePopup sharePopup = new SharePopup(getActivity(), true);
				sharePopup.setShareContent(shareFriendsUrl, getString(R.string.app_share_prompt), "邀请码："+UserInfo.getUserId()+"\n"+getString(R.string.app_share_desc_prompt), UserInfo.getIconPath());
				sharePopup.shareToWeChatSession();
				break;

			case R.id.share_sms_panel:
				String content = getString(R.string.app_share_desc_prompt);
				String url = String.format("http://m.app.example/download.php?uid=%s&code=%s", UserInfo.getUserId(), UserInfo.getUserId());
				String desc = "\n加我好友："+UserInfo.getAccount()+"\n邀请码："+UserInfo.getUserId();

				// An smsto: URI with no number lets the user pick the recipient. The body joins
				// the description, the link, the account and the invite code.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				intent.putExtra("sms_body",content +" - "+ url + desc);
				startActivity(intent);
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Reacts both to the keyboard's search action and to a hardware Enter key; event is null
		// for plain IME actions.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// This local shadows the field, which is set through this.keyword only when the text
			// is non-empty.
			String keyword = searchEdit.getText().toString();
			if (keyword != null && !"".equals(keyword)) {
				this.keyword = keyword;
				friendsListView.refresh();
			} else {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_keyword);
			}
		}
		// Returning false leaves the editor's default handling of the action in place.
		return false;
	}
}
