package com.zaldaria.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HomePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	/**
	 * Kept by reference, so later changes to the caller's list change what getItem and getCount return.
	 */
	private ArrayList fragments;

	public HomePagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
	}

}
