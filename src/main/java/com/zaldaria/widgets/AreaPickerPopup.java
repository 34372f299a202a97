/*
 * Shows a province list and a city list in a popup a third of the screen tall, filled from
 * LocalDataDao. Tapping a province loads its cities into the second list and records the province.
 * Tapping a city records it and dismisses the popup, and callers then read the choice through the
 * getters. The listener classes write the selected* fields and contentView directly, so this class
 * and those listeners share that state. The second constructor also shows a filter-head button;
 * tapping it sets the filter title as the province and clears the city.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaldaria.R;
import com.zaldaria.db.LocalDataDao;

import java.util.ArrayList;

public class AreaPickerPopup extends PopupWindow {
	/**
	 * Source for both lists: the provinces at construction, and the cities for each tapped
	 * province.
	 */
	public LocalDataDao areaData = new LocalDataDao();
	public ListView provinceList;
	public ListView cityList;
	AreaAdapter provinceAdapter;
	AreaAdapter cityAdapter;
	private View view;
	/**
	 * The indices start at the Java default 0 and the names start as null, until a tap,
	 * setProvince, setCity or reset changes them; -1 marks no selection after reset or a
	 * filter-head tap.
	 */
	int selectedProvinceIndex;
	int selectedCityIndex;
	String selectedProvince;
	String selectedCity;
	/**
	 * The province row tapped last; when another province is tapped, this row's background is set
	 * back to white so only one row stays highlighted.
	 */
	View contentView;

	public String getProvince() {
		return selectedProvince;
	}

	public AreaPickerPopup(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// For example, a display 1920 pixels tall gives a popup 640 pixels tall.
		this.setHeight(metrics.heightPixels / 3);
		view = LayoutInflater.from(activity).inflate(R.layout.popup_area, null);
		setContentView(view);

		setFocusable(true);
		setTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		view.setFocusableInTouchMode(true);
		provinceList = (ListView) view.findViewById(R.id.choose_province_list);
		cityList = (ListView) view.findViewById(R.id.choose_city_list);
		ArrayList<AreaItem> areas = areaData.getAllProvinces();
		// The province adapter holds the DAO's list itself, while the city adapter starts empty
		// until a province is tapped.
		provinceAdapter = new AreaAdapter(this, activity, areas);
		cityAdapter = new AreaAdapter(this, activity);
		provinceList.setAdapter(provinceAdapter);
		cityList.setAdapter(cityAdapter);
		provinceList.setOnItemClickListener(new ProvinceClickListener(this));
		cityList.setOnItemClickListener(new CityClickListener(this));
	}

	public AreaPickerPopup(Activity activity, int filterTitleRes) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(metrics.heightPixels / 3);
		view = LayoutInflater.from(activity).inflate(R.layout.popup_area, null);
		view.setBackgroundResource(R.color.white);
		setContentView(view);

		setFocusable(true);
		setTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		view.setFocusableInTouchMode(true);
		view.setPadding(0, 0, 0, 0);
		provinceList = (ListView) view.findViewById(R.id.choose_province_list);
		cityList = (ListView) view.findViewById(R.id.choose_city_list);
		ArrayList<AreaItem> areas = areaData.getAllProvinces();
		provinceAdapter = new AreaAdapter(this, activity, areas);
		cityAdapter = new AreaAdapter(this, activity);
		provinceList.setAdapter(provinceAdapter);
		cityList.setAdapter(cityAdapter);
		provinceList.setOnItemClickListener(new ProvinceFilterClickListener(this));
		cityList.setOnItemClickListener(new CityFilterClickListener(this));
		Button filterHead = (Button) view.findViewById(R.id.filter_head);
		filterHead.setVisibility(View.VISIBLE);
		// The same resource id goes to the listener, so the province string it stores matches the
		// button's text.
		filterHead.setText(filterTitleRes);
		filterHead.setOnClickListener(new FilterHeadClickListener(this, activity,
				filterTitleRes));
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		if (view != null) {
			view.setPadding(left, top, right, bottom);
		}
	}

	public void setProvince(int index, String name) {
		selectedProvinceIndex = index;
		selectedProvince = name;
	}

	public int getProvinceIndex() {
		return selectedProvinceIndex;
	}

	public void setCity(int index, String name) {
		selectedCityIndex = index;
		selectedCity = name;
	}

	public String getCity() {
		return selectedCity;
	}

	public int getCityIndex() {
		return selectedCityIndex;
	}

	public void clearCities() {
		if (cityAdapter != null)
			cityAdapter.clear();
	}

	/** 清除已选的省、市（取消筛选时） */
	public void reset() {
		// These are empty strings rather than null, so getProvince and getCity return "" after a
		// reset.
		selectedProvince = "";
		selectedCity = "";
		selectedProvinceIndex = -1;
		selectedCityIndex = -1;
		clearCities();
	}
}
