/*
 * Shows one sales lead in detail, with buttons to open the release screen for it or delete it, a
 * grid of visitors and a list of provider records from the server. The lead arrives as a SellLead
 * extra. onStart posts the detail request with requestType 0, and onSuccess fills the header
 * fields, the visitor grid and the provider list from the response. A delete posts requestType 1,
 * and its success may credit integral back to the user before closing the screen. The header view
 * built in initHead holds both the text fields and the visitor GridView and sits above the
 * provider ListView, so list positions are offset by one. columnCount, visitors, listEmpty and
 * ismy come from screen measurement or responses and are read later by the click handlers and the
 * delete path.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.adapter.ProviderAdapter;
import com.zaldaria.adapter.UserGridAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Friend;
import com.zaldaria.model.SellLead;
import com.zaldaria.model.SellRecord;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CollectDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRewardDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnSuccessListener {

	private TextView titleView;
	private ImageButton backButton;

	private ListView listView;
	private ProviderAdapter rewardAdapter;

	private TextView industryText, integralText, dateText, nameText;
	private TextView endDateText, areaText, descText;
	private Button shareButton, rightButton;

	/**
	 * Confirmation dialog for deletion, created on the first delete click and reused.
	 */
	CollectDialog deleteDialog;

	private View gridParent;
	private TextView visitorCountText;
	private GridView gridView;
	private UserGridAdapter visitorAdapter;
	/**
	 * Visitor entries from the last detail response, each a map with userId and userIcon; kept so
	 * the grid can be redrawn when its -1 or -2 entries are tapped.
	 */
	private ArrayList<HashMap<String, String>> visitors;
	/**
	 * Measured once in initHead; handed to visitorAdapter.setUsers alongside visitors, both on
	 * load and when the -2 entry is tapped.
	 */
	private int columnCount;

	private SellLead reward;
	/**
	 * ismy value from the detail response, forwarded unchanged to the provider detail screen.
	 */
	private int ismy;

	/**
	 * Set when the detail response lists no providers; the delete success path credits integral
	 * back only when it is true.
	 */
	private boolean listEmpty = false;

	private void initHead() {
		findViewById(R.id.head_btn_search).setVisibility(View.GONE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleView = (TextView) findViewById(R.id.new_head_text);

		titleView.setText(R.string.reward_details);
		shareButton = (Button) findViewById(R.id.details_share_btn);
		rightButton = (Button) findViewById(R.id.details_right_btn);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.reward_details_list);

		View v = getLayoutInflater().inflate(R.layout.view_myreward_details, null);
		industryText = (TextView) v.findViewById(R.id.details_industry_name);
		integralText = (TextView) v.findViewById(R.id.details_reward_integral);
		dateText = (TextView) v.findViewById(R.id.details_reward_date);
		nameText = (TextView) v.findViewById(R.id.details_reward_name);
		endDateText = (TextView) v.findViewById(R.id.details_rewad_end_date);
		areaText = (TextView) v.findViewById(R.id.details_reward_area);
		descText = (TextView) v.findViewById(R.id.details_desc);

		rewardAdapter = new ProviderAdapter(this);

		listView.addHeaderView(v);
		listView.setAdapter(rewardAdapter);
		listView.setOnItemClickListener(this);

		gridParent = v.findViewById(R.id.gridview_parent_panel);
		visitorCountText = (TextView) v.findViewById(R.id.visitor_count);

		gridView = (GridView) v.findViewById(R.id.gridview);

		visitorAdapter = new UserGridAdapter(this);
		gridView.setAdapter(visitorAdapter);

		gridView.setOnItemClickListener(this);

		// number of visitor icons that fit in one row of the screen width
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: a 360dp-wide screen gives (360 - 42) / 45 = 7 columns with integer division; a
		// screen narrower than 42dp would give zero or a negative count.
		columnCount = (AppUtils.pxToDp(this, metrics.widthPixels) - 6 - 6 - 20 - 10) / 45;
		gridView.setNumColumns(columnCount);
	}

	/**
	 * Builds one SellRecord per array entry, then adds the verification fields from the same JSON
	 * object; records keep server order.
	 */
	private ArrayList<SellRecord> parseProviders(JSONArray array) {
		ArrayList<SellRecord> providers = new ArrayList<SellRecord>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			SellRecord provider = new SellRecord(object);
			provider.updateVerification(object);
			providers.add(provider);
		}
		return providers;
	}

	/**
	 * Throwing here stops onCreate with an exception rather than letting later requests read
	 * reward.sellxsId from a null reward.
	 */
	private void readReward() {
		reward = (SellLead) getIntent().getSerializableExtra("Reward_Extra");
		if (reward == null) {
			throw new NullPointerException("Reward is null");
		}
	}

	private void loadDetail() {
		showProgress();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());

		params.put("sellxsId", reward.sellxsId);

		// Detail requests use requestType 0, which onSuccess treats as filling the screen;
		// deletion uses 1.
		doPost(0, "https://api.sales-leads.example/index.php?c=sellxs&a=sellxs_detail", params);
	}

	/**
	 * Not private and has no caller inside this class; posts with requestType 1, whose success
	 * handler may credit integral and then closes the screen.
	 */
	final void deleteReward() {
		showProgress();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());

		params.put("sellxsId", reward.sellxsId);

		doPost(1, "https://api.sales-leads.example/index.php?c=sellxs&a=del_sellxs", params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreward_details);
		setOnSuccessListener(this);

		initHead();
		// The reward is read after the views exist but before onStart, the first place
		// reward.sellxsId is used.
		readReward();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the details reload whenever the screen becomes visible again,
		// for example after returning from the release screen.
		loadDetail();
	}

	@Override
	public void onSuccess(int requestType, JSONObject result) {
		switch (requestType) {
		case 0:
			JSONObject object = result.optJSONObject("result");
			if (object == null) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				break;
			}

			reward.updateDetails(object);

			// Keeps the content already on the reward unless it is null, empty or the literal text
			// null, in which case the response's sellxsContent is used.
			if (reward.sellxsContent == null || "".equals(reward.sellxsContent) || "null".equals(reward.sellxsContent)) {
				reward.sellxsContent = object.optString("sellxsContent");
			}

			reward.leadLevel = object.optInt("sellxsflag");

			showVisitors(object.optJSONArray("visitor"));

			// Hides the edit button for levels 0, 1 and 3, while any other sellxsflag value leaves
			// it visible; nothing here shows it again, so once hidden it stays hidden.
			if (reward.leadLevel == 1 || reward.leadLevel == 3 || reward.leadLevel == 0) {
				shareButton.setVisibility(View.GONE);
			}

			industryText.setText(reward.callingName);
			integralText.setText(new StringBuilder().append(getString(R.string.integral_2)).append(reward.infoMoney).toString());
			dateText.setText(reward.sellxsDate);
			nameText.setText(reward.sellxsName);
			endDateText.setText(reward.overDate);
			areaText.setText(reward.sellArea);
			descText.setText("\t\t " + reward.sellxsContent);

			ismy = result.optInt("ismy");

			JSONArray providers = result.optJSONArray("get");
			// A missing or empty get array leaves the provider adapter untouched and only sets
			// listEmpty.
			if (providers != null && providers.length() > 0) {
				rewardAdapter.setItems(parseProviders(providers));
			} else {
				listEmpty = true;
			}
			break;

		case 1:
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.delete_success);

			// Credit applies only when no providers were listed: level 0 adds infoMoney times 1.2,
			// level 1 adds infoMoney, and other levels add nothing. Example: infoMoney 50 at level
			// 0 adds 60.0.
			if (listEmpty) {
				if (reward.leadLevel == 0) {
					UserInfo.setIntegral(UserInfo.getIntegral() + reward.infoMoney.intValue() * 1.2);
				} else if (reward.leadLevel == 1) {
					UserInfo.setIntegral(UserInfo.getIntegral() + reward.infoMoney.intValue());
				}
			}
			
			// The screen closes after every successful delete, whatever the level.
			finish();
			break;
		}

	}

	@Override
	public void onFailure(int requestType, int error) {
		// Both the detail and the delete request report failure with the same toast and leave the
		// screen as it is.
		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
	}

	public void showVisitors(JSONArray array) {
		// With no visitors, the grid panel is hidden and the count reads 0; the visitors field
		// keeps its previous value.
		if (array == null || array.length() == 0) {
			gridParent.setVisibility(View.GONE);
			visitorCountText.setText(String.format(getString(R.string.access_record), "0"));
			return;
		}

		gridParent.setVisibility(View.VISIBLE);
		visitors = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			// Null entries are skipped, so the count shows only the entries kept. Example: 5
			// entries with one null shows 4.
			if (object == null) {
				continue;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", object.optString("userId"));
			map.put("userIcon", object.optString("userIcon"));
			visitors.add(map);
		}
		visitorCountText.setText(String.format(getString(R.string.access_record), new StringBuilder().append(visitors.size()).toString()));
		visitorAdapter.setUsers(visitors, columnCount);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid and the list share this listener, so the parent's id picks the branch.
		if (parent.getId() == R.id.gridview) {

			HashMap<String,String> map = (HashMap<String,String>) visitorAdapter.getItem(position);

			String visitorId = map.get("userId");
			// Entries with userId -1 and -2 act as controls rather than profiles: -1 redraws the
			// grid with -1 in place of columnCount, and -2 restores columnCount. Any other entry
			// opens that user's profile.
			if ("-1".equals(visitorId)) {
				visitorAdapter.setUsers(visitors, -1);
			} else if ("-2".equals(visitorId)) {
				visitorAdapter.setUsers(visitors, columnCount);
			} else {
				Friend friend = new Friend();
				friend.friendId = visitorId;
				friend.userIcon = map.get("userIcon");
				Intent intent = new Intent(this, UserInfosActivity.class);
				intent.putExtra("User_Friend", friend);
				intent.putExtra("Is_Botton_Show", true);
				startActivity(intent);
			}

		} else if (parent.getId() == R.id.reward_details_list) {

			// Position 0 is the header holding the details and grid, so provider rows start at 1
			// and map to adapter index position - 1.
			if (position == 0) return;

			SellRecord provider = (SellRecord) rewardAdapter.getItem(position - 1);
			Intent intent = new Intent(this, PBusinessDateilsActivity.class);
			intent.putExtra("Provider_Extra", provider);
			intent.putExtra("Ismy_Extra", ismy);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.details_share_btn:
			// Opens the release screen with the current reward passed under Edit_Release_Reward.
			Intent intent = new Intent(this, ReleaseRewardActivity.class);
			intent.putExtra("Edit_Release_Reward", reward);
			startActivity(intent);
			break;
		case R.id.details_right_btn:
			// The dialog and its OK listener, built around this activity, are created once and
			// reused on later clicks.
			if (deleteDialog == null) {
				deleteDialog = new CollectDialog(this);
				deleteDialog.setTitleText(getString(R.string.delete_reward_title));
				deleteDialog.setMessage((CharSequence) getString(R.string.delete_reward_message));
				deleteDialog.styleButtons();
				deleteDialog.setOkClickListener(new RewardDetailsDismissListener(this));
			}
			deleteDialog.show();
			break;
		}
	}
}
