/*
 * Puts three list fragments (borders, market search, product list) behind a ViewPager whose pages
 * stay in sync with three title radio buttons. The right title button shows the area chosen on the
 * current page and opens that page's filter panel. Each child reports a newly picked area through
 * the StringCallback onResult. currentPage is the shared state read by onResume, onClick and
 * onCheckedChanged. onDetach clears the inherited child fragment manager by reflection.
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
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zaldaria.R;
import com.zaldaria.adapter.HomePagerAdapter;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

 public class MarketTabsFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        StringCallback {

    private ViewPager contentViewPager;

    private RadioGroup titleRadioGroup;
    private RadioButton titleRadio1;
    private RadioButton titleRadio2;
    private RadioButton titleRadio3;

    private Button rightButton;

    private BordersListFragment bordersFragment;
    private MarketSearchFragment marketSearchFragment;
    private ProductListFragment marketListFragment;

    /**
     * Index (0 to 2) of the selected page. Only onPageSelected changes it.
     */
    private int currentPage = 0;
    private int tabWidth = 0;

    /**
     * Requires the inflated view. It hides the generic right_btn, uses market_right as the area
     * button, labels the three tabs and registers the radio listener.
     */
    private void initTitleBar() {
        getView().findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);

        rightButton = (Button) getView().findViewById(R.id.market_right);
        rightButton.setText(R.string.all_country);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        titleRadioGroup = (RadioGroup) getView().findViewById(R.id.title_radio_group);
        titleRadio1 = (RadioButton) getView().findViewById(R.id.title_radio_1);
        titleRadio1.setText(R.string.home_title_borders);
        titleRadio2 = (RadioButton) getView().findViewById(R.id.title_radio_2);
        titleRadio2.setText(R.string.home_title_reward);
        titleRadio3 = (RadioButton) getView().findViewById(R.id.title_radio_3);
        titleRadio3.setText(R.string.home_title_business);

        // 显示信息列表开关
        titleRadio3.setVisibility(View.VISIBLE);

        titleRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_viewpager, container, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);

        if (Build.VERSION.SDK_INT >= 19) { // 4.4系统以上增加高度
            View statusBar = getView().findViewById(R.id.android_head);
            if (statusBar != null) {
                statusBar.setBackgroundResource(R.color.system);
                android.view.ViewGroup.LayoutParams params = statusBar.getLayoutParams();
                params.height = AppUtils.getStatusBarHeight(getActivity());
                statusBar.setLayoutParams(params);
            }
        }

        bordersFragment = new BordersListFragment();
        // Each child gets this fragment as its listener, so its area choice lands in onResult and
        // updates the right button.
        bordersFragment.setListener(this);
        marketSearchFragment = new MarketSearchFragment();
        marketSearchFragment.setListener(this);
        marketListFragment = new ProductListFragment();
        marketListFragment.setListener(this);

        // Must run before the pager is set up, because onPageSelected and onCheckedChanged use the
        // radio fields it sets.
        initTitleBar();

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(bordersFragment);
        fragments.add(marketSearchFragment);
        fragments.add(marketListFragment);

        contentViewPager = (ViewPager) getView().findViewById(R.id.fragment_viewpager);
        contentViewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), fragments));
        // The page listener is registered only after this call, so the first tab is bolded by hand
        // on the next line.
        contentViewPager.setCurrentItem(currentPage);
        titleRadio1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        contentViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onResult(String area) {
        if (rightButton != null) {
            rightButton.setText(area);
        }
    }

    /**
     * currentPage is updated before setChecked. setChecked fires onCheckedChanged, which then sees
     * currentPage equal to the target and does not move the pager again, so the two listeners do
     * not loop. The selected tab turns bold white, the others normal light, and the right button
     * takes that page's current area.
     */
    @Override
    public void onPageSelected(int position) {
        int prevOffset = currentPage * tabWidth;
        int currentOffset = position * tabWidth;
        Animation animation = new TranslateAnimation(prevOffset, currentOffset, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);

        currentPage = position;
        // Stays empty for a position outside 0 to 2.
        String area = "";
        if (currentPage == 0) {
            area = bordersFragment.getCurrentCountry();
            titleRadio1.setChecked(true);
            titleRadio1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleRadio1.setTextColor(getResources().getColor(R.color.white));
            titleRadio3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleRadio3.setTextColor(getResources().getColor(R.color.light));
            titleRadio2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleRadio2.setTextColor(getResources().getColor(R.color.light));
        } else if (currentPage == 1) {
            area = marketSearchFragment.getCurrentRegion();
            titleRadio2.setChecked(true);
            titleRadio1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleRadio1.setTextColor(getResources().getColor(R.color.light));
            titleRadio3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleRadio3.setTextColor(getResources().getColor(R.color.light));
            titleRadio2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleRadio2.setTextColor(getResources().getColor(R.color.white));
        } else if (currentPage == 2) {
            area = marketListFragment.getCurrentRegion();
            titleRadio3.setChecked(true);
            titleRadio1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleRadio1.setTextColor(getResources().getColor(R.color.light));
            titleRadio3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleRadio3.setTextColor(getResources().getColor(R.color.white));
            titleRadio2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            titleRadio2.setTextColor(getResources().getColor(R.color.light));
        }

        if (rightButton != null) {
            rightButton.setText(area);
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
    public void onResume() {
        super.onResume();
        String area = "";
        if (currentPage == 0) {
            area = SoukeApplication.getInstance().getApplicationContext().getString(R.string.all_country);
        } else {
            String province = UserInfo.getProvince();
            String city = UserInfo.getCity();
            if (city != null && !"".equals(city)) {
                area = city;
            } else if (province != null && !"".equals(province)) {
                area = province;
            } else {
                area = SoukeApplication.getInstance().getApplicationContext().getString(R.string.all_country);
            }
        }
        // Page 0 reads the borders country, page 1 the market search region, and any other page
        // the product list region.
        String selected = currentPage == 0 ? bordersFragment.getCurrentCountry()
                : currentPage == 1 ? marketSearchFragment.getCurrentRegion() : marketListFragment.getCurrentRegion();
        if (selected != null && !"".equals(selected)) {
            area = selected;
        }
        if (rightButton != null) {
            rightButton.setText(area);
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
            case R.id.title_radio_3:
                if (currentPage != 2)
                    contentViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.market_right: {
                if (currentPage == 0) {
                    bordersFragment.showFilterPanel();
                } else if (currentPage == 1) {
                    marketSearchFragment.showFilterPanel();
                } else if (currentPage == 2) {
                    marketListFragment.showFilterPanel();
                }
            }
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
