/*
 * HTTP response handler for the profile's business list, and both callbacks first hide the loading
 * bar. A failure, a Status other than 1 or bad JSON shows the failure text. An empty or missing
 * result array hides the list and shows the empty text. Otherwise each result object becomes a
 * SellInfo, and these replace the adapter's items before the scroll view returns to the top.
 */
package com.zaldaria.activites;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zaldaria.model.SellInfo;

class UserInfosRequestHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final UserInfosActivity activity;

    UserInfosRequestHandler(UserInfosActivity userInfosActivity) {
        this.activity = userInfosActivity;
    }

    @Override // com.loopj.android.http.AsyncHttpResponseHandler
    public void onFailure(Throwable error, String content) {
        System.out.println(content);
        this.activity.businessLoadingBar.setVisibility(View.GONE);
        this.activity.noBusinessText.setVisibility(View.VISIBLE);
        this.activity.noBusinessText.setText("+_+ 您的请求失败了!");
    }

    @Override // com.loopj.android.http.AsyncHttpResponseHandler
    public void onSuccess(int statusCode, String content) {
        System.out.println(content);
        this.activity.businessLoadingBar.setVisibility(View.GONE);
        try {
            JSONObject json = new JSONObject(content);
            // optInt yields 0 when Status is absent or not a number, so such replies count as
            // failure.
            if (1 != json.optInt("Status")) {
                this.activity.noBusinessText.setVisibility(View.VISIBLE);
                this.activity.noBusinessText.setText("+_+ 您的请求失败了!");
                return;
            }
            JSONArray results = json.optJSONArray("result");
            // Here noBusinessText keeps its current text, unlike the failure paths, which set the
            // failure message.
            if (results == null || results.length() == 0) {
                this.activity.businessList.setVisibility(View.GONE);
                this.activity.noBusinessText.setVisibility(View.VISIBLE);
                return;
            }
            this.activity.businessList.setVisibility(View.VISIBLE);
            this.activity.noBusinessText.setVisibility(View.GONE);
            ArrayList<SellInfo> sales = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject itemObj = results.optJSONObject(i);
                SellInfo sellInfo = new SellInfo(itemObj);
                sales.add(sellInfo);
            }
            // Clearing before adding means a repeat request replaces the rows instead of
            // appending. The list height is then set by setListViewHeight from the new rows.
            this.activity.businessAdapter.clear();
            this.activity.businessAdapter.addItems(sales);
            this.activity.businessAdapter.setListViewHeight(this.activity.businessList);
            // The scroll reset is posted, so it runs on a later pass of the UI thread after these
            // changes.
            this.activity.detailsScroll.post(new UserInfosScrollRunnable(this));
        } catch (JSONException e) {
            System.out.println(e);
            this.activity.noBusinessText.setVisibility(View.VISIBLE);
            this.activity.noBusinessText.setText("+_+ 您的请求失败了!");
        }
    }
}
