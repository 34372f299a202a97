/*
 * Shows the user's points, a sign-in button and a paged, pull-to-refresh list of gifts in one
 * screen. Every request goes through doPost with a request code, and that code picks the branch in
 * onSuccess and onFailure: 0 refreshes the gift list, 1 loads the next page, 2 signs in and 3
 * fetches the sign-in record for the calendar popup. onStart fills both point labels from UserInfo
 * and triggers a list refresh, so the points and the first page are reloaded each time the screen
 * becomes visible. The field pageNum is shared state between the refresh and load-more paths and
 * onSuccess.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.adapter.GiftListAdapter;
import com.zaldaria.adapter.GiftRow;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Group;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.SignDatePopup;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分管理Activity
 */
public class PointsActivity extends BaseActivity implements OnClickListener, OnSuccessListener {

	TextView titleView;

	private ImageButton backButton;

	private TextView myPointsView;

	private Button signButton;
	private Button promptButton;
	private TextView accountPointsView;

	private ZrcListView giftListView;

	/**
	 * 数据为空时要显示的视图
	 */
	private ImageView emptyView;

	private GiftListAdapter giftAdapter;

	View pointsPanel;

	private SignDatePopup calendarDialog;

	/**
	 * Page to request next: refreshGifts resets it to 1 and loadMoreGifts increments it before
	 * sending, and onSuccess compares it with the server's page_nums to decide whether another
	 * page exists.
	 */
	private int pageNum = 1;

	private void initViews() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleView = (TextView) findViewById(R.id.new_head_text);
		titleView.setText(R.string.my_points);
		backButton.setOnClickListener(this);

		pointsPanel = findViewById(R.id.head_points_panel);

		myPointsView = (TextView) findViewById(R.id.head_my_points);

		emptyView = (ImageView) findViewById(R.id.no_has_list_result);

		giftListView = (ZrcListView) findViewById(R.id.gift_list);

		// The sign-in and tips buttons live in a separate layout that is added as a list header,
		// so they scroll together with the gifts.
		View pointsView = getLayoutInflater().inflate(R.layout.view_points, null);

		signButton = (Button) pointsView.findViewById(R.id.get_points_sign);
		promptButton = (Button) pointsView.findViewById(R.id.get_points_prompt);
		accountPointsView = (TextView) pointsView.findViewById(R.id.account_points);

		signButton.setOnClickListener(this);
		promptButton.setOnClickListener(this);

		giftListView.addHeaderView(pointsView);

		com.zaldaria.widgets.zrclist.ZrcHeaderView headView = new com.zaldaria.widgets.zrclist.ZrcHeaderView(this);
		headView.setTextColor(getResources().getColor(R.color.system));
		headView.setCircleColor(getResources().getColor(R.color.system));
		giftListView.setHeadable(headView);

		com.zaldaria.widgets.zrclist.ZrcFooterView footView = new com.zaldaria.widgets.zrclist.ZrcFooterView(this);
		footView.setCircleColor(getResources().getColor(R.color.system));
		giftListView.setFootable(footView);

		giftAdapter = new GiftListAdapter(this);
		giftListView.setAdapter(giftAdapter);

		// Refresh, load-more and scroll handling are given this activity; the refresh and
		// load-more entry points here are refreshGifts and loadMoreGifts.
		giftListView.setOnRefreshStartListener(new PointsRefreshListener(this));

		giftListView.setOnLoadMoreStartListener(new PointsLoadMoreListener(this));

		giftListView.setOnScrollListener(new PointsScrollListener(this));

	}

	private void loadGifts(int requestCode) {
		// Hidden before every page request; only an empty refresh result makes it visible again in
		// onSuccess.
		emptyView.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("p", pageNum + "");
		doPost(requestCode, "https://api.app.example/index.php?c=gift&a=gift_list", params);
	}

	/**
	 * Request code 0: the response replaces the adapter contents and ends the pull-to-refresh
	 * state.
	 */
	final void refreshGifts() {
		pageNum = 1;
		loadGifts(0);
	}

	/**
	 * Request code 1: the response is appended, and pageNum is incremented before the request is
	 * built so the server gets the next page number.
	 */
	final void loadMoreGifts() {
		pageNum++;
		loadGifts(1);
	}

	/**
	 * Request code 2; a successful sign-in adds the returned score to the cached points and then
	 * loads the sign record to show the calendar.
	 */
	private void signIn() {
		showProgress();
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		doPost(2, "https://api.app.example/index.php?c=user_sign&a=sign_on", params);
	}

	private void loadSignRecord() {
		showProgress(R.string.get_attendance_data);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		doPost(3, "https://api.app.example/index.php?c=user_sign&a=sign_record", params);
	}

	@Override
	public void onFailure(int requestCode, int errorCode) {
		// A sign-in failure with error code 2 still loads the sign record and shows the calendar;
		// any other code only shows the failure toast.
		if (requestCode == 2) {
			switch (errorCode) {
				case 2:
					loadSignRecord();
					break;

				default:
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.attendance_failure);
					break;
			}
		} else if (requestCode == 3) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.attendance_failure);
		} else if (requestCode == 0) {
			// Each list request code ends its own pending state, so the refresh header or the
			// load-more footer does not keep spinning after a failed request.
			giftListView.setRefreshFail(getString(R.string.refresh_failure));
		} else if (requestCode == 1) {
			giftListView.stopLoadMore();
		}
	}

	@Override
	public void onSuccess(int requestCode, JSONObject response) {
		if (requestCode == 2) {
			int score = response.optInt("score");
			// Points are kept in UserInfo and only added to locally; e.g. 100 cached points and a
			// score of 5 show 105 in both labels.
			UserInfo.setPoints(UserInfo.getPoints() + score);
			accountPointsView.setText(UserInfo.getPoints() + "");
			myPointsView.setText(UserInfo.getPoints() + "");
			ToastUtils.showIconToast(ToastUtils.iconRemind, getString(R.string.attendance_success) + score);
			loadSignRecord();
		} else if (requestCode == 3) {
			JSONObject result = response.optJSONObject("result");
			String month = result.optString("month");
			// Text before the last hyphen becomes monthStr and the integer after it becomes
			// signCount, e.g. ab-cd-4 gives ab-cd and 4; a value with no hyphen makes substring(0,
			// -1) throw.
			String monthStr = month.substring(0, month.lastIndexOf("-"));
			int signCount = Integer.parseInt(month.substring(month.lastIndexOf("-") + 1));
			int dayNum = result.optInt("week");
			String signInfo = result.optString("sign_info");
			// The calendar popup is created on the first sign record response and reused on later
			// ones.
			if (calendarDialog == null) {
				calendarDialog = new SignDatePopup(this);
			}
			calendarDialog.setSignData(monthStr, signInfo.split(","), signCount, dayNum);
			calendarDialog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		} else {
			JSONArray resultArr = response.optJSONArray("result");
			if (resultArr != null) {
				// two gifts per list row
				ArrayList<GiftRow> rows = new ArrayList<GiftRow>();
				// Gifts are paired into rows and i is advanced a second time when a partner
				// exists; e.g. 5 items give rows (0,1), (2,3) and (4, null).
				for (int i = 0; i < resultArr.length(); i++) {
					JSONObject groupObj1 = resultArr.optJSONObject(i);
					Group group1 = new Group(groupObj1);
					Group group2 = null;
					if (i + 1 < resultArr.length()) {
						i++;
						JSONObject groupObj2 = resultArr.optJSONObject(i);
						group2 = new Group(groupObj2);
					}
					GiftRow row = new GiftRow(group1, group2);
					rows.add(row);
				}
				// A refresh drops the old rows before adding the new ones, while load more only
				// appends.
				if (requestCode == 0) {
					giftAdapter.clearData();
				}
				giftAdapter.addData(rows);

				int pageNums = response.optInt("page_nums");
				if (requestCode == 0) {
					giftListView.setRefreshSuccess(getString(R.string.refresh_success));
					if (rows.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else if (requestCode == 1) {
					giftListView.setLoadMoreSuccess();
				}

				// More pages remain while pageNum is below page_nums; e.g. pageNum 2 with
				// page_nums 3 keeps load more active, pageNum 3 stops it.
				if (pageNum < pageNums) {
					giftListView.startLoadMore();
				} else {
					giftListView.stopLoadMore();
				}
			} else {
				// With no result array, load more simply stops, and a refresh empties the list and
				// shows the empty image.
				if (requestCode == 1) {
					giftListView.stopLoadMore();
				} else if (requestCode == 0) {
					giftAdapter.clearData();
					giftListView.setRefreshSuccess(getString(R.string.refresh_success));
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_head_back:
				onBackPressed();
				break;
			case R.id.get_points_sign:
				signIn();
				break;

			case R.id.get_points_prompt:
				startActivity(new Intent(this, PointsRaidersActivity.class));
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request is sent so that every response reaches onSuccess or
		// onFailure here.
		setOnSuccessListener(this);
		setContentView(R.layout.activity_points);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rewritten on every start, so points changed by other screens show when the user returns
		// here.
		accountPointsView.setText(UserInfo.getPoints() + "");
		myPointsView.setText(UserInfo.getPoints() + "");
		giftListView.refresh();
	}

}
