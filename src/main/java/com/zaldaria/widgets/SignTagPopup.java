/*
 * Shows a bottom-anchored popup with a grid of tags fetched from the server, and submits a tag
 * when the user taps it. Requests go through one ApiRequester whose callbacks come back here: type
 * 0 is the tag-list fetch and type 1 is a tag submission. The selectedTags list passed in by the
 * caller is read by TagAdapter to mark tags as chosen. A successful submission restyles the tapped
 * cell, which is remembered in selectedTagView.
 */
package com.zaldaria.widgets;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignTagPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener, ApiCallback {
   BaseActivity activity;
   ArrayList selectedTags;
   private View progressView;
   private GridView tagGrid;
   private ApiRequester requestSender;
   private TagAdapter tagAdapter;
   TextView selectedTagView;

   /**
    * The tag fetch starts during construction, so it may finish before showPopup is ever called.
    * The progress view is hidden only when a type 0 result or error arrives.
    */
   public SignTagPopup(BaseActivity activity, ArrayList selectedTags) {
      this.activity = activity;
      this.requestSender = new ApiRequester(activity);
      this.requestSender.setCallback(this);
      this.selectedTags = selectedTags;
      DisplayMetrics metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      this.setWidth(LayoutParams.MATCH_PARENT);
      // On a 1920-pixel-tall screen this gives (int)(1920 / 2.5) = 768 pixels.
      this.setHeight((int)(metrics.heightPixels / 2.5));
      View v = LayoutInflater.from(activity).inflate(R.layout.popup_choosesign, null);
      this.setContentView(v);
      this.setAnimationStyle(R.style.pop_anim_style);
      this.setFocusable(true);
      this.setTouchable(true);
      v.findViewById(R.id.close_choose_sign).setOnClickListener(this);
      this.progressView = v.findViewById(R.id.choose_sign_progress);
      this.tagGrid = (GridView)v.findViewById(R.id.choose_sign_grid);
      this.tagGrid.setOnItemClickListener(this);
      this.requestTags();
   }

   private void requestTags() {
      this.requestSender.requestWithType(0, "https://api.app.example/index.php?c=common&a=get_tags", null);
   }

   /**
    * Sends only the single tapped tag in "tags", together with the user id and the "screat" value,
    * as request type 1.
    */
   private void submitTags(String tagString) {
      com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
      params.put("userId", UserInfo.getUserId());
      params.put("screat", SoukeApplication.getScreatKey());
      params.put("tags", tagString);
      this.requestSender.requestWithType(1, "https://api.app.example/index.php?c=ucenter&a=tags_set", params);
   }

   @Override
   public void onResultCode(int requestType, int resultCode) {
      if(requestType == 0) {
         this.progressView.setVisibility(View.GONE);
         ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
      } else if(requestType == 1) {
         if(resultCode == 3) {
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.create_tag_error_length);
         } else if(resultCode == 4) {
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.create_tag_error_ex);
         } else {
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
         }
      }

   }

   @Override
   public void onResult(int requestType, JSONObject result) {
      if(requestType == 0) {
         this.progressView.setVisibility(View.GONE);
         JSONArray tagArray = result.optJSONArray("result");
         if(tagArray != null) {
            ArrayList tagList = new ArrayList();

            for(int i = 0; i < tagArray.length(); ++i) {
               JSONObject o = tagArray.optJSONObject(i);
               String tag = o.optString("tagname");
               tagList.add(tag);
            }

            this.tagAdapter = new TagAdapter(this, tagList);
            this.tagGrid.setAdapter(this.tagAdapter);
         } else {
            ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
         }
      } else if(requestType == 1) {
         this.selectedTagView.setBackgroundResource(R.drawable.sign_backgroud);
         this.selectedTagView.setTextColor(this.activity.getResources().getColor(R.color.black_transparent));
      }

   }

   /**
    * Only replaces the list, without rebuilding the adapter. TagAdapter reads owner.selectedTags
    * on every getView, so the highlighting follows the new list as cells redraw.
    */
   public void showPopup(ArrayList selectedTags) {
      this.selectedTags = selectedTags;
      this.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
   }

   @Override
   public void onClick(View v) {
      this.dismiss();
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Passing the tapped view as convertView makes TagAdapter reuse and restyle that same cell.
      // Its TextView can then be kept for styling once the submission succeeds.
      View v = this.tagAdapter.getView(position, view, parent);
      String tag = this.tagAdapter.getTagAt(position);
      this.submitTags(tag);
      this.selectedTagView = (TextView)v.findViewById(R.id.tag_text);
   }
}
