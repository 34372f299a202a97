/*
 * Shows a paged, pull-to-refresh list of news items with a rotating banner of suggested items
 * above it, and lets the user mark all news as read. initViews builds the list, the banner header
 * and the loading header and footer, then starts a first refresh. refreshNews and loadMoreNews
 * share pageNumber and post to the news list endpoint with a request code. onSuccess and onFailure
 * compare that code to decide whether to replace or append rows and how to end the list's loading
 * state. The banner's cycling is started in onResume and stopped in onPause and onDestroy.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.activites.web.SktNewsActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.News;
import com.zaldaria.model.Product;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ServerUrls;
import com.zaldaria.widgets.ImageCycleCallback;
import com.zaldaria.widgets.ImageCycleView;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeNewsActivity extends BaseActivity implements View.OnClickListener,
        OnSuccessListener, ImageCycleCallback {

    private ImageButton backButton;
    private Button rightButton;
    private ZrcListView newsList;
    private ImageCycleView topPager;
    HomeNewsAdapter newsAdapter;

    private ImageView emptyView;

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.new_head_back);
        backButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.head_right);
        rightButton.setOnClickListener(this);
        emptyView = (ImageView) findViewById(R.id.no_has_list_result);
        newsList = (ZrcListView) findViewById(R.id.home_news_list);
        // Screen metrics are read only to size the banner below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        View topView = getLayoutInflater()
                .inflate(R.layout.view_borders_top, null);
        topPager = (ImageCycleView) topView.findViewById(R.id.main_top_view_pager);
        // The banner height is a fixed fraction of the screen height: on a 1920-pixel-tall screen,
        // 1920 / 3.2 = 600 pixels. The cast drops any fraction.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (displayMetrics.heightPixels / 3.2));
        topPager.setLayoutParams(layoutParams);
        // Added as a list header, so the banner scrolls with the news rows and sits above the
        // first item.
        newsList.addHeaderView(topView);
        //手动设置loading样式
        ZrcHeaderView header = new ZrcHeaderView(this);
        header.setTextColor(getResources().getColor(R.color.system));
        header.setCircleColor(getResources().getColor(R.color.system));
        newsList.setHeadable(header);
        ZrcFooterView footerView = new ZrcFooterView(this);
        footerView.setCircleColor(getResources().getColor(R.color.system));
        newsList.setFootable(footerView);

        newsAdapter = new HomeNewsAdapter(this);
        newsList.setAdapter(newsAdapter);
        newsList.setOnRefreshStartListener(new HomeNewsRefreshListener(this));
        newsList.setOnLoadMoreStartListener(new HomeNewsLoadMoreListener(this));
        newsList.setOnItemClickListener(new HomeNewsItemClick(this));
        // Called after the adapter and listeners are set, so the refresh listener registered above
        // is already in place when the refresh begins.
        newsList.refresh();
    }

    /**
     * Shows progress and posts the user id and key. The reply goes to the HomeNewsResponse
     * callback passed here, and no request code is supplied.
     */
    private void markAllRead() {
        showProgress();
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        doPost("https://api.backend.example/index.php?c=news&a=set_all_read", params, new HomeNewsResponse(this));
    }

    /**
     * Hides the empty placeholder before each request. The current pageNumber is sent as "p", so
     * callers must set pageNumber first. The value of what is the request code that onSuccess and
     * onFailure later compare.
     */
    private void loadNews(int what) {
        emptyView.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("p", new StringBuilder(String.valueOf(pageNumber)).toString());
        doPost(what, "https://api.backend.example/index.php?c=news&a=softnews_list", params);
    }

    /**
     * Resets paging to the first page and uses the refresh code, which makes onSuccess clear the
     * adapter before adding the new rows.
     */
    public void refreshNews() {
        pageNumber = 1;
        loadNews(0x912de);
    }

    @Override
    public void onFailure(int requestCode, int type) {
        // A failed refresh shows the failure text in the list header. A failed load-more only ends
        // the footer's loading state.
        if (requestCode == 0x912de) {
            newsList.setRefreshFail(getString(R.string.refresh_failure));
        } else if (requestCode == 0x8a0ce) {
            newsList.stopLoadMore();
        }
    }

    @Override
    public void onImageClick(int position, View view, Object item) {
        // Banner items are built as Product through News.toProduct in onSuccess, so the cast holds
        // for them. They are turned back into News for the detail screen.
        Product news = (Product) item;
        Intent intent = new Intent(HomeNewsActivity.this, SktNewsActivity.class);
        intent.putExtra("SKT_NEWS", news.toNews());
        startActivity(intent);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        // Rows are parsed into a new list before the adapter is touched. A missing "result" array
        // goes to the else branch at the end.
        JSONArray array = response.optJSONArray("result");
        if (array != null) {
            ArrayList<News> list = new ArrayList<News>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                list.add(new News(jsonObject));
            }
            JSONArray suggestArr = response.optJSONArray("suggest");
            // The banner is replaced only when the response carries a non-empty suggest array;
            // otherwise it keeps its earlier images.
            if (suggestArr != null && suggestArr.length() > 0) { // 如果有推荐
                ArrayList<Product> suggests = new ArrayList<Product>();
                for (int i = 0; i < suggestArr.length(); i++) {
                    JSONObject suggestJSON = suggestArr.optJSONObject(i);
                    News suggestNews = new News(suggestJSON);
                    suggests.add(suggestNews.toProduct());
                }
                topPager.setImageResources(suggests, this);
            }
            // Only a refresh clears the existing rows; a load-more appends to them.
            if (requestCode == 0x912de) {// 刷新
                newsAdapter.clear();
            }
            newsAdapter.addItems(list);
            // optInt returns 0 when page_nums is absent, which makes the check below stop further
            // loading.
            int totalPage = response.optInt("page_nums");
            if (requestCode == 0x912de) {
                newsList.setRefreshSuccess(getString(R.string.refresh_success));
                // The placeholder appears only when a refresh returns no rows, not when a later
                // page is empty.
                if (list.size() == 0)
                    emptyView.setVisibility(View.VISIBLE);
            } else if (requestCode == 0x8a0ce) {
                newsList.setLoadMoreSuccess();
            }
            // With page_nums 3, pages 1 and 2 keep load-more enabled and page 3 stops it.
            if (pageNumber < totalPage) {
                newsList.startLoadMore();
            } else {
                newsList.stopLoadMore();
            }
        } else {
            // Without a result array, a load-more just ends. A refresh still reports success and
            // shows the empty placeholder.
            if (requestCode == 0x8a0ce)
                newsList.stopLoadMore();
            else if (requestCode == 0x912de) {
                newsList.setRefreshSuccess(getString(R.string.refresh_success));
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void loadImage(String imageURI, ImageView view) {
        // Banner image URIs pass through ServerUrls.of before loading, and HomeNewsImageListener
        // receives the target view.
        ImageLoader.getInstance().displayImage(ServerUrls.of(imageURI), view, new HomeNewsImageListener(this, view));
    }

    /**
     * Current page number, starting at 1. refreshNews resets it and loadMoreNews increments it
     * before each request.
     */
    private int pageNumber = 1;

    public void loadMoreNews() {
        // Incremented before the request so that loadNews sends the next page number.
        pageNumber++;
        loadNews(0x8a0ce);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_head_back:
                onBackPressed();
                break;
            case R.id.head_right:
                markAllRead();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_news);
        // Registered before initViews, whose refresh can start a request.
        setOnSuccessListener(this);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner cycling while the screen is not in front. onResume starts it again.
        topPager.stopImageCycle();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        topPager.startImageCycle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topPager.stopImageCycle();
    }

}
