/*
 * Pages a fixed list of prebuilt views for the welcome screen. The view at each position is added
 * to the pager container when the page is instantiated and removed when it is destroyed, and that
 * view itself serves as the page's key object.
 */
package com.zaldaria.activites;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class WelcomePagerAdapter extends PagerAdapter {
    final WelcomeActivity activity;
    private ArrayList pages;

    public WelcomePagerAdapter(WelcomeActivity acti, ArrayList list) {
        activity = acti;
        pages = list;
    }

    @Override
    public int getItemPosition(Object obj) {
        return super.getItemPosition(obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        viewgroup.addView((View) pages.get(i));
        return pages.get(i);
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        viewgroup.removeView((View) pages.get(i));
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Because each view is also its own key, an identity comparison is enough to match a page
        // to its view.
        return view == obj;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

}
