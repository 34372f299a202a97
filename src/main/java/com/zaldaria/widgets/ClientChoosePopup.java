/*
 * Shows a full-height popup that lists the user's clients page by page and, once one is confirmed,
 * links that client to a product sale on the server. Callers set an optional listener and then
 * call showForProductSale, which stores the sale id, triggers a list refresh and shows the popup.
 * The list, search box and footer all end in requestClients, which shares keyword and pageNum
 * state. All server replies return through onResult or onResultCode, where the request type tells
 * a refresh (0), a load-more page (1) and the client choice (-99) apart.
 */
package com.zaldaria.widgets;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.CreateClientActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.ClientActionListener;
import com.zaldaria.adapter.ClientAdapter2;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Client;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for text edits, clicks, the keyboard search action, row actions from
 * the adapter and API results, so every event is handled in this one class.
 */
public class ClientChoosePopup extends PopupWindow implements TextWatcher ,
        View.OnClickListener, TextView.OnEditorActionListener, ClientActionListener, ApiCallback {
    private BaseActivity activity;
    private NoArgCallback listener;

    private ImageButton backButton;
    private Button addButton;
    private TextView titleText;
    private EditText searchEditText;
    private ImageButton clearSearchButton;
    private ZrcListView listView;
    private ClientAdapter2 clientAdapter;
    private ImageView emptyImage;
    private View progressView;
    
    /**
     * Search keyword and current page sent with each list request; an empty keyword is sent as-is,
     * and pageNum starts at 1 and only grows through loadMore.
     */
    private String keyword = "";
    private int pageNum = 1;
	private ApiRequester httpHelper;

	private String productSaleId;

	/**
	 * Created lazily on the first row action and reused afterwards.
	 */
	CollectDialog confirmDialog;

    public ClientChoosePopup(BaseActivity activity){
        this.activity = activity;
		this.httpHelper = new ApiRequester(activity);
		this.httpHelper.setCallback(this);
        
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // Height is the screen height minus the status bar, so the popup fills everything below
        // it.
        this.setHeight(metrics.heightPixels - AppUtils.getStatusBarHeight(activity));

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_choose_client, null);
        this.setContentView(contentView);

        this.setAnimationStyle(R.style.pop_anim_style);
        this.setFocusable(true);
        this.setTouchable(true);

        this.titleText = (TextView) contentView.findViewById(R.id.new_popup_head_text);
        this.titleText.setText(R.string.choose_client);

        this.backButton = (ImageButton) contentView.findViewById(R.id.new_popup_head_back);
        this.addButton = (Button) contentView.findViewById(R.id.popup_head_add);
        this.addButton.setVisibility(View.GONE);
        this.backButton.setOnClickListener(this);

        this.emptyImage = (ImageView) contentView.findViewById(R.id.no_has_list_result);
        this.emptyImage.setImageResource(R.drawable.pic_no_clients);

        this.listView = (ZrcListView) contentView.findViewById(R.id.choose_client_list);

        this.progressView = contentView.findViewById(android.R.id.progress);

        initSearchBar();
    }


	/**
	 * The request type is passed back unchanged in the callback, which is how onResult knows
	 * whether to report a refresh or a load-more.
	 */
	private void requestClients(int requestType) {
		emptyImage.setVisibility(View.GONE);
		com.loopj.android.http.RequestParams params =  new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("p", pageNum + "");
		params.put("keyword", keyword);
		httpHelper.requestWithType(requestType, "https://api.example/index.php?c=users_clients&a=client_list", params);
	}

    private void initSearchBar() {
        View searchBar = activity.getLayoutInflater().inflate(R.layout.view_search, null);
        this.searchEditText = (EditText) searchBar.findViewById(R.id.list_search_et);
        this.searchEditText.setHint(R.string.search_client);
        this.searchEditText.setOnEditorActionListener(this);
        this.searchEditText.addTextChangedListener(this);
        
        this.clearSearchButton = (ImageButton) searchBar.findViewById(R.id.list_search_close);
        this.clearSearchButton.setOnClickListener(this);

        // The search bar is added as a list header, so it scrolls with the rows rather than
        // staying fixed above them.
        this.listView.addHeaderView(searchBar);
        
        //下拉刷新
        ZrcHeaderView headView = new ZrcHeaderView(activity);
        headView.setTextColor(activity.getResources().getColor(R.color.system));
        headView.setCircleColor(activity.getResources().getColor(R.color.system));
        this.listView.setHeadable(headView);
        
        //加载更多Footer
        ZrcFooterView footView = new ZrcFooterView(activity);
        footView.setCircleColor(activity.getResources().getColor(R.color.system));
        this.listView.setFootable(footView);
        
        //列表顶端和底端添加Item的进入动画
        this.listView.setItemAnimForTopIn(R.anim.topitem_in);
        this.listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        
        // 配置适配器
        this.clientAdapter = new ClientAdapter2(activity);
        this.clientAdapter.setActionListener(this);
        this.listView.setAdapter(clientAdapter);

        // 设置监听器
        this.listView.setOnRefreshStartListener(new ListCallbackAdapter(this));
        // Both list listeners are given this popup; the pull-down and load-more gestures are
        // routed through these objects.
        this.listView.setOnLoadMoreStartListener(new PullRefreshListener(this));
    }

	/**
	 * Relies on productSaleId having been set by showForProductSale; the progress view stays
	 * visible until either callback for type -99 hides it.
	 */
	final void chooseClient(String clientId) {
		progressView.setVisibility(View.VISIBLE);
		com.loopj.android.http.RequestParams params =  new com.loopj.android.http.RequestParams();
		params.put("userId", UserInfo.getUserId());
		params.put("screat", SoukeApplication.getScreatKey());
		params.put("psid", productSaleId);
		params.put("clientId", clientId);
		// Type -99 keeps this reply apart from the list requests, whose types are 0 and 1.
		httpHelper.requestWithType(-99, "https://api.example/index.php?c=productsale&a=productsale_select_client", params);
	}


	/**
	 * The adapter is cleared before the request is sent, so a failed refresh leaves the list
	 * empty.
	 */
	final void refresh() {
        pageNum = 1;
        clientAdapter.clear();
        requestClients(0);
    }

    /**
     * The page is advanced before the request, so onResult compares the page just loaded with the
     * server's page count.
     */
    final void loadMore () {
        pageNum += 1;
        requestClients(1);
    }

    public void refreshList() {
        listView.refresh();
    }
    
	@Override
	public void onResultCode(int requestType, int resultCode) {
		// Result codes 2 and 3 only show a specific message and leave the popup open so another
		// client can be chosen; any other code shows a generic error and closes it.
		if(requestType == -99) {
			progressView.setVisibility(View.GONE);
			switch (resultCode) {
			case 2:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.border_choose_client_error_1);
				break;
			case 3:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.border_choose_client_error_2);
				break;

			default:
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
				dismiss();
				break;
			}
		} else if(requestType == 0){
			listView.setRefreshFail(activity.getString(R.string.refresh_failure));
		} else if(requestType == 1){
			listView.stopLoadMore();
		}
	}

	@Override
	public void onClientAction(int requestType, final Client client) {
		if (confirmDialog == null) {
			confirmDialog = new CollectDialog(activity);
			confirmDialog.setTitleText(activity.getString(R.string.border_dialog_client_choose));
			confirmDialog.setMessage((CharSequence) activity.getString(R.string.border_dialog_client_choose_prompt));
		}
		// bind the confirm action to the client tapped this time
		confirmDialog.setOkClickListener(new ClientSelectClickListener(this, client));
		confirmDialog.show();
	}
   
	@Override
	public void onResult(int requestType, JSONObject json) {
		if(requestType == -99) {
			progressView.setVisibility(View.GONE);
			ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.choose_borders_client_success);
			// The locally cached business count is raised by one to match the successful link,
			// before the listener runs and the popup closes.
			UserInfo.setBusinessCount(UserInfo.getBusinessCount() + 1);
			if(listener != null) {
				listener.onComplete();
			}
			dismiss();
		} else {
			// A missing or non-array "result" is treated as no data: load-more stops and a refresh
			// shows the empty image.
			JSONArray resultArray = json.optJSONArray("result");
			if (resultArray != null) {
				List<Client> datas = new ArrayList<Client>();
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject object = resultArray.optJSONObject(i);
					Client client = new Client(object);
					datas.add(client);
				}
				// New rows are always appended; refresh has already cleared the adapter, so page 1
				// replaces the old list while later pages extend it.
				clientAdapter.addItems((ArrayList<Client>) datas);
				int pageTotal = json.optInt("page_nums");
				if (requestType == 0) {
					listView.setRefreshSuccess(activity.getString(R.string.refresh_success));
					if (datas.size() == 0) {
						emptyImage.setVisibility(View.VISIBLE);
					}
				} else if (requestType == 1) {
					listView.setLoadMoreSuccess();
				}
				// For example, with page_nums 3, loading page 2 keeps the footer active and
				// loading page 3 stops it; a missing page_nums reads as 0 and stops it at once.
				if (pageNum < pageTotal) {
					listView.startLoadMore();
				} else {
					listView.stopLoadMore();
				}
			} else {
				if (requestType == 1) {
					listView.stopLoadMore();
				} else if (requestType == 0) {
					listView.setRefreshSuccess(activity.getString(R.string.refresh_success));
					emptyImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

    /**
     * 设置选择客户成功回调
     * @param listener 回调函数
     */
	public void setListener(NoArgCallback listener) {
		this.listener = listener;
	}

	/**
	 * The list is refreshed before the popup is shown, so rows from an earlier sale or search can
	 * remain visible until the new reply arrives.
	 */
	public void showForProductSale(String productSaleId) {
		this.productSaleId  = productSaleId;
		this.refreshList();
		super.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Emptying the box by hand clears the keyword and reloads the full list, without waiting
		// for the search key.
		if ("".equals(this.searchEditText.getText().toString())) {
        	clearSearchButton.setVisibility(View.GONE);
        	keyword ="";
        	listView.refresh();
        } else {
        	clearSearchButton.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.new_popup_head_back:
            this.dismiss();
            break;
        case R.id.popup_head_add:
        	activity.startActivity(new Intent(activity, CreateClientActivity.class));
        	break;
        // Clears the stored keyword as well as the text, so the next request is unfiltered.
        case R.id.list_search_close:
        	keyword ="";
        	searchEditText.setText("");
        	listView.refresh();
        	break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Accepts the keyboard's search action or an Enter key event; a blank box only shows a
		// prompt and leaves the keyword and list unchanged.
		if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			String keywordSearch = searchEditText.getText().toString();
			if (keywordSearch != null && !"".equals(keywordSearch)) { 
				keyword =  keywordSearch;
				listView.refresh();
        	} else {
        		ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_keyword);
        	}
		}
		// Returning false lets the default editor handling still run after the search starts.
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
