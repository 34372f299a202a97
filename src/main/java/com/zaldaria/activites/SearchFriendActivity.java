/*
 * Lists other users in a pull-to-refresh list with paging, filtered by province, city and industry
 * codes, and also searches a single account. Action ids link each request to its reply: 0 is the
 * account search, 1 is a list load after the items were cleared, and 2 is the next page. onSuccess
 * and onFailure branch on these ids. The page and filter fields are shared state: requestUsers
 * reads them, while the header buttons and the dismiss listeners of the popups set them. onCreate
 * resolves the user's own province and city codes and keeps them as defaults, and onStart starts
 * the list's refresh.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.adapter.StrangerAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.db.LocalDataDao;
import com.zaldaria.model.Friend;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.AreaPickerPopup;
import com.zaldaria.widgets.ChooseItemPopup;
import com.zaldaria.widgets.InputDialog;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener, OnSuccessListener, ZrcItemClickListener
{
	private TextView titleText;
	private ImageButton backButton;
	private ImageButton searchButton;
	private Button tongchengButton;
	private Button tonghangButton;
	Button areaButton;
	Button industryButton;
	ZrcListView listView;
	StrangerAdapter userAdapter;
	AreaPickerPopup areaDialog;
	ChooseItemPopup industryDialog;
	InputDialog filterDialog;

	private LocalDataDao locationDao;

	/**
	 * One-based page number, sent as "p"; loadMore raises it and refresh resets it to 1.
	 */
	int page= 1;

	/**
	 * -1 means no filter: requestUsers leaves out "province", "city" or "Calling" when the
	 * matching code is -1.
	 */
	int provinceCode= -1;

	int cityCode= -1;

	int callingCode= -1;
	
	/**
	 * The user's own codes from onCreate; the same-city button restores them after other area
	 * choices.
	 */
	private int savedProvinceCode = -1;
	int savedCityCode = -1;
	
	/**
	 * Row 0 of listView is the inflated header, so onItemClick subtracts one to get the adapter
	 * index.
	 */
	private void initViews()
	{
		listView = (ZrcListView)findViewById(R.id.system_users_list);
		View head = getLayoutInflater().inflate(R.layout.view_list_head, null);
		listView.addHeaderView(head);
		
        ZrcHeaderView headView = new ZrcHeaderView(this);
        headView.setTextColor(getResources().getColor(R.color.system));
        headView.setCircleColor(getResources().getColor(R.color.system));
        listView.setHeadable(headView);

        ZrcFooterView footView = new ZrcFooterView(this);
        footView.setCircleColor(getResources().getColor(R.color.system));
        listView.setFootable(footView);
        
		userAdapter = new StrangerAdapter(this);
		listView.setAdapter(userAdapter);
		listView.setOnRefreshStartListener(new SearchFriendRefreshListener(this));
        listView.setOnLoadMoreStartListener(new SearchFriendLoadMoreListener(this));
        listView.setOnItemClickListener(this);
}

	
	/**
	 * Sends the account search under action id 0; a found user opens directly in UserInfosActivity
	 * from onSuccess.
	 */
	final void searchFriend(String account)
	{
		showProgress(R.string.selecting_finding);
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("friendAccount", account);
		doPost(0, "https://api.service-host.example/index.php?c=friends&a=friend_search", params);
	}

	/**
	 * The area label is built from the user's own province and city names only where the matching
	 * code resolved. For example, a province found with a city code of -1 shows just the province;
	 * if neither resolved, the label is left unchanged.
	 */
	private void initHead()
	{
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		backButton = (ImageButton)findViewById(R.id.new_head_back);
		titleText = (TextView)findViewById(R.id.new_head_text);
		titleText.setText(R.string.select_find_friends);

		searchButton = (ImageButton)findViewById(R.id.head_btn_1);
		searchButton.setImageResource(R.drawable.icon_head_search);

		areaButton = (Button)findViewById(R.id.list_head_area_btn);
		industryButton = (Button)findViewById(R.id.list_head_industry_btn);
		tongchengButton = (Button)findViewById(R.id.list_head_tongcheng_btn);
		tonghangButton = (Button)findViewById(R.id.list_head_tonghang_btn);
		String areaText = "";
		if (provinceCode != -1)
		{
			areaText = areaText + UserInfo.getProvince();
		}

		if (cityCode != -1)
		{
			areaText = areaText + "-" + UserInfo.getCity();
		}
		if (!areaText.equals(""))
		{
			areaButton.setText(areaText);
		}
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		areaButton.setOnClickListener(this);
		industryButton.setOnClickListener(this);
		tongchengButton.setOnClickListener(this);
		tonghangButton.setOnClickListener(this);
	}

	/**
	 * Resets the page and clears items first, so the action 1 reply fills an empty list instead of
	 * appending to old rows.
	 */
	final void refresh()
	{
		page = 1;
		userAdapter.clearItems();
		requestUsers(1, false);
	}

	/**
	 * The page is raised before the request, so requestUsers sends the next page number under
	 * action 2.
	 */
	final void loadMore()
	{
		page++;
		requestUsers(2, false);
	}

	/**
	 * For the account search, notice 2 gets its own message and every other code gets the generic
	 * one. List loads only end the refresh or load-more animation.
	 */
	@Override
	public void onFailure(int actionId, int noticeId)
	{
		if (actionId == 0)
		{
			switch (noticeId)
			{
				case 2:
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.add_friend_request_error_0);
					break;
				default:
					ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			}
		}
		else if (actionId == 1)
		{
			listView.setRefreshFail(getString(R.string.refresh_failure));
		}
		else if (actionId == 2)
		{
			listView.stopLoadMore();
		}
	}

	/**
	 * Action 0 opens the found profile. Actions 1 and 2 append users, end the matching animation,
	 * then compare page with "page_nums": page 2 of 3 keeps load-more running, while page 3 of 3
	 * stops it.
	 */
	@Override
	public void onSuccess(int actionId, JSONObject response)
	{
		if (actionId == 0)
		{
			JSONObject js = response.optJSONObject("result");
			if (js == null)
			{
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
			}
			else
			{
				Friend friend = new Friend();
				friend.friendId = js.optString("userId");
				friend.nickname = js.optString("userNickname");
				friend.callingName = js.optString("userCalling");
				friend.userIcon = js.optString("userIcon");
				Intent intent = new Intent(this, UserInfosActivity.class);
				intent.putExtra("User_Friend", friend);
				intent.putExtra("Is_Botton_Show", true);
				startActivity(intent);
			}
		}
		else
		{
			JSONArray userArray = response.optJSONArray("result");
			if (userArray != null)
			{
				ArrayList<Friend> list = new ArrayList();
				for (int i = 0;i < userArray.length();i++)
				{
					JSONObject js = userArray.optJSONObject(i);
					Friend friend = new Friend();
					friend.friendId = js.optString("userId");
					friend.userIcon = js.optString("userIcon");
					friend.nickname = js.optString("userNickname");
					friend.callingName = js.optString("CallingName");
					friend.userArea = js.optString("userArea");
					friend.updateVerification(js);
					list.add(friend);
				}
				userAdapter.addItems(list);

				int nums = response.optInt("page_nums");
				if (actionId == 1)
					listView.setRefreshSuccess(getString(R.string.refresh_success));
				else if (actionId == 2)
					listView.setLoadMoreSuccess();
				if (page < nums)
					listView.startLoadMore();					
				else
					listView.stopLoadMore();
			}
			else if (actionId == 1)
			{
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				listView.stopLoadMore();
			}
			else if (actionId == 2)
			{
				listView.stopLoadMore();
			}
		}
	}

	/**
	 * Always sends userId, the key and the current page, plus each filter whose code is not -1.
	 * actionId chooses how onSuccess treats the reply.
	 */
	public void requestUsers(int actionId, boolean showProgress)
	{
		if (showProgress)
			showProgress();
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		if (provinceCode != -1)
		{
			params.put("province", provinceCode +"");
		}
		if (cityCode != -1)
		{
			params.put("city", cityCode +"");
		}
		if (callingCode != -1)
		{
			params.put("Calling", callingCode +"");
		}
		params.put("p", page + "");
		doPost(actionId, "https://api.service-host.example/index.php?c=friends&a=user_list", params);
	}

	@Override
	public void onItemClick(ZrcListView parent, View view,
			int position, long id) {
		// Position 0 is the header and opens nothing.
		if (position == 0) return;
		
		Friend friend = (Friend)userAdapter.getItem(position - 1);
		Intent intent = new Intent(this, UserInfosActivity.class);
		intent.putExtra("User_Friend", friend);
		intent.putExtra("Is_Botton_Show", true);
		startActivity(intent);

	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.new_head_back:
				onBackPressed();
				break;
			case R.id.list_head_area_btn:
				if (this.areaDialog == null)
				{
					this.areaDialog = new AreaPickerPopup(this, R.string.filter_area);
					
					this.areaDialog.setOnDismissListener(new SearchFriendAreaDismiss(this));
				}
				this.areaDialog.showAsDropDown(this.areaButton, 0, 0);
				break;
			// Restores the saved own province and city codes without touching callingCode, then
			// reloads from page 1 with a progress dialog.
			case R.id.list_head_tongcheng_btn:
				areaButton.setText(UserInfo.getProvince() + "-" + UserInfo.getCity());
				this.provinceCode = savedProvinceCode;
				this.cityCode = savedCityCode;
				listView.setSelection(0);
				page = 1;
				userAdapter.clearItems();
				requestUsers(1, true);
				break;
			case R.id.list_head_industry_btn:
				if (this.industryDialog == null)
				{
					this.industryDialog = new ChooseItemPopup(this, true);
					this.industryDialog.appendItems(R.array.t_industry, getString(R.string.filter_industry));
					
					this.industryDialog.setOnDismissListener(new SearchFriendSortDismiss(
							this));
				}
				this.industryDialog.showAsDropDown(this.industryButton, 0, 0);
				break;
			// The industry filter becomes the index of the user's own industry as returned by
			// AppUtils.findIndustryIndex.
			case R.id.list_head_tonghang_btn:
				industryButton.setText(UserInfo.getIndustry());
				this.callingCode = AppUtils.findIndustryIndex(this, UserInfo.getIndustry());
				listView.setSelection(0);
				page = 1;
				userAdapter.clearItems();
				requestUsers(1, true);
				break;
			case R.id.head_btn_1:
				if (this.filterDialog == null)
				{
					this.filterDialog = new InputDialog(this, false);
					this.filterDialog.setOnOkListener(new SearchFriendFilterClick(this));
				}
				this.filterDialog.show();
				break;
		}
	}
	
	/**
	 * Codes are resolved before initHead because initHead builds the area label from them. The
	 * city lookup uses the resolved province code as a string.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		setOnSuccessListener(this);
		locationDao = new LocalDataDao();
		provinceCode = locationDao.getProvinceId(UserInfo.getProvince());
		cityCode = locationDao.indexOfCity(provinceCode+"", UserInfo.getCity());
		savedProvinceCode = provinceCode;
		savedCityCode = cityCode;
		initViews();
		initHead();
	}
	
	/**
	 * Every start triggers a list refresh through the refresh-start listener registered in
	 * initViews.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		listView.refresh();
	}

}
