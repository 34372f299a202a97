/*
 * Hosts a ViewPager holding a single FriendsListFragment and sizes a status-bar spacer on API 19
 * and above. Each time onShow runs, it clears pending push notifications and messages, then
 * refreshes the friends list once the views exist.
 */
package com.zaldaria.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldaria.R;
import com.zaldaria.adapter.HomePagerAdapter;
import com.zaldaria.receivers.JPushReceiver;
import com.zaldaria.util.AppUtils;

import java.util.ArrayList;

public class HomeViewPagerFragment extends BaseFragment {

    private ViewPager contentViewPager;

    private FriendsListFragment friendsFragment;

    @Override
    public void onShow() {
        super.onShow();
        // Cancels the notification posted under id 9527 and drops any queued push messages before
        // the list reloads.
        JPushReceiver.cancelNotification(9527);
        JPushReceiver.clearPendingMessages();

        // friendsFragment is assigned only in onViewCreated, so this guard keeps it from being
        // null. Its own refresh also waits until its views exist.
        if (isViewCreated()) {
            friendsFragment.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewpager, container, false);
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        // On API 19 and above, the spacer view is colored and set to the status bar's height so
        // the content starts below it.
        if (Build.VERSION.SDK_INT >= 19) { // 4.4系统以上增加高度
            View statusBar = getView().findViewById(R.id.android_head);
            if (statusBar != null) {
                statusBar.setBackgroundResource(R.color.system);
                android.view.ViewGroup.LayoutParams params = statusBar.getLayoutParams();
                params.height = AppUtils.getStatusBarHeight(getActivity());
                statusBar.setLayoutParams(params);
            }
        }

        // A new child fragment is created each time this view is created, and the pager's child
        // fragment manager takes ownership of it.
        friendsFragment = new FriendsListFragment();

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(friendsFragment);
        contentViewPager = (ViewPager) getView().findViewById(R.id.fragment_viewpager);
        if (contentViewPager != null) {
            contentViewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), fragments));
            contentViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the whole view while the pager page is not visible to the user and shows it again
        // when it is.
        if (getView() != null) {
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
