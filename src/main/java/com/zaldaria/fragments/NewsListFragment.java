/*
 * Shows the signed-in user's message list: four assistant entries built from counts and texts in
 * the server's news response, merged with local chat conversations read through ChatDao. onAttach
 * creates the requester and the database helper, and onCreateView builds the views and starts a
 * refresh. The refresh listener, onShow and onResume each call loadNews(). Responses come back
 * through onResult, which rebuilds the adapter contents from scratch, and failures come back
 * through onResultCode. A paused flag, set in onPause, makes both callbacks ignore anything that
 * arrives while the fragment is not resumed.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.NewsAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.im.ChatDao;
import com.zaldaria.im.ConversationItem;
import com.zaldaria.model.AssistantMessage;
import com.zaldaria.model.UserInfo;
import com.zaldaria.receivers.JPushReceiver;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsListFragment extends BaseFragment implements ApiCallback {
    private ZrcListView listView;
    private ApiRequester requester;
    private NewsAdapter adapter;
    private AssistantMessage businessEntry;
    private AssistantMessage remindEntry;
    private AssistantMessage addEntry;
    private AssistantMessage saleEntry;
    private ImageView emptyView;
    private TextView titleView;
    private BaseActivity activity;
    private ChatDao imManager;
    private boolean paused = false;

    /**
     * Hides the empty placeholder and sends the news request in mode 0; the answer comes back to
     * onResult or onResultCode through the callback set in onAttach. This needs initViews to have
     * run first, because emptyView is only assigned there.
     */
    final void loadNews() {
        emptyView.setVisibility(View.GONE);
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("newstype", "4");
        requester.requestWithType(0, "https://api.app.example/index.php?c=news&a=news_list", params);
    }


    private void initViews(View parent) {
        parent.findViewById(R.id.back_btn).setVisibility(View.INVISIBLE);
        parent.findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        titleView = (TextView) parent.findViewById(R.id.title_text);
        titleView.setText(R.string.my_news);

        emptyView = (ImageView) parent.findViewById(R.id.no_has_list_result);
        emptyView.setImageResource(R.drawable.pic_no_news);

        listView = (ZrcListView) parent.findViewById(R.id.business_and_reward_list);
        View headView = getActivity().getLayoutInflater().inflate(R.layout.view_list_head, null);
        listView.addHeaderView(headView);

        // Uses the activity stored in onAttach, which runs before onCreateView.
        ZrcHeaderView headerView = new ZrcHeaderView(activity);
        headerView.setTextColor(getResources().getColor(R.color.system));
        headerView.setCircleColor(getResources().getColor(R.color.system));
        listView.setHeadable(headerView);

        adapter = new NewsAdapter(activity);
        listView.setAdapter(adapter);
        // Only a refresh listener is registered and no footer is set, so each pull reloads the
        // whole list; the refresh() call then starts the first load.
        listView.setOnRefreshStartListener(new NewsRefreshListener(this));
        listView.stopLoadMore();
        listView.refresh();
    }

    @Override
    public void onShow() {
        // Clears a pending notification and the pending adds before reloading. The view check
        // keeps loadNews from touching views that initViews has not created yet.
        JPushReceiver.cancelNotification(9528);
        JPushReceiver.clearPendingAdds();

        if (isViewCreated()) {
            loadNews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_message_list, container, false);

        // On API 19 and above, the android_head view is coloured and sized to the status bar
        // height so the title content sits below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            View head = parent.findViewById(R.id.android_head);

            if (head != null) {
                head.setBackgroundResource(R.color.system);
                ViewGroup.LayoutParams params = head.getLayoutParams();
                params.height = AppUtils.getStatusBarHeight(getActivity());
                head.setLayoutParams(params);
            }
        }

        initViews(parent);
        return parent;
    }

    @Override
    public void onResultCode(int mode, int state) {
        // A failure that arrives while paused is dropped. When the fragment is not attached, the
        // list is left alone but the error toast is still shown.
        if (paused)
            return;
        if (isAdded())
            listView.setRefreshFail(getString(R.string.refresh_failure));
        ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
    }

    @Override
    public void onResult(int mode, JSONObject result) {
        if (paused || !isAdded())
            return;

        // Each num/str pair feeds one assistant entry: num2 business, num3 remind, num1 add, num4
        // sale. A missing key gives 0 and an empty string through optInt and optString.
        ArrayList<AssistantMessage> items = new ArrayList<AssistantMessage>();

        int num2 = result.optInt("num2");
        String str2 = result.optString("str2");
        int num3 = result.optInt("num3");
        String str3 = result.optString("str3");
        int num1 = result.optInt("num1");
        String str1 = result.optString("str1");
        int num4 = result.optInt("num4");
        String str4 = result.optString("str4");


        businessEntry = AssistantMessage.createBusinessAssistant(num2, str2);
        remindEntry = AssistantMessage.createRemindAssistant(num3, str3);
        addEntry = AssistantMessage.createAddAssistant(num1, str1);
        saleEntry = AssistantMessage.createSaleAssistant(num4, str4);

        // Every stored conversation of the user becomes a row carrying its unread count, with one
        // count query per contact.
        List<ConversationItem> contacts = imManager.queryContacts(UserInfo.getUserId());

        // Conversations with unread messages go to the top
        for (ConversationItem item : contacts) {
            int count = imManager.countUnreadFrom(UserInfo.getUserId(), item.userId);
            if (count > 0) {
                // Inserting at index 0 reverses the order among unread conversations: unread A
                // followed by unread B ends up as B, A.
                items.add(0, new AssistantMessage(item, count));
            } else {
                items.add(new AssistantMessage(item, count));
            }
        }

        // Each assistant with a positive count is pushed to the front, so later ones land above
        // earlier ones. For example, num2=3, num3=0, num1=0 and num4=2 give sale, business, unread
        // chats, read chats, remind, add.
        if (num2 > 0) {
            items.add(0, businessEntry);
        } else {
            items.add(businessEntry);
        }

        if (num3 > 0) {
            items.add(0, remindEntry);
        } else {
            items.add(remindEntry);
        }

        if (num1 > 0) {
            items.add(0, addEntry);
        } else {
            items.add(addEntry);
        }

        if (num4 > 0) {
            items.add(0, saleEntry);
        } else {
            items.add(saleEntry);
        }

        // The adapter is cleared and refilled, so each successful load replaces the list rather
        // than appending to it.
        adapter.clear();
        adapter.addItems(items);

        listView.setRefreshSuccess(getString(R.string.refresh_success));

        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException. The requester
        // and ChatDao created here are used for the whole attachment, and ChatDao is closed in
        // onDestroy.
        this.activity = (BaseActivity) activity;
        requester = new ApiRequester(this.activity);
        requester.setCallback(this);
        imManager = new ChatDao(this.activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Calling super is required so that BaseFragment marks the view as created; without it,
        // onShow and onResume would never load.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Hides the root view while the fragment is not the visible page and shows it again once
        // it is.
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing paused before loading lets the response to this reload reach onResult.
        paused = false;
        if (isViewCreated()) {
            JPushReceiver.cancelNotification(9528);
            JPushReceiver.clearPendingAdds();
            if (isViewCreated()) {
                loadNews();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Responses arriving from here on are ignored until onResume.
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ChatDao opened in onAttach.
        imManager.close();
    }
}
