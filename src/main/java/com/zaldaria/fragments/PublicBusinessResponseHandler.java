/*
 * Handles the HTTP response of the friend's business-entry request and writes the outcome straight
 * into FriendDetailFragment's list, progress, message and adapter fields, skipping all of it while
 * the fragment is paused. A successful reply fills the list and then queues a ScrollToTopRunnable.
 */
package com.zaldaria.fragments;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zaldaria.model.SellInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PublicBusinessResponseHandler extends AsyncHttpResponseHandler {
	final FriendDetailFragment owner;
	
    PublicBusinessResponseHandler(FriendDetailFragment friendDetailFragment) {
        owner = friendDetailFragment;
    }

    /**
     * On network failure the spinner goes away and the failure message replaces the list.
     */
    @Override
	public void onFailure(Throwable e, String response) {
		System.out.println(response);
		if(!owner.paused){
			owner.publicBusinessProgress.setVisibility(View.GONE);
			owner.noPublicBusinessText.setVisibility(View.VISIBLE);
			owner.noPublicBusinessText.setText("+_+ 您的请求失败了!");
		}
	}
    
	@Override
	public void onSuccess(int statusCode, String content) {
		System.out.println(content);
		if(!owner.paused){
			owner.publicBusinessProgress.setVisibility(View.GONE);
			try {
				JSONObject json = new JSONObject(content);
				// Only Status 1 counts as success; any other status, or a body that is not valid
				// JSON, shows the same failure message.
				if(1 == json
						.optInt("Status")){
					JSONArray jsonInfos = json.optJSONArray("result");
					if(jsonInfos != null && jsonInfos.length() != 0){
						owner.publicBusinessList.setVisibility(View.VISIBLE);
						owner.noPublicBusinessText.setVisibility(View.GONE);
						ArrayList<SellInfo> infos = new ArrayList<SellInfo>();
						for(int i=0; i < jsonInfos.length(); i++){
							JSONObject jsonInfo = jsonInfos.optJSONObject(i);
							SellInfo sellInfo = new SellInfo(jsonInfo);
							infos.add(sellInfo);
						}
						// Cleared before adding, so a reload such as the one from onActivityResult
						// replaces the entries instead of repeating them.
						owner.businessAdapter.clear();
						owner.businessAdapter.addItems(infos);
						owner.businessAdapter.setListViewHeight(owner.publicBusinessList);
			            // Posted to the scroll view's queue, so the jump to the top runs after
			            // this handler returns, once the resized list has been applied.
			            owner.scrollView.post(new ScrollToTopRunnable(this));
		            }else{
		    			owner.publicBusinessList.setVisibility(View.GONE);
		            	owner.noPublicBusinessText.setVisibility(View.VISIBLE);
		            }
				}else{
					owner.noPublicBusinessText.setVisibility(View.VISIBLE);
					owner.noPublicBusinessText.setText("+_+ 您的请求失败了!");
				}
			} catch (JSONException e) {
				System.out.println(e);
				owner.noPublicBusinessText.setVisibility(View.VISIBLE);
				owner.noPublicBusinessText.setText("+_+ 您的请求失败了!");
			}
		}
	}
    
}
