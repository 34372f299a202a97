/*
 * Searchable, paged list of follow-up plan records loaded from the server, with a search box as
 * the first list header. The refresh listener calls reload(), which resets to page 1 and clears
 * the adapter, and the load-more listener calls loadMore(), which asks for the next page. Both go
 * through requestList, using mode 0 for a refresh and mode 1 for a load-more. onResult appends the
 * parsed records and uses the server's page count to decide whether more pages can be loaded.
 * Submitting a search, pressing the clear button or emptying the field all set keyword and trigger
 * a list refresh.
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
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.CR_DetailsActivity;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListFragment extends Fragment implements TextWatcher,
        View.OnClickListener, TextView.OnEditorActionListener, ApiCallback, ZrcItemClickListener {

    private ZrcListView listView;
    private ApiRequester requester;
    /**
     * Sent with every request. It is set when a search is submitted, reset to an empty string when
     * the field is cleared, and null before either happens.
     */
    private String keyword;
    private EditText searchField;
    private ImageButton clearButton;
    private ImageView emptyView;
    private ContactRewardAdapter adapter;

    /**
     * True between onPause and onResume; while it is set, both responses and failures are ignored.
     */
    private boolean loading = false;
    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;

    private void initViews() {
        // Called from onActivityCreated because getView() is only non-null once onCreateView has
        // returned.
        emptyView = (ImageView) getView().findViewById(R.id.no_has_list_result);
        emptyView.setImageResource(R.drawable.pic_no_infos);
        listView = (ZrcListView) getView().findViewById(R.id.business_and_reward_list);

        View searchView = getActivity().getLayoutInflater().inflate(R.layout.view_search, null);
        searchField = (EditText) searchView.findViewById(R.id.list_search_et);
        searchField.setHint(R.string.search_visit_plan);
        searchField.setOnEditorActionListener(this);
        searchField.addTextChangedListener(this);
        clearButton = (ImageButton) searchView.findViewById(R.id.list_search_close);
        clearButton.setOnClickListener(this);

        listView.addHeaderView(searchView);

        ZrcHeaderView headerView = new ZrcHeaderView(getActivity());
        headerView.setTextColor(getResources().getColor(R.color.system));
        headerView.setCircleColor(getResources().getColor(R.color.system));
        listView.setHeadable(headerView);

        ZrcFooterView footerView = new ZrcFooterView(getActivity());
        footerView.setCircleColor(getResources().getColor(R.color.system));
        listView.setFootable(footerView);

        adapter = new ContactRewardAdapter(getActivity());
        adapter.setShowDetail(true);
        listView.setAdapter(adapter);

        listView.setOnRefreshStartListener(new SearchRefreshListener(this));
        listView.setOnLoadMoreStartListener(new SearchLoadMoreListener(this));

        listView.setOnItemClickListener(this);
    }

    /**
     * Resets paging and empties the adapter before the request, so a refresh replaces the list
     * even when the response is empty.
     */
    final void reload() {
        page = 1;
        adapter.clear();
        requestList(0);
    }

    /**
     * Increments page before requesting, so the request asks for the page after the last one
     * loaded.
     */
    final void loadMore() {
        page++;
        requestList(1);
    }

    /**
     * The mode is passed to the requester and handed back in the callbacks, which tells onResult
     * whether to finish a refresh (0) or a load-more (1).
     */
    private void requestList(int mode) {
        emptyView.setVisibility(View.GONE);

        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("p", page + "");
        params.put("keyword", keyword);

        requester.requestWithType(mode, "https://api.app.example/index.php?c=users_clients&a=client_followplan_list", params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onResultCode(int mode, int state) {
        if (loading)
            return;
        // A failed refresh shows the failure text, while a failed load-more only stops the footer.
        if (mode == 0) {
            listView.setRefreshFail(getString(R.string.refresh_failure));
        } else if (mode == 1) {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onResult(int mode, JSONObject result) {
        if (loading)
            return;
        // A missing result array ends the current operation without touching the adapter; for a
        // refresh, the empty placeholder is shown as well.
        JSONArray resultArr = result.optJSONArray("result");
        if (resultArr == null) {
            if (mode == 1) {
                listView.stopLoadMore();
            } else if (mode == 0) {
                listView.setRefreshSuccess(getString(R.string.refresh_success));
                emptyView.setVisibility(View.VISIBLE);
            }

            return;
        }

        // Records are appended here, so for page one reload() must already have cleared the
        // adapter.
        ArrayList<FollowUp> records = new ArrayList<FollowUp>();
        for (int i = 0; i < resultArr.length(); i++) {
            JSONObject obj = resultArr.optJSONObject(i);
            FollowUp follow = new FollowUp(obj);
            records.add(follow);
        }

        adapter.addItems(records);
        // page_nums is the total page count; it is 0 when the key is absent.
        int pageNum = result.optInt("page_nums");

        if (mode == 0) {
            listView.setRefreshSuccess(getString(R.string.refresh_success));
            if (records.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (mode == 1) {
            listView.setLoadMoreSuccess();
        }

        // Load-more stays enabled only while pages remain. For example, page 2 with page_nums 3
        // keeps it on, and page 3 turns it off; a missing page_nums always turns it off.
        if (page < pageNum) {
            listView.startLoadMore();
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        requester = new ApiRequester((BaseActivity) activity);
        requester.setCallback(this);
    }

    @Override
    public void onItemClick(ZrcListView zrcListView, View view, int position, long id) {
        // Position 0 is the search header
        if (position == 0)
            return;
        Intent intent = new Intent(getActivity(), CR_DetailsActivity.class);
        // Subtracts one for the search header to map the list position to an adapter index.
        FollowUp followUp = (FollowUp) adapter.getItem(position - 1);
        intent.putExtra("Record_Extra", followUp);
        intent.putExtra("IS_plan", true);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the field, whether by typing or through setText in onClick, clears the keyword
        // and refreshes the unfiltered list. Any other text only shows the clear button; the
        // search itself waits for the editor action.
        if ("".equals(searchField.getText().toString())) {
            clearButton.setVisibility(View.GONE);
            keyword = "";
            listView.refresh();
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the pause flag before refreshing so that this refresh's response is processed;
        // the list reloads every time the fragment resumes.
        loading = false;
        listView.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        loading = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_search_close:
                keyword = "";
                searchField.setText("");
                listView.refresh();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles both the IME search action and a hardware Enter key; returning false lets the
        // default editor handling continue.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            String keyword = searchField.getText().toString();
            // An empty field only shows a prompt toast and leaves the current keyword and list as
            // they are.
            if (keyword == null || "".equals(keyword)) {
                ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_keyword);
            } else {
                this.keyword = keyword;
                listView.refresh();
            }
        }
        return false;
    }
}
