/*
 * Shows a paged, pull-to-refresh list of business orders with a banner header and a filter panel
 * for area and industry. The pickers and the location button write pending filter ids; the OK
 * button copies them into the committed ids that loadData sends, then refreshes, while Cancel
 * copies the committed ids back. Requests go through ApiRequester with type 0 for a refresh and 1
 * for load-more, and that type comes back to onResult or onResultCode. Responses that arrive while
 * paused are not shown; their type is kept and reloaded in onResume.
 */
package com.zaldaria.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.BusinessOrderDetailsActivity;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.adapter.BusinessOrderAdapter2;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.db.LocalDataDao;
import com.zaldaria.model.Product;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.widgets.AreaPickerPopup;
import com.zaldaria.widgets.ChooseItemPopup;
import com.zaldaria.widgets.ImageCycleCallback;
import com.zaldaria.widgets.ImageCycleView;
import com.zaldaria.widgets.zrclist.ZrcFooterView;
import com.zaldaria.widgets.zrclist.ZrcHeaderView;
import com.zaldaria.widgets.zrclist.ZrcItemClickListener;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BordersListFragment extends CallbackFragment implements View.OnClickListener, ApiCallback,
        ImageCycleCallback, ZrcItemClickListener {

    /**
     * Created in onAttach with this fragment as its callback, so it exists before any loadData
     * call.
     */
    private ApiRequester presenter;

    /**
     * Set in onPause and cleared in onResume; while it is true, the callbacks only record
     * pendingRequest.
     */
    private boolean paused = false;

    private ZrcListView listView;

    private BusinessOrderAdapter2 listAdapter;

    private ImageCycleView banner;

    /**
     * Page number sent as "p": refresh resets it to 1, and loadMore increments it before
     * requesting.
     */
    private int page = 1;
    /**
     * Request type (0 or 1) whose response came while paused, or -1 for none; onResume reloads it
     * once and resets it.
     */
    private int pendingRequest = -1;

    private ImageView emptyView;

    /**
     * 地区筛选
     */
    private View areaPanel;

    /**
     * 行业筛选
     */
    private View callingPanel;

    /**
     * Package-visible so the dismiss listeners can write the chosen labels.
     */
    TextView areaText;

    TextView callingText;

    private Button okButton;

    private Button cancelButton;

    AreaPickerPopup areaPicker;

    ChooseItemPopup industryPicker;

    private ImageButton locationButton;

    /**
     * Package-visible for HideFilterAnimationListener, which hides both views when outAnim ends.
     */
    View filterPanel;
    View maskView;

    private Animation inAnim;
    private Animation outAnim;

    private LocalDataDao filterModel;

    /**
     * 当前国家
     */
    private String currentCountry;

    /**
     * 保存上一次确定的内容
     */
    String defaultAreaText;

    /**
     * 保存上一次确定的内容
     */
    String defaultIndustryText;

    /**
     * 满足条件的省id或直辖市id
     */
    private int provinceId = -1;

    /**
     * 满足条件的市id
     */
    private int cityId = -1;

    /**
     * 满足条件的行业id
     */
    private int industryId = -1;

    /**
     * Working copies of the filter ids, edited by the pickers and the location button; only the OK
     * button copies them into provinceId, cityId and industryId, which loadData reads. A value of
     * -1 means no filter.
     */
    int pendingProvinceId = provinceId;

    int pendingCityId = cityId;

    int pendingIndustryId = industryId;

    /**
     * Needs getView(), so it runs from onViewCreated. It wires clicks to onClick and attaches the
     * listener that hides the panel and mask when outAnim ends. The default label texts saved here
     * are what Cancel restores until OK replaces them.
     */
    private void initFilter() {
        areaPanel = getView().findViewById(R.id.area_screen_panel);
        areaText = (TextView) getView().findViewById(R.id.screen_area_tv);

        callingPanel = getView().findViewById(R.id.calling_screen_panel);
        callingText = (TextView) getView().findViewById(R.id.screen_calling_tv);

        defaultAreaText = getString(R.string.all_country);
        defaultIndustryText = getString(R.string.filter_industry);

        areaPanel.setOnClickListener(this);
        callingPanel.setOnClickListener(this);

        locationButton = (ImageButton) getView().findViewById(R.id.my_location);
        locationButton.setOnClickListener(this);

        okButton = (Button) getView().findViewById(R.id.my_filter_ok);
        cancelButton = (Button) getView().findViewById(R.id.my_filter_cel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        filterPanel = getView().findViewById(R.id.filter_panel);
        maskView = getView().findViewById(R.id.mask);

        inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.visiting_card_input);
        outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.visiting_card_output);
        outAnim.setAnimationListener(new HideFilterAnimationListener(this));

        // The location label prefers the user's city, then the province, then the all-country
        // string; onViewCreated later overwrites it with the all-country string.
        String province = UserInfo.getProvince();
        String city = UserInfo.getCity();
        if (city != null && !"".equals(city)) {
            currentCountry = city;
        } else if (province != null && !"".equals(province)) {
            currentCountry = province;
        } else {
            currentCountry = getString(R.string.all_country);
        }
    }

    /**
     * Builds the list: a banner header at list position 0, the pull-to-refresh header and
     * load-more footer views, the adapter, and listeners that route refresh to refresh() and
     * load-more to loadMore().
     */
    private void initList() {
        emptyView = (ImageView) getView().findViewById(R.id.no_has_list_result);
        emptyView.setImageResource(R.drawable.pic_no_infos);

        listView = (ZrcListView) getView().findViewById(R.id.business_order_list);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        View headerView = getActivity().getLayoutInflater().inflate(R.layout.view_borders_top, null);
        banner = (ImageCycleView) headerView.findViewById(R.id.main_top_view_pager);
        // The banner height is heightPixels / 3.2, truncated; for example, a 1920 px tall screen
        // gives 600 px.
        banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(dm.heightPixels / 3.2)));
        listView.addHeaderView(headerView);

        ZrcHeaderView header = new ZrcHeaderView(getActivity());
        header.setTextColor(getResources().getColor(R.color.system));
        header.setCircleColor(getResources().getColor(R.color.system));
        listView.setHeadable(header);

        ZrcFooterView footer = new ZrcFooterView(getActivity());
        footer.setCircleColor(getResources().getColor(R.color.system));
        listView.setFootable(footer);

        listAdapter = new BusinessOrderAdapter2(getActivity());
        listView.setAdapter(listAdapter);

        listView.setOnRefreshStartListener(new BordersRefreshListener(this));
        listView.setOnLoadMoreStartListener(new BordersLoadMoreListener(this));
        listView.setOnItemClickListener(this);
    }

    private void initAreaPicker() {
        // Its dismiss listener writes pendingProvinceId and pendingCityId and updates the area
        // label.
        areaPicker = new AreaPickerPopup(getActivity(), R.string.all_country);
        areaPicker.setOnDismissListener(new BorderAreaDismissListener(this));
    }

    /**
     * 刷新数据
     */
    final void refresh() {
        // Clearing the adapter first makes the response replace the list instead of appending to
        // it.
        page = 1;
        listAdapter.clear();
        loadData(0);
    }

    /**
     * 加载更多数据
     */
    final void loadMore() {
        // The page is advanced before the request, so loadData sends the next page number.
        page++;
        loadData(1);
    }

    /**
     * The type is passed through to the callbacks to tell a refresh (0) from a load-more (1).
     * Filters at -1 are left out: with page 3, provinceId 5, cityId -1 and industryId 2, the
     * request carries p=3, province=5 and Calling=2, with no city key. The empty image is hidden
     * first, and onResult shows it again if nothing comes back.
     */
    private void loadData(int type) {
        emptyView.setVisibility(View.GONE);

        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("p", page + "");
        if (provinceId != -1) {
            params.put("province", provinceId + "");
        }
        if (cityId != -1) {
            params.put("city", cityId + "");
        }
        if (industryId != -1) {
            params.put("Calling", industryId + "");
        }
        presenter.requestWithType(type, "https://api.trade-leads.example/index.php?c=productsale&a=productsale_list", params);
    }

    /**
     * 弹出筛选面板
     */
    public void showFilterPanel() {
        // The mask becomes visible together with the panel; both are hidden only after outAnim
        // ends.
        maskView.setVisibility(View.VISIBLE);
        filterPanel.setVisibility(View.VISIBLE);
        filterPanel.startAnimation(inAnim);
    }

    public String getCurrentCountry() {
        return currentCountry;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_borders_list, container, false);
    }

    @Override
    public void onResultCode(int type, int code) {
        // A failed type 0 marks the pull-to-refresh as failed, and a failed type 1 stops
        // load-more; while paused, only the type is kept for onResume.
        if (!paused) {
            if (type == 0) {
                listView.setRefreshFail(getString(R.string.refresh_failure));
            } else if (type == 1) {
                listView.stopLoadMore();
            }
        } else {
            pendingRequest = type;
        }
    }

    @Override
    public void onImageClick(int position, View view, Object data) {
        // The data objects are the Product instances built from "suggest" in onResult.
        Product product = (Product) data;
        Intent intent = new Intent(getActivity(), BusinessOrderDetailsActivity.class);
        intent.putExtra("Business_Orders_ID", product.psId);
        startActivity(intent);
    }

    /**
     * Parses "result" into Products appended to the adapter, rebuilds the banner from a non-empty
     * "suggest" array, then completes the refresh or load-more state for the given type.
     */
    @Override
    public void onResult(int type, JSONObject result) {
        if (!paused) {
            JSONArray list = result.optJSONArray("result");
            if (list != null) {
                ArrayList<Product> newsInfos = new ArrayList<Product>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.optJSONObject(i);
                    Product info = new Product(obj);
                    newsInfos.add(info);
                }

                listAdapter.addItems(newsInfos);

                JSONArray array = result.optJSONArray("suggest");
                if (array != null && array.length() > 0) {
                    ArrayList<Product> data = new ArrayList<Product>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        // This local banner shadows the field only inside the loop; the call after
                        // the loop uses the ImageCycleView field.
                        Product banner = new Product(obj);
                        data.add(banner);
                    }
                    banner.setImageResources(data, this);
                }

                // page_nums is the total page count: on page 2 of 5 load-more stays enabled, and
                // on page 5 it is stopped. A missing value reads as 0 and also stops it.
                int count = result.optInt("page_nums");
                if (type == 0) {
                    listView.setRefreshSuccess(getString(R.string.refresh_success));
                    // The empty image appears only for a refresh with an empty list; an empty
                    // load-more page just finishes.
                    if (list.length() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (type == 1) {
                    listView.setLoadMoreSuccess();
                }

                // 没有达到尾页
                if (page < count) {
                    listView.startLoadMore();
                } else {
                    listView.stopLoadMore();
                }

            } else {
                // Without a "result" array, a refresh completes as a success with the empty image
                // shown, and a load-more just stops.
                if (type == 1) {
                    listView.stopLoadMore();
                } else if (type == 0) {
                    listView.setRefreshSuccess(getString(R.string.refresh_success));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            pendingRequest = type;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host Activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        presenter = new ApiRequester((BaseActivity) activity);
        presenter.setCallback(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initList must run before listView.refresh(), because it registers the listener that
        // loads data when a refresh starts.
        super.onViewCreated(view, savedInstanceState);
        filterModel = new LocalDataDao();
        initFilter();
        initList();
        initAreaPicker();

        // All filters start cleared to -1 on each view creation, and currentCountry is reset too,
        // which replaces the value initFilter derived.
        provinceId = -1;
        cityId = -1;
        industryId = -1;
        pendingProvinceId = provinceId;
        pendingCityId = cityId;
        pendingIndustryId = industryId;
        currentCountry = SoukeApplication.getInstance().getApplicationContext().getString(R.string.all_country);

        listView.refresh();
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        // Position 0 is the banner header, so adapter items are offset by one: position 3 opens
        // adapter item 2.
        if (position != 0) {
            Product item = (Product) listAdapter.getItem(position - 1);
            Intent intent = new Intent(getActivity(), BusinessOrderDetailsActivity.class);
            intent.putExtra("Business_Orders_ID", item.psId);
            startActivity(intent);
        }
    }

    @Override
    public void loadImage(String url, ImageView imgView) {
        // The listener shows a placeholder until the bitmap arrives.
        ImageLoader.getInstance().displayImage(url, imgView, new ImageLoadListener(this, imgView));
    }

    @Override
    public void onResume() {
        // Restarts the banner cycling; a request recorded while paused is reloaded with its own
        // type and the current page.
        super.onResume();
        banner.startImageCycle();
        paused = false;
        if (pendingRequest != -1) {
            int type = pendingRequest;
            pendingRequest = -1;
            loadData(type);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Cycling is stopped on both pause and stop.
        banner.stopImageCycle();
    }

    @Override
    public void onClick(View w) {
        switch (w.getId()) {
            case R.id.area_screen_panel:
                // The dropdown is anchored directly under the area panel.
                areaPicker.showAsDropDown(areaPanel, 0, 0);
                break;
            case R.id.my_location:
                String province = UserInfo.getProvince();
                String city = UserInfo.getCity();
                // Fills the pending area and the picker from the user's stored province and city,
                // looked up through LocalDataDao; nothing is committed until OK.
                pendingProvinceId = filterModel.getProvinceId(province);
                pendingCityId = filterModel.indexOfCity(pendingProvinceId + "", city);
                areaPicker.setProvince(pendingProvinceId, province);
                areaPicker.setCity(pendingCityId, city);
                areaText.setText(locationText(province, city));
                break;
            case R.id.calling_screen_panel:
                // The industry popup is built on the first click and reused afterwards, so its
                // items are appended only once.
                if (industryPicker == null) {
                    industryPicker = new ChooseItemPopup(getActivity(), "");
                    industryPicker.appendItems(R.array.t_industry, getString(R.string.filter_industry));
                    industryPicker.setOnDismissListener(new BorderIndustryDismissListener(this));
                }
                industryPicker.showAsDropDown(callingPanel, 0, 0);
                break;
            case R.id.my_filter_cel:
                // Cancel discards pending edits by copying the committed ids back and restoring
                // the labels saved at the last OK.
                pendingProvinceId = provinceId;
                pendingCityId = cityId;
                pendingIndustryId = industryId;
                areaText.setText(defaultAreaText);
                callingText.setText(defaultIndustryText);
                areaPicker.reset();
                filterPanel.startAnimation(outAnim);
                break;
            case R.id.my_filter_ok:
                // The pending ids are committed before listView.refresh(), so the new request uses
                // them.
                provinceId = pendingProvinceId;
                cityId = pendingCityId;
                industryId = pendingIndustryId;
                filterPanel.startAnimation(outAnim);
                listView.setSelection(0);
                listView.refresh();

                // These labels become the texts a later Cancel restores.
                defaultAreaText = areaText.getText().toString();
                defaultIndustryText = callingText.getText().toString();

                // currentCountry takes the picker's city, else its province, else the all-country
                // string, and it is sent only when a listener is set.
                if (listener != null) {
                    String province2 = areaPicker.getProvince();
                    String city2 = areaPicker.getCity();
                    if (city2 != null && !"".equals(city2)) {
                        currentCountry = city2;
                    } else if (province2 != null && !"".equals(province2)) {
                        currentCountry = province2;
                    } else {
                        currentCountry = getString(R.string.all_country);
                    }
                    listener.onResult(currentCountry);
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        // call the super method
        super.onDetach();

        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection
            // after detaching; if the field is absent or inaccessible, the exception is rethrown
            // as a RuntimeException.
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
