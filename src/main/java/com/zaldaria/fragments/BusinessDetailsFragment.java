/*
 * Loads one sell record from the API, fills the details screen, and lets the user edit, delete,
 * publish or withdraw it. Each action sends a request through one ApiRequester tagged with a type
 * number (0 details, 1 publish, 2 delete, 3 withdraw), and onResult switches on that number to
 * update the views. The release button is wired by initViews and rewired by the details, publish
 * and withdraw replies, switching between releaseClickListener and backClickListener. The listener
 * classes in this package create the dialogs lazily and keep them in package-visible fields, so
 * each is built once. onAttach supplies the activity and requester that the views and requests
 * rely on.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.BusinessOrderDetailsActivity;
import com.zaldaria.activites.ClientManageDetailsActivity;
import com.zaldaria.activites.CreateBusinessActivity;
import com.zaldaria.activites.UserInfosActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.UserGridAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.Friend;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CollectDialog;
import com.zaldaria.widgets.InputDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one SellInfo record with its visitors and its edit, delete, publish and withdraw actions.
 * setBusiness must be called before onActivityCreated() runs. setPublished, setShowClient and setShowAreaIndustry
 * must also be set before then, because initViews reads them only once.
 */
public class BusinessDetailsFragment extends Fragment implements OnClickListener,
		OnItemClickListener, ApiCallback {

	/**
	 * Host activity, cast in onAttach; used for the progress indicator, the window size, the grid
	 * adapter and the profile intent.
	 */
	private BaseActivity activity;
	/**
	 * While true, API results are dropped so no view is touched. onPause() sets it and onResume() clears it.
	 */
	private boolean stopped = false;
	/**
	 * Chooses the release button's mode in initViews and in the details reply. When true, the
	 * button appears only as withdraw and only for sellLevel 2; when false, it offers publish.
	 */
	private boolean published = false;
	private boolean showClient = false; // if the client name opens the client details.
	private boolean showAreaIndustry = true; // if show 'area, industry' panel.
	private boolean ready = false;

	private SellInfo business;
	/** 关联产品的 psid 与 pname */
	private String productId;
	private String productName;
	private View gridParentPanel; // hidden when there are no visitors.
	private TextView clientNameText;
	private TextView integralText;
	private TextView dateText;
	private TextView nameText;
	private TextView fromText;
	private TextView moneyText;
	private TextView areaText;
	private TextView industryText;
	private TextView advanceText;
	private TextView visitorCountText;
	private GridView visitorGrid;
	private TextView descText; // description
	private View productPanel;
	private TextView productText;
	private Button editButton;
	private Button deleteButton;
	private Button releaseButton;
	/**
	 * Visitor maps from the last non-empty details reply, each holding userId and userIcon; reused
	 * when the grid is expanded or collapsed.
	 */
	private ArrayList visitors;
	/**
	 * Created in onAttach with this fragment as the callback, so every request here reports to
	 * onResult or onResultCode.
	 */
	private ApiRequester requestSender;
	private UserGridAdapter visitorAdapter;
	private int columnCount; // grid column.

	/**
	 * Package-visible so the listener classes can create each dialog once and reuse it on later
	 * taps.
	 */
	InputDialog releaseDialog;
	CollectDialog deleteDialog;
	CollectDialog backDialog;

	public BusinessDetailsFragment() {
		super();
	}

	/**
	 * Reloads the details on every resume, so the screen shows the server's current record after
	 * returning from screens opened here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("BD_DetailsFragment : onStart()");
		stopped = false;
		requestDetail();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(
				R.layout.fragment_b_c_details, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews and every request read business, so a missing record stops here with a named
		// error rather than later inside a view.
		if (business == null)
			throw new NullPointerException(toString() + ": Business is null");

		initViews();
	}

	private void initViews() {
		clientNameText = (TextView) getView()
				.findViewById(R.id.details_client_name);
		integralText = (TextView) getView()
				.findViewById(R.id.details_business_integral);
		dateText = (TextView) getView()
				.findViewById(R.id.details_business_date);
		nameText = (TextView) getView()
				.findViewById(R.id.details_business_name);
		fromText = (TextView) getView()
				.findViewById(R.id.details_business_from);
		moneyText = (TextView) getView()
				.findViewById(R.id.details_business_money);
		areaText = (TextView) getView()
				.findViewById(R.id.details_business_area);
		industryText = (TextView) getView()
				.findViewById(R.id.details_business_industry);
		advanceText = (TextView) getView().findViewById(
				R.id.details_business_advance);
		descText = (TextView) getView().findViewById(R.id.details_desc);

		editButton = (Button) getView().findViewById(
				R.id.details_edit_business_btn);
		deleteButton = (Button) getView().findViewById(
				R.id.details_delete_business_btn);
		releaseButton = (Button) getView().findViewById(
				R.id.details_rb_business_btn);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		gridParentPanel = getView().findViewById(R.id.gridview_parent_panel);
		visitorCountText = (TextView) getView()
				.findViewById(R.id.visitor_count);
		visitorGrid = (GridView) getView().findViewById(R.id.gridview);
		visitorAdapter = new UserGridAdapter(activity);
		visitorGrid.setAdapter(visitorAdapter);
		visitorGrid.setOnItemClickListener(this);
		// Fits the columns to the screen width in dp: 42 dp of padding is subtracted and each
		// column takes 45 dp. A 360 dp screen gives (360 - 42) / 45 = 7 columns with integer
		// division.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dp = AppUtils.pxToDp(activity, dm.widthPixels);
		columnCount = (dp - 6 - 6 - 20 - 10) / 45;
		visitorGrid.setNumColumns(columnCount);
		// The client row becomes clickable, with an arrow and pressed state, only when showClient
		// was set; onClick then opens the client screen.
		if (showClient) {
			getView().findViewById(R.id.icon_go_client)
					.setVisibility(View.VISIBLE);
			LinearLayout p = (LinearLayout) getView().findViewById(
					R.id.details_client_name_panel);
			p.setBackgroundResource(R.drawable.btn_item_selector);
			p.setOnClickListener(this);
		}
		if (!showAreaIndustry) {
			getView().findViewById(R.id.business_area_panel).setVisibility(View.GONE);
			getView().findViewById(R.id.business_industry_panel).setVisibility(View.GONE);
		}
		productPanel = getView().findViewById(
				R.id.details_about_product_panel);
		productText = (TextView) getView().findViewById(
				R.id.details_about_product);
		productText.setOnClickListener(this);

		// Initial button state before any reply. The details reply rewires it and, for unpublished
		// records, may hide it when cansell is 0.
		if (published) {
			if (business.sellLevel == 2) {
				releaseButton.setVisibility(View.VISIBLE);
				releaseButton.setText(R.string.back_business);
				releaseButton.setOnClickListener(backClickListener);
			} else {
				releaseButton.setVisibility(View.GONE);
			}
		} else { // 'released' will judge by request
			releaseButton.setVisibility(View.VISIBLE);
			releaseButton.setText(R.string.only_release);
			releaseButton.setOnClickListener(releaseClickListener);
		}
	}

	/**
	 * Type 0; the reply fills every text view and the visitor grid in onResult.
	 */
	private void requestDetail() {
		activity.showProgress();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("sellId", business.sellId);
		requestSender.requestWithType(0, "https://api.example/index.php?c=users_clients&a=client_sell_detail",
				params);

	}

	/**
	 * Type 2, sent from DeleteConfirmListener2. On success, onResult lowers the business count and
	 * finishes the host activity.
	 */
	final void requestDelete() {
		activity.showProgress(R.string.delete_client_prompt);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("sellId", business.sellId);
		requestSender.requestWithType(2, "https://api.example/index.php?c=users_clients&a=client_sell_delete", params);
	}

	/**
	 * Type 3, sent from BackConfirmListener. On success, the button returns to publish mode.
	 */
	final void requestUnpublish() {
		activity.showProgress();
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("sellId", business.sellId);
		requestSender.requestWithType(3, "https://api.example/index.php?c=users_sell&a=sell_return_unpublished", params);
	}

	/**
	 * Type 1. The form comes from the publish dialog's getFormData, and its keys Integral,
	 * Province, City and Industry map to the point, province, city and calling parameters.
	 */
	void requestPublish(HashMap form) {
		activity.showProgress(R.string.releasing_business);
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("sellId", business.sellId);
		params.put("point", (String) form.get("Integral"));
		params.put("province", (String) form.get("Province"));
		params.put("city", (String) form.get("City"));
		params.put("calling", (String) form.get("Industry"));
		requestSender.requestWithType(1, "https://api.example/index.php?c=users_sell&a=publish_private_sell", params);
	}

	/**
	 * Both listeners are built once with the fragment and reattached whenever the button changes
	 * mode.
	 */
	private OnClickListener releaseClickListener = new ReleaseClickListener(this);
	private OnClickListener backClickListener = new BackClickListener(this);

	/*
	 * Interface ApiCallback
	 */
	@Override
	public void onResultCode(int requestType, int resultCode) {
		if (1 == requestType
				&& resultCode == 2) {
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.integral_value_must_be_an_integer);
		} else {
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.request_error_prompt);
		}
	}

	@Override
	public void onResult(int requestType, JSONObject jsonObject) {
		// Replies that arrive after onPause() are ignored.
		if (stopped) {
			return;
		}
		JSONObject result;
		switch (requestType) {
		case 0: // details
			result = jsonObject.optJSONObject("result");
			if (result == null) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt,
						R.string.request_error_prompt);
				return;
			}
			// Both updates run before the views read business fields, so the texts below show this
			// reply's values.
			business.updateSellDetail(result);
			business.updateClient(result);
			// psid is kept in productId and pname in productName. A non-empty psid shows the
			// product panel and is the ID opened from it.
			productId = result.optString("psid");
			productName = result.optString("pname");
			// Show views.
			JSONArray userIds = result.optJSONArray("visitor");
			showVisitors(userIds);
			clientNameText.setText(business.clientsName);
			integralText.setVisibility(View.GONE);
			dateText.setText(business.sellDate);
			nameText.setText(business.sellName);
			fromText.setText(business.fromName);
			moneyText.setText(business.sellMoney);
			areaText.setText(business.sellArea);
			industryText.setText(business.clientCalling);
			advanceText.setText(business.stageName);
			descText.setText("\t\t " + business.getContent());
			// Product
			if (productId != null && !"".equals(productId)) {
				productPanel.setVisibility(View.VISIBLE);
				productText.setText(productName);
			}
			// Release button
			if (published) {
				if (business.sellLevel == 2) {
					releaseButton.setVisibility(View.VISIBLE);
					releaseButton.setText(R.string.back_business);
					releaseButton.setOnClickListener(backClickListener);
				} else {
					releaseButton.setVisibility(View.GONE);
				}
			} else {
				// For unpublished records, the server's cansell flag decides. A value of 0 hides
				// the button, and so does a missing flag, since optInt then returns 0; any other
				// value offers publish.
				if (result.optInt("cansell") == 0) {
					releaseButton.setVisibility(View.GONE);
				} else {
					releaseButton.setVisibility(View.VISIBLE);
					releaseButton.setText(R.string.only_release);
					releaseButton.setOnClickListener(releaseClickListener);
				}

			}
			break;
		// Publish succeeded. The button follows sellLevel as loaded by the last details reply,
		// because this reply does not update business.
		case 1:
			ToastUtils.showIconToast(ToastUtils.iconRemind,
					R.string.release_business_success);
			if (business.sellLevel == 2) {
				releaseButton.setVisibility(View.VISIBLE);
				releaseButton.setText(R.string.back_business);
				releaseButton.setOnClickListener(backClickListener);
			} else {
				releaseButton.setVisibility(View.GONE);
			}
			break;
		case 2: // Delete
			ToastUtils.showIconToast(ToastUtils.iconRemind,
					R.string.delete_success);
			// Keeps the count from going negative: a count of 0 stays 0, and a count of 3 becomes
			// 2.
			if (UserInfo.getBusinessCount() > 0)
				UserInfo.setBusinessCount(UserInfo.getBusinessCount() - 1);
			// The deleted record can no longer be shown, so the host screen is closed.
			getActivity().finish();
			break;
		// Withdraw succeeded, so the button goes back to offering publish.
		case 3:
			ToastUtils.showIconToast(ToastUtils.iconRemind,
					R.string.back_business_success);
			releaseButton.setVisibility(View.VISIBLE);
			releaseButton.setText(R.string.only_release);
			releaseButton.setOnClickListener(releaseClickListener);
			break;
		}
	}

	/**
	 * Android calls this before onActivityCreated and onResume, so activity and requestSender
	 * exist before initViews and requestDetail use them.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
		requestSender = new ApiRequester((BaseActivity) activity);
		requestSender.setCallback(this);
	}

	public void setBusiness(SellInfo business) {
		this.business = business;
	}

	/**
	 * Only entries that are JSON objects are kept, so the shown count can be lower than the array
	 * length; an array of 3 with one non-object entry shows 2. It reads views set up in initViews,
	 * so it needs those first.
	 */
	public void showVisitors(JSONArray userIds) {
		if (userIds == null || userIds.length() == 0) {
			gridParentPanel.setVisibility(View.GONE);
			visitorCountText.setText(String.format(getString(R.string.access_record), "0"));
		} else {
			gridParentPanel.setVisibility(View.VISIBLE);
			visitors = new ArrayList();
			for (int i = 0; i < userIds.length(); i++) {
				JSONObject user = userIds.optJSONObject(i);
				if (user != null) {
					HashMap item = new HashMap();
					item.put("userId", user.optString("userId"));
					item.put("userIcon", user.optString("userIcon"));
					visitors.add(item);
				}
			}
			visitorCountText.setText(String.format(getString(R.string.access_record), String.valueOf(visitors.size())));
			visitorAdapter.setUsers(visitors, columnCount);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Entries with userId -1 and -2 call setUsers over the same visitors list with -1 or with
		// columnCount; any other id opens that user's profile.
		HashMap item = (HashMap) visitorAdapter.getItem(position);
		String userId = (String) item.get("userId");
		if ("-1".equals(userId)) { // More button.
			visitorAdapter.setUsers(visitors, -1);
		} else if ("-2".equals(userId)) { // Take in button.
			visitorAdapter.setUsers(visitors, columnCount);
		} else {
			// A visitor entry holds only an id and an icon, so the Friend passed on carries just
			// those two fields.
			Friend friend = new Friend();
			friend.friendId = userId;
			friend.userIcon = (String) item.get("userIcon");
			Intent intent = new Intent(activity, UserInfosActivity.class);
			intent.putExtra("User_Friend", friend);
			intent.putExtra("Is_Botton_Show", true);
			startActivity(intent);
		}
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public void setShowClient(boolean showClient) {
		this.showClient = showClient;
	}

	public void setShowAreaIndustry(boolean show) {
		showAreaIndustry = show;
	}

	@Override
	public void onPause() {
		super.onPause();
		stopped = true;
	}

	/**
	 * Dispatches by view id. The client panel arrives here only when initViews gave it this
	 * listener, which happens when showClient is set.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.details_edit_business_btn:
			intent = new Intent(getActivity(), CreateBusinessActivity.class);
			intent.putExtra("Edit_Business", business);
			startActivity(intent);
			break;
		case R.id.details_delete_business_btn:
			// Built once and reused; its OK button runs DeleteConfirmListener2, which sends the
			// delete.
			if (deleteDialog == null) {
				deleteDialog = new CollectDialog(getActivity());
				deleteDialog
						.setTitleText(getString(R.string.delete_business_title));
				deleteDialog
						.setMessage(getString(R.string.delete_business_message));
				deleteDialog.styleButtons();
				deleteDialog
						.setOkClickListener(new DeleteConfirmListener2(this));
			}
			deleteDialog.show();
			break;
		case R.id.details_client_name_panel:
			intent = new Intent(getActivity(), ClientManageDetailsActivity.class);
			// Only the client id and name are copied from the record into the Client handed to the
			// next screen.
			Client client = new Client();
			client.ucId = business.clientsId;
			client.clientsName = business.clientsName;
			intent.putExtra("ObjectExtra", client);
			startActivity(intent);
			break;
		case R.id.details_about_product:
			intent = new Intent(getActivity(),
					BusinessOrderDetailsActivity.class);
			// productId is the psid from the last details reply, or null before any reply has
			// arrived.
			intent.putExtra("Business_Orders_ID", productId);
			startActivity(intent);
			break;
		}
	}
}
