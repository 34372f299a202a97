/*
 * Shows a paged, searchable list of follow-up records fetched from the server, and opens a detail
 * screen for a tapped record. Views are built in initViews once the activity exists. The request
 * helper created in onAttach sends every response back to onResult or onResultCode with the
 * request type it was sent with: 0 for a first-page refresh, 1 for the next page. The page counter
 * and keyword are shared state that the search box, clear button and list callbacks change before
 * asking the list to refresh. A paused flag drops responses that arrive after onPause, and
 * onResume reloads the list.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.CR_DetailsActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.ContactRewardAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.FollowUp;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跟进记录更新列表 
 *
 */
public class ClientFollowListFragment extends Fragment implements TextWatcher, View.OnClickListener,
                                                TextView.OnEditorActionListener, ApiCallback, ZrcItemClickListener{
	private EditText searchEditText;
	private ImageButton clearButton;
	private ZrcListView zrcListView;
	private ImageView emptyImage;
	private ContactRewardAdapter clientAdapter;
	private ApiRequester requestHelper;
	/**
	 * Search term sent with every request; it is set only when a search is submitted and reset to
	 * empty when the box is cleared.
	 */
	private String keyword;

	/**
	 * True between onPause and onResume; both response handlers check it so that late responses do
	 * not touch the views.
	 */
	private boolean paused = false;

	/**
	 * 1-based page number sent as parameter p; it is incremented before a load-more and
	 * decremented again if that load fails.
	 */
	private int page = 1;
	
    /**
     * Must run after onCreateView because every lookup goes through getView(); it also sets the
     * list's header and footer styles, its adapter and its listeners.
     */
    private void initViews() {
    	emptyImage = (ImageView) getView().findViewById(R.id.no_has_list_result);
        emptyImage.setImageResource(R.drawable.pic_no_infos);
    	zrcListView = (ZrcListView)getView().findViewById(R.id.business_and_reward_list);
    	// The search box is inflated on its own and added as the list's first header, which shifts
    	// every adapter position by one; onItemClick relies on this offset.
    	View searchView = getActivity().getLayoutInflater().inflate(R.layout.view_search, null);
        searchEditText = (EditText)searchView.findViewById(R.id.list_search_et);
        searchEditText.setHint(R.string.search_contact_record);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.addTextChangedListener(this);
        clearButton = (ImageButton)searchView.findViewById(R.id.list_search_close);
        clearButton.setOnClickListener(this);
        zrcListView.addHeaderView(searchView);
        //设置下拉刷新的样式
        ZrcHeaderView headerView = new ZrcHeaderView(getActivity());
        headerView.setTextColor(getResources().getColor(R.color.system));
        headerView.setCircleColor(getResources().getColor(R.color.system));
        zrcListView.setHeadable(headerView);
        //Setting footer view of the pull on load more style
        ZrcFooterView footerView = new ZrcFooterView(getActivity());
        footerView.setCircleColor(getResources().getColor(R.color.system));
        zrcListView.setFootable(footerView);
        //Adapter
    	clientAdapter = new ContactRewardAdapter(getActivity());
        zrcListView.setAdapter(clientAdapter);
        //Set an refresh listener (Pull refresh)
        zrcListView.setOnRefreshStartListener(new ClientFollowRefreshListener(this));
        //Set a loadmore listener (Pull the paging load)
        zrcListView.setOnLoadMoreStartListener(new ClientFollowLoadMoreListener(this));
        //Set a click listener
        zrcListView.setOnItemClickListener(this);
    }
    
    /**
     * Starts over from page 1 and empties the adapter first, so the response's items replace the
     * list instead of extending it.
     */
    final void reloadFirstPage() {
    	page = 1;
		clientAdapter.clear();
		requestClientList(0);
    }
    
    /**
     * Advances the page before requesting, so the request asks for the following page;
     * onResultCode undoes the step if the request fails.
     */
    final void loadNextPage() {
    	page++;
    	requestClientList(1);
    }
    
    // requestType: 0 = refresh of the first page, 1 = load of the next page
    private void requestClientList(int requestType){
        // Hidden before each request; onResult shows it again only when a refresh comes back
        // empty.
        emptyImage.setVisibility(View.GONE);
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("p", page+"");
        params.put("keyword", keyword);
        // The request type is passed through and returned with the response, which is how onResult
        // and onResultCode tell a refresh from a load-more.
        requestHelper.requestWithType(requestType, "https://api.service-host.example/index.php?c=users_clients&a=client_follows_list", params);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout; view lookups wait for onActivityCreated.
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onResultCode(int requestType, int code) {
		// On failure a refresh shows the failure message, while a failed load-more rolls page
		// back: a request for page 3 that fails leaves page at 2, so the next attempt asks for
		// page 3 again.
		if (!paused) {
		    if(requestType == 0){
                zrcListView.setRefreshFail(getString(R.string.refresh_failure));
            }else if(requestType == 1){
                page--;
                zrcListView.stopLoadMore();
            }
		}
	}

	@Override
	public void onResult(int requestType, JSONObject json) {
		if (!paused) {
			JSONArray jsonInfos = json.optJSONArray("result");
			if(jsonInfos != null){
			    ArrayList<FollowUp> infos = new ArrayList<FollowUp>();
	            for(int i=0; i < jsonInfos.length(); i++){
	            	JSONObject jsonInfo = jsonInfos.optJSONObject(i);
	            	FollowUp sellInfo = new FollowUp(jsonInfo);
		            infos.add(sellInfo);
	            }
	            // Items are always appended; for a refresh the adapter was already cleared in
	            // reloadFirstPage, so the list ends up holding just the first page.
	            clientAdapter.addItems(infos);
	            // optInt gives 0 when page_nums is missing, which makes the page < maxPage test
	            // below false and stops further loading.
	            int maxPage = json.optInt("page_nums");
	            if(requestType == 0){
                    zrcListView.setRefreshSuccess(getString(R.string.refresh_success));
                    if(infos.size() == 0){
                    	emptyImage.setVisibility(View.VISIBLE);
                    }
                }else if(requestType == 1){
                    zrcListView.setLoadMoreSuccess();
                }
                // More pages remain while the current page is below the total: with page_nums 5,
                // pages 1 to 4 keep load-more going and page 5 stops it.
                if(page < maxPage) {
                	zrcListView.startLoadMore();
                } else {
                    zrcListView.stopLoadMore();
                }
			}else{
				// With no result array at all, a load-more simply stops, while a refresh still
				// reports success but shows the empty image.
				if(requestType == 1){
                    zrcListView.stopLoadMore();
                }else if(requestType == 0){
                    zrcListView.setRefreshSuccess(getString(R.string.refresh_success));
                    emptyImage.setVisibility(View.VISIBLE);
                }
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a BaseActivity or this cast throws; setCallback routes all
		// typed responses to this fragment.
		requestHelper = new ApiRequester((BaseActivity) activity);
		requestHelper.setCallback(this);
	}
	
	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		// Position 0 is the search header, so taps on it are ignored and other positions map to
		// adapter index position - 1; for example, position 3 opens item 2.
		if(position != 0)
		{
		   Intent CRUpdateListIntent = new Intent(getActivity(), CR_DetailsActivity.class);
		   CRUpdateListIntent.putExtra("Record_Extra", (FollowUp)clientAdapter.getItem(position-1));
		   startActivity(CRUpdateListIntent);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the box by hand resets the keyword and reloads the unfiltered list; typed text
		// only reveals the clear button, and the search itself runs from onEditorAction.
		if("".equals(searchEditText.getText().toString())){
			clearButton.setVisibility(View.GONE);
			keyword = "";
            zrcListView.refresh();
		}else{
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are set up here rather than in onCreateView because initViews needs both getView()
		// and getActivity().
		initViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Every resume reloads the list, so it is fetched again after returning from the detail
		// screen.
		zrcListView.refresh();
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
			// The keyword is reset before the text is cleared so that the reload below fetches the
			// unfiltered list.
			keyword = "";
			searchEditText.setText("");
            zrcListView.refresh();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Runs on the keyboard's search action or on an Enter key event; an empty box shows a
		// prompt toast instead of searching.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String search = searchEditText.getText().toString();
			if(search != null && !"".equals(search)){
	            keyword = search;
	            zrcListView.refresh();
			}else{
				ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_keyword);
			}
		}
		// Returns false, so the action is not reported as handled.
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
}
