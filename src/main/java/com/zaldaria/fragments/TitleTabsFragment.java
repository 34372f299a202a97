/*
 * Shows a title bar with two radio tabs over a ViewPager that holds a single ClientSearchFragment,
 * with the second tab hidden. The pager and radios are kept in sync through onPageSelected and
 * onCheckedChanged using currentPage, and selecting a page restyles the tab labels. A status-bar
 * spacer is sized on API 19 and above, and onDetach clears the inherited child fragment manager by
 * reflection.
 */
package com.zaldaria.fragments;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaldaria.R;
import com.zaldaria.adapter.HomePagerAdapter;
import com.zaldaria.util.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

 public class TitleTabsFragment extends BaseFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    private ViewPager contentViewPager;

    private RadioGroup titleRadioGroup;
    private RadioButton titleRadio1;
    private RadioButton titleRadio2;

    /**
     * Index of the selected page. onPageSelected updates it, and onCheckedChanged compares against
     * it to avoid re-selecting the same page.
     */
    private int currentPage = 0 ;
    private int tabWidth = 0;

    /**
     * Requires the inflated view. The second tab is labelled but hidden, leaving one visible tab
     * for the single page.
     */
    private void initTitleBar() {
        getView().findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        titleRadioGroup = (RadioGroup) getView().findViewById(R.id.title_radio_group);
        titleRadio1 = (RadioButton) getView().findViewById(R.id.title_radio_1);
        titleRadio1.setText(R.string.home_title_clients);
        titleRadio2 = (RadioButton) getView().findViewById(R.id.title_radio_2);
        titleRadio2.setText(R.string.home_title_tenders);

        titleRadioGroup.setOnCheckedChangeListener(this);

        titleRadio2.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_title_viewpager, container, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);

        // On API 19 and above, the spacer view is colored and set to the status bar's height.
        if (Build.VERSION.SDK_INT >= 19) { // 4.4系统以上增加高度
            View statusBar = getView().findViewById(R.id.android_head);
            if (statusBar != null) {
                statusBar.setBackgroundResource(R.color.system);
                android.view.ViewGroup.LayoutParams params = statusBar.getLayoutParams();
                params.height = AppUtils.getStatusBarHeight(getActivity());
                statusBar.setLayoutParams(params);
            }
        }

        initTitleBar();

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // The adapter receives one page, so position 0 is the only page the pager holds.
        fragments.add(new ClientSearchFragment());

        contentViewPager = (ViewPager) getView().findViewById(R.id.fragment_viewpager);
        contentViewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), fragments));
        contentViewPager.setCurrentItem(currentPage);
        // The page listener is registered after setCurrentItem, so the first tab is bolded by
        // hand.
        titleRadio1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        contentViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        int prevOffset = currentPage * tabWidth;
        int currentOffset = position * tabWidth;
        Animation animation = new TranslateAnimation(prevOffset, currentOffset, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);

        currentPage = position;
        switch (currentPage) {
            case 0:
                titleRadio1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleRadio1.setTextColor(getResources().getColor(R.color.white));
                titleRadio2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                titleRadio2.setTextColor(getResources().getColor(R.color.light));
                break;
            case 1:
                titleRadio1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                titleRadio1.setTextColor(getResources().getColor(R.color.light));
                titleRadio2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleRadio2.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.title_radio_1:
                if (currentPage != 0)
                    contentViewPager.setCurrentItem(0);
                break;
            case R.id.title_radio_2:
                if (currentPage != 1)
                    contentViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空 Fragment 的子 FragmentManager 字段
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
