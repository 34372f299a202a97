/*
 * Shows one product sale order, with a header row naming the product above a paged list of the
 * clients tied to that order, fetched by the order's psId into a ClientAdapter. The order arrives
 * as a Product extra and must be read in onCreate before initHead and initList, since initList and
 * every loadList call read its fields. refresh and loadNextPage set pageIndex and post with
 * requestType 0 or 1, and onSuccess and onFailure use that code to settle the refresh or load-more
 * state. Tapping a client opens its detail screen, the share button offers a two-choice dialog,
 * and the right button opens the dialer with the order's contact number.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.adapter.ClientAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.model.Client;
import com.zaldaria.model.Product;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.ChooseDialog;
import com.zaldaria.widgets.ClientChoosePopup;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBusinessOrderDetailsActivity extends BaseActivity
				implements View.OnClickListener, OnSuccessListener, ZrcItemClickListener {

	private TextView titleView;
	private ImageButton backButton;

	ZrcListView listView;
	private ImageView emptyView;

	private ClientAdapter adapter;

	private Button shareButton, rightButton;
	/**
	 * Order passed in under the key Business_Order; read once in onCreate and used for the header
	 * name, the psid parameter and the dial number.
	 */
	Product order;

	/**
	 * Created on the first share click and reused afterwards.
	 */
	ChooseDialog shareDialog;
	ClientChoosePopup popupDialog;

	private void initHead() {
		findViewById(R.id.head_btn_search).setVisibility(View.GONE);
		findViewById(R.id.head_btn_1).setVisibility(View.GONE);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		titleView = (TextView) findViewById(R.id.new_head_text);

		titleView.setText(R.string.product_salc_details);
		backButton.setOnClickListener(this);

		shareButton = (Button) findViewById(R.id.details_share_btn);
		rightButton = (Button) findViewById(R.id.details_right_btn);
		shareButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	/**
	 * 1-based page of clients last requested; refresh resets it to 1 and loadNextPage increments
	 * it before posting.
	 */
	private int pageIndex = 1;

	private void loadList(int requestType) {
		// Hidden at the start of every load; only an empty refresh response shows it again.
		emptyView.setVisibility(View.GONE);

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());

		// Limits the client list to this order.
		params.put("psid", order.psId);
		params.put("p", new StringBuilder().append(pageIndex).toString());
		doPost(requestType, "https://api.sales-leads.example/index.php?c=productsale&a=productsale_client_list", params);
	}

	private void initList() {
		emptyView = (ImageView) findViewById(R.id.no_has_list_result);
		// Sets the picture shown when the order has no clients.
		emptyView.setImageResource(R.drawable.pic_no_clients);

		listView = (ZrcListView) findViewById(R.id.public_mu_borders_client_list);

		View v = getLayoutInflater().inflate(R.layout.view_my_bus_order_top, null);
		TextView nameView = (TextView) v.findViewById(R.id.business_orders_name);
		nameView.setText(order.productName);
		// Clicks anywhere on the header row go to a listener built around this activity.
		v.setOnClickListener(new OrderDetailsClickListener(this));

		// The header takes list position 0, shifting every client row down by one, which
		// onItemClick accounts for.
		listView.addHeaderView(v);

		ZrcHeaderView headView = new ZrcHeaderView(this);
		headView.setTextColor(getResources().getColor(R.color.system));
		headView.setCircleColor(getResources().getColor(R.color.system));
		listView.setHeadable(headView);

		ZrcFooterView footView = new ZrcFooterView(this);
		footView.setCircleColor(getResources().getColor(R.color.system));
		listView.setFootable(footView);

		adapter = new ClientAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnRefreshStartListener(new OrderRefreshListener(this));
		listView.setOnLoadMoreStartListener(new OrderLoadMoreListener(this));

		listView.setOnItemClickListener(this);
	}

	final void refresh() {
		pageIndex = 1;
		adapter.clearItems();
		loadList(0);
	}

	final void loadNextPage() {
		pageIndex++;
		loadList(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_details_my);
		setOnSuccessListener(this);

		// Must run before initHead and initList, because initList reads order.productName when
		// building the header.
		order = (Product) getIntent().getSerializableExtra("Business_Order");

		initHead();
		initList();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started from onStart rather than onCreate, so it runs again each time the screen comes
		// back into view, for example after returning from a client's detail screen.
		listView.refresh();
	}

	@Override
	public void onSuccess(int requestType, JSONObject result) {
		JSONArray array = result.optJSONArray("result");
		if (array != null) {
			ArrayList<Client> list = new ArrayList<Client>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);

				Client client = new Client();
				// Each Client is filled from its JSON entry through updateStage; entries keep
				// server order.
				client.updateStage(object);
				list.add(client);
			}
			adapter.addItems(list);

			int pageNums = result.optInt("page_nums");
			if (requestType == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				// Example: a refresh whose result array has zero entries still reports success but
				// shows the no-clients picture.
				if (array.length() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else if (requestType == 1) {
				listView.setLoadMoreSuccess();
			}

			// Example: page_nums 2 and pageIndex 1 leaves load-more running; after the second page
			// pageIndex equals 2 and it stops. A missing page_nums reads as 0 and stops it at
			// once.
			if (pageIndex < pageNums) {
				listView.startLoadMore();
			} else {
				listView.stopLoadMore();
			}

		} else {
			// Without a result array, a page load just stops load-more, while a refresh finishes
			// normally and shows the empty picture.
			if (requestType == 1) {
				listView.stopLoadMore();
			} else if (requestType == 0) {
				listView.setRefreshSuccess(getString(R.string.refresh_success));
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onFailure(int requestType, int error) {
		if (requestType == 0) {
			// A failed refresh shows the failure text on the header; a failed page load only stops
			// load-more.
			listView.setRefreshFail(getString(R.string.refresh_failure));
		} else if (requestType == 1) {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		// position 0 is the order header view
		if (position == 0) return;

		// Client rows start at list position 1, so position 1 maps to adapter item 0. The chosen
		// Client is handed to ClientManageDetailsActivity under the key ObjectExtra.
		Client client = (Client) adapter.getItem(position - 1);
		Intent intent = new Intent(this, ClientManageDetailsActivity.class);
		intent.putExtra("ObjectExtra", client);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.details_share_btn:
			// Each choice is a map pairing a string resource id under strid with the click
			// listener to run under listener.
			HashMap<String,Object> map1 = new HashMap<String,Object>();
			map1.put("strid", R.string.border_add_new_client);
			map1.put("listener", new EditOrderClickListener(this));

			HashMap<String,Object> map2 = new HashMap<String,Object>();
			map2.put("strid", R.string.border_choose_client);
			map2.put("listener", new ShareOrderClickListener(this));

			// The dialog is built only on the first click, so the maps and listeners created on
			// later clicks never reach it.
			if (shareDialog == null) shareDialog = new ChooseDialog(MyBusinessOrderDetailsActivity.this, false, new HashMap[]{ map1,map2 });
			shareDialog.show();
			break;
		case R.id.details_right_btn:
			try {
				// ACTION_DIAL opens the dialer prefilled with linkPhone instead of placing the
				// call; any exception while starting it, such as no app handling the intent,
				// becomes a toast.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.linkPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.call_error);
			}		
			break;
		}
	}
}
