/*
 * Fetches the province and city lists from the server on first run and stores them in the local
 * database. loadInitialData fires both requests at once; each response comes back through
 * InitResponseHandler into handleResponse, which parses and saves one list and sets its flag. Once
 * both flags are set, the first-run preference is cleared.
 */
package com.zaldaria.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.util.HttpUtil;
import com.zaldaria.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <code>DataInitializer</code> 初始化加载器
 * 
 */
public class DataInitializer {

	/**
	 * Each flag is set by its own response; the two may arrive in either order.
	 */
	private boolean provinceLoaded = false;
	private boolean cityLoaded = false;
	BaseActivity view;
	private LocalDataDao dao = new LocalDataDao();

	public DataInitializer(BaseActivity view) {

		this.view = view;
	}

	public void loadInitialData() {

		view.showProgress(R.string.first_login_init_data);
		String provinceUrl = "https://api.shop.example/index.php?c=common&a=get_province";
		// Request type 0 means provinces and 1 means cities; handleResponse switches on the same
		// numbers.
		requestData(0, provinceUrl, null);

		String cityUrl = "https://api.shop.example/index.php?c=common&a=get_city";
		requestData(1, cityUrl, null);

	}

	public void requestData(int requestType, String url, RequestParams params) {

		// Without a network no request is sent and neither flag is ever set.
		if (HttpUtil.isNetworkAvailable(view)) {
			HttpUtil.post(url, params, new InitResponseHandler(this,
					requestType));
		} else {
			view.hideProgress();
			ToastUtils.showIconToast(ToastUtils.iconPrompt,
					R.string.network_no_error_prompt);
		}
	}

	public void handleResponse(int requestType, JSONObject result) {

		switch (requestType) {

		case 0:

			ArrayList<Province> provinces = new ArrayList<Province>();
			JSONArray objs1 = result.optJSONArray("result");
			for (int i = 0; i < objs1.length(); i++) {
				Province prov = new Province();
				// A province's id is its position in the array, for example the third name gets id
				// 2.
				prov.id = i;
				prov.name = objs1.optString(i);
				provinces.add(prov);
			}
			dao.saveProvinces(provinces);
			provinceLoaded = true;
			break;
		case 1:
			ArrayList<City> citys = new ArrayList<City>();
			JSONArray array = result.optJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				// result is an array of arrays: entry i holds the city names of province i, so
				// provinceId matches the province id from case 0.
				JSONArray objs = array.optJSONArray(i);
				for (int j = 0; j < objs.length(); j++) {
					City city = new City();
					city.provinceId = i;
					city.id = j;
					city.name = objs.optString(j);
					citys.add(city);
				}
			}
			dao.saveCities(citys);
			cityLoaded = true;
			break;
		}

		if (provinceLoaded && cityLoaded) {
			System.out.println("INITIAL_KEY:::false");
			view.hideProgress();
			SharedPreferences sharedPreferences = view.getSharedPreferences(
					"initial_sharedpreferences", Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("initial_key", false);
			editor.commit();
		}
	}

}
