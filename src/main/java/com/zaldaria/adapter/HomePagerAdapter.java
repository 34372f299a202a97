package com.zaldaria.adapter;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HomePagerAdapter extends android.support.v4.app.t {
	/**
	 * Kept by reference, so later changes to the caller's list change what a and b return.
	 */
	private ArrayList fragments;

	public HomePagerAdapter(android.support.v4.app.n fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment a(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		
	}

}
