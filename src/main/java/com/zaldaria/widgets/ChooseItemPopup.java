/*
 * Shows a list of strings from a string-array resource in a PopupWindow and records which row the
 * user tapped. Each constructor inflates a layout, sizes the window from the display metrics and
 * attaches one of three click listeners. That listener writes selectedItem and selectedIndex
 * straight into this popup's package-visible fields and then dismisses it. Callers read the choice
 * afterwards with takeSelectedItem and takeSelectedIndex, which reset the fields, so a second read
 * without a new tap gives "" and -1.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaldaria.R;

public class ChooseItemPopup extends PopupWindow {
   private Activity activity;
   private View contentView;
   private DisplayMetrics metrics;
   private ListView listView;
   ArrayAdapter adapter;
   String selectedItem;
   int selectedIndex;

   /**
    * Gives a full-width window with a height of one third of the screen, using the plain list
    * layout. Taps go to ChooseItemClickListener2, which stores a one-based index.
    */
   public ChooseItemPopup(Activity activity) {
      this.activity = activity;
      this.setWidth(LayoutParams.MATCH_PARENT);
      this.metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
      this.setHeight(this.metrics.heightPixels / 3);
      this.contentView = LayoutInflater.from(activity).inflate(R.layout.popup_choose, null);
      this.setContentView(this.contentView);
      this.setFocusable(true);
      this.setTouchable(true);
      // On older platform versions a PopupWindow only dismisses on outside touches or the back key
      // when it has a background, hence the empty drawable.
      this.setBackgroundDrawable(new BitmapDrawable());
      this.setOutsideTouchable(true);
      this.contentView.setFocusableInTouchMode(true);
      this.listView = (ListView)this.contentView.findViewById(R.id.choose_item_list);
      this.adapter = new ArrayAdapter(activity, R.layout.item_choose_list_text);
      this.listView.setOnItemClickListener(new ChooseItemClickListener2(this));
   }

   /**
    * This boolean overload is half the screen wide and uses the filter layout.
    * FilterItemClickListenerA stores position - 1, so the first row reads back as -1.
    */
   public ChooseItemPopup(Activity activity, boolean topWidth) {
      this.activity = activity;
      this.metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
      this.setWidth(this.metrics.widthPixels / 2);
      this.setHeight(this.metrics.heightPixels / 3);
      this.contentView = LayoutInflater.from(activity).inflate(R.layout.popup_filter_choose, null);
      this.setContentView(this.contentView);
      this.setFocusable(true);
      this.setTouchable(true);
      this.setBackgroundDrawable(new BitmapDrawable());
      this.setOutsideTouchable(true);
      this.contentView.setFocusableInTouchMode(true);
      this.listView = (ListView)this.contentView.findViewById(R.id.choose_item_list);
      this.adapter = new ArrayAdapter(activity, R.layout.item_choose_list_text_2);
      this.listView.setOnItemClickListener(new FilterItemClickListenerA(this));
   }

   /**
    * This String overload is full width with the filter layout. Taps go to
    * FilterItemClickListenerB, which also stores position - 1.
    */
   public ChooseItemPopup(Activity activity, String bottomWidth) {
      this.activity = activity;
      this.metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
      this.setWidth(LayoutParams.MATCH_PARENT);
      this.setHeight(this.metrics.heightPixels / 3);
      this.contentView = LayoutInflater.from(activity).inflate(R.layout.popup_filter_choose, null);
      this.setContentView(this.contentView);
      this.setFocusable(true);
      this.setTouchable(true);
      this.setBackgroundDrawable(new BitmapDrawable());
      this.setOutsideTouchable(true);
      this.contentView.setFocusableInTouchMode(true);
      this.listView = (ListView)this.contentView.findViewById(R.id.choose_item_list);
      this.adapter = new ArrayAdapter(activity, R.layout.item_choose_list_text_2);
      this.listView.setOnItemClickListener(new FilterItemClickListenerB(this));
   }

   /**
    * Returns the last tapped string and then clears it to "". Before any tap it returns null, the
    * field default.
    */
   public String takeSelectedItem() {
      String seled = this.selectedItem;
      this.selectedItem = "";
      return seled;
   }

   /**
    * Returns the stored index and then resets it to -1. Before any tap it returns 0, the field
    * default.
    */
   public int takeSelectedIndex() {
      int idx = this.selectedIndex;
      this.selectedIndex = -1;
      return idx;
   }

   /**
    * Replaces any earlier contents, because the adapter is cleared first. The height is then
    * picked from the item count: 6 items wrap their content, while 7 items on a 1920-pixel-tall
    * screen get 1920 / 3 = 640 pixels.
    */
   public void loadItems(int itemsId) {
      this.adapter.clear();
      String[] items = this.activity.getResources().getStringArray(itemsId);

      for(String is : items) {
         this.adapter.add(is);
      }

      if(items.length <= 6) {
         this.setHeight(LayoutParams.WRAP_CONTENT);
      } else {
         this.setHeight(this.metrics.heightPixels / 3);
      }

      this.listView.setAdapter(this.adapter);
   }

   /**
    * The varargs strings come before the resource strings, and the height rule counts both
    * together. For example, 2 extras plus 5 resource items makes 7, which is more than 6, so the
    * height becomes one third of the screen.
    */
   public void appendItems(int itemsId, String... items) {
      this.adapter.clear();
      for(String s : items) {
         this.adapter.add(s);
      }

      String[] resourceItems = this.activity.getResources().getStringArray(itemsId);

      for(String is : resourceItems) {
         this.adapter.add(is);
      }

      if(this.adapter.getCount() <= 6) {
         this.setHeight(LayoutParams.WRAP_CONTENT);
      } else {
         this.setHeight(this.metrics.heightPixels / 3);
      }

      this.listView.setAdapter(this.adapter);
   }

   /**
    * Skips the padding when contentView is null, whereas setContentPadding applies it without that
    * check.
    */
   public void setSafePadding(int left, int top, int right, int bottom) {
      if(this.contentView != null) {
         this.contentView.setPadding(left, top, right, bottom);
      }

   }

   public void setContentPadding(int left, int top, int right, int bottom) {
      this.contentView.setPadding(left, top, right, bottom);
   }
}
