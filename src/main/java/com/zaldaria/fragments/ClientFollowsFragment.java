/*
 * Shows the follow-up records of one sale as a paged, pull-to-refresh list and opens a record's
 * detail screen on tap. The sale must be set through setBusiness before the activity is created,
 * and its sellId goes into every request. Requests go through ApiRequester with type 0 for a
 * refresh and 1 for load-more, and onResult or onResultCode finish the matching list state.
 * Responses that arrive while paused are dropped, and each onResume starts a fresh refresh.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldaria.R;
import com.zaldaria.activites.CR_DetailsActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.ContactRewardAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.FollowUp;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.AppUtils;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientFollowsFragment extends Fragment implements ApiCallback, ZrcItemClickListener {

    /**
     * Must be non-null before onActivityCreated, which throws otherwise; loadData reads its
     * sellId.
     */
    private SellInfo business;

    private ApiRequester presenter;

    private boolean paused = false;

    private ZrcListView listView;

    private ContactRewardAdapter listAdapter;

    private ImageView emptyView;

    /**
     * Current page: reset to 1 on refresh, incremented on load-more, and stepped back when a
     * load-more fails.
     */
    private int page = 1;

    /**
     * Needs getView(), so it runs from onActivityCreated. The padding is 5 dp on each side,
     * converted to pixels for the screen. The header view takes list position 0.
     */
    private void initViews() {

        emptyView = (ImageView) getView().findViewById(R.id.no_has_list_result);
        emptyView.setImageResource(R.drawable.pic_no_infos);

        listView = (ZrcListView) getView().findViewById(R.id.business_and_reward_list);
        listView.setPadding(AppUtils.dpToPx(getActivity(), 5f), 0, AppUtils.dpToPx(getActivity(), 5f), 0);

        View headerView = getActivity().getLayoutInflater().inflate(R.layout.view_list_head, null);
        listView.addHeaderView(headerView);

        ZrcHeaderView header = new ZrcHeaderView(getActivity());
        header.setTextColor(getResources().getColor(R.color.system));
        header.setCircleColor(getResources().getColor(R.color.system));
        listView.setHeadable(header);

        ZrcFooterView footer = new ZrcFooterView(getActivity());
        footer.setCircleColor(getResources().getColor(R.color.system));
        listView.setFootable(footer);

        listAdapter = new ContactRewardAdapter(getActivity());
        listView.setAdapter(listAdapter);

        listView.setOnRefreshStartListener(new ParentRefreshListener(this));
        listView.setOnLoadMoreStartListener(new ActivityRefreshListener(this));
        listView.setOnItemClickListener(this);
    }

    final void refresh() {
        page = 1;
        // Clearing the adapter first makes the response replace the list.
        listAdapter.clear();
        loadData(0);
    }

    final void loadMore() {
        page++;
        loadData(1);
    }

    /**
     * There are no filters; every request carries the page and sellId, and the type comes back in
     * the callback.
     */
    private void loadData(int type) {
        emptyView.setVisibility(View.GONE);

        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("ucId", "");
        params.put("sellId", business.sellId);
        params.put("p", page + "");

        presenter.requestWithType(type, "https://api.trade-leads.example/index.php?c=users_clients&a=client_follows_list", params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onResultCode(int type, int code) {
        // A failed load-more steps the page back, so the next load-more asks for the same page:
        // from page 3, a failure returns to 2 and a retry requests 3 again. Errors that arrive
        // while paused are ignored.
        if (!paused) {
            if (type == 0) {
                listView.setRefreshFail(getString(R.string.refresh_failure));
            } else if (type == 1) {
                page--;
                listView.stopLoadMore();
            }
        }
    }

    /**
     * Appends the parsed FollowUp records and shows the empty image only after an empty refresh.
     * page_nums is the total: on page 2 of 4 load-more stays on, and a missing value reads as 0
     * and stops it. Responses that arrive while paused are discarded, not replayed.
     */
    @Override
    public void onResult(int type, JSONObject result) {
        if (!paused) {
            JSONArray list = result.optJSONArray("result");

            if (list != null) {
                ArrayList<FollowUp> newsInfos = new ArrayList<FollowUp>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.optJSONObject(i);
                    FollowUp info = new FollowUp(obj);
                    newsInfos.add(info);
                }

                listAdapter.addItems(newsInfos);

                int count = result.optInt("page_nums");
                if (type == 0) {
                    listView.setRefreshSuccess(getString(R.string.refresh_success));
                    if (newsInfos.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (type == 1) {
                    listView.setLoadMoreSuccess();
                }

                // 没有达到尾页
                if (page < count) {
                    listView.startLoadMore();
                } else {
                    listView.stopLoadMore();
                }

            } else {
                if (type == 1) {
                    listView.stopLoadMore();
                } else if (type == 0) {
                    listView.setRefreshSuccess(getString(R.string.refresh_success));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        presenter = new ApiRequester((BaseActivity) activity);
        presenter.setCallback(this);
    }

    /**
     * 设置业务
     */
    public void setBusiness(SellInfo business) {
        this.business = business;
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        if (position != 0) {
            Intent detailIntent = new Intent(getActivity(), CR_DetailsActivity.class);
            // Position minus one skips the header: position 1 is adapter item 0.
            FollowUp follow = (FollowUp) listAdapter.getItem(position - 1);
            // The whole record travels as an extra, so FollowUp must be Serializable or Parcelable
            // for putExtra to accept it.
            detailIntent.putExtra("Record_Extra", follow);
            startActivity(detailIntent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fails fast, with a message naming this fragment, when setBusiness was not called.
        if (business == null) {
            throw new NullPointerException(toString() + ": Business is null");
        } else {
            initViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Refreshes on every resume, including the first, reloading from page 1.
        listView.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }
}
