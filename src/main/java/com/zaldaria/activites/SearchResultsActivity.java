/*
 * Shows paged web search results for the keyword and site passed in as extras. SogouSearchTask
 * fetches each page and reports back through onResults or onEmpty. Loads are started by calling
 * resultList.refresh from onCreate, the refresh button or the "next" footer.
 * SearchResultsLoadMoreListener is registered as the refresh-start listener. loadMode, set before
 * a refresh, decides how loadPage moves page, and the callbacks reset it to 0 and clear loading.
 */
package com.zaldaria.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.search.SearchCallback;
import com.zaldaria.search.SearchResultAdapter;
import com.zaldaria.search.sogou.SogouSearchTask;
import com.zaldaria.widgets.JumpPageDialog;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

/**
 * 功能： 搜索结果界面
 * 
 */
public class SearchResultsActivity extends BaseActivity implements View.OnClickListener, SearchCallback{
	private TextView titleText;
	private ImageButton backButton;
	ZrcListView resultList;
	
	private View nextView;
	private SearchResultAdapter resultAdapter;
	private SogouSearchTask searchTask;
	
	private String keyword;
	private String site;
	
	private ImageButton refreshButton;
	private ImageButton jumpButton;

	private JumpPageDialog pageDialog;
	
	int page = 1; 
	
	int loadMode = 0;//0加载上一页，1加载下一页，2重新加载
	
	/**
	 * Set while a search task runs; the refresh and jump buttons do nothing while it is true.
	 */
	private boolean loading = false;
	
	private void initHeader() {
		findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
		backButton = (ImageButton)findViewById(R.id.new_head_back);
		titleText = (TextView)findViewById(R.id.new_head_text);
		titleText.setText(R.string.search_client_result);
		
		backButton.setOnClickListener(this);
		refreshButton = (ImageButton)findViewById(R.id.float_btn_refresh);
		jumpButton = (ImageButton)findViewById(R.id.float_btn_jump);
		refreshButton.setOnClickListener(this);
		jumpButton.setOnClickListener(this);
		
		// The dialog is created once here. onResults keeps its page in step with the page last
		// shown.
		pageDialog = new JumpPageDialog(this, new SearchResultsItemSelectListener(this));
	}
	
	private void initList() {
		resultList = (ZrcListView)findViewById(R.id.search_client_result_list);
		View head = getLayoutInflater().inflate(R.layout.view_list_head, null);
		resultList.addHeaderView(head);
		
		nextView = getLayoutInflater().inflate(R.layout.item_next, null);
		nextView.setOnClickListener(this);
		resultList.addFooterView(nextView);
		
		ZrcHeaderView headView = new ZrcHeaderView(this);
        headView.setTextColor(getResources().getColor(R.color.system));
        headView.setCircleColor(getResources().getColor(R.color.system));
        resultList.setHeadable(headView);
        
        resultAdapter = new SearchResultAdapter(this);
        resultList.setAdapter(resultAdapter);
        resultList.setOnRefreshStartListener(new SearchResultsLoadMoreListener(this));
        
	}


	/**
	 * Moves page according to loadMode and starts a search task. Mode 1 adds one, mode 0 subtracts
	 * one but never goes below 1 (page 1 stays 1), and mode 2 keeps the page. The footer is
	 * removed while loading and put back only if more results exist.
	 */
	public void loadPage() {
		loading = true;
		resultList.removeFooterView(nextView);
		if(loadMode == 1) {
			page ++;
		} else if(loadMode == 0) {
			page --;
			if(page<1) {
				page = 1;
			}
		}
        searchTask = new SogouSearchTask();
        searchTask.setListener(this);
        searchTask.execute(android.net.Uri.encode(keyword), android.net.Uri.encode(site), page+"");
    }

	/**
	 * Replaces the list items rather than appending them. Because loadMode returns to 0, a later
	 * loadPage with no new mode goes back one page.
	 */
	@Override
	public void onResults(ArrayList list, boolean hasMore) {
		resultAdapter.setItems(list);
		
		if(hasMore) {
			resultList.addFooterView(nextView);
		}
		resultList.setRefreshSuccess("第"+page+"页");
		pageDialog.setPage(page);
		loadMode = 0;
		loading = false;
	}

	/**
	 * The footer stays removed, and page keeps the value loadPage gave it.
	 */
	@Override
	public void onEmpty() {
		resultList.setRefreshSuccess("抱歉！没有找到更多信息");
		loadMode = 0;
		loading = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_head_back:
			onBackPressed();
			break;
		case R.id.float_btn_refresh:{
				if(!loading) {
					loadMode = 2;
					resultList.setSelection(0);
					resultList.refresh();
				}
			}
			break;
		case R.id.float_btn_jump:{
			if(!loading) {
				pageDialog.show();
			}
		}
			break;
		// No loading check is needed here, because loadPage removes this footer while a search
		// runs.
		case R.id.item_next:{
			loadMode = 1;
			resultList.setSelection(0);
			resultList.refresh();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both extras are read before the list is set up, and the first refresh comes last, after
	 * initHeader has created pageDialog, which onResults uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);
		keyword = getIntent().getStringExtra("Sogou_Search_Keyword");
		site = getIntent().getStringExtra("Sogou_Search_Site");
		System.out.println(keyword+site);
		initHeader();
		initList();
		resultList.refresh();
	}
}
