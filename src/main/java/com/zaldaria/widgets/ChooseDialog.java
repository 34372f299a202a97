/*
 * Builds a dialog of wide clickable text rows stacked in one container. The first constructor
 * lists phone numbers: each cleaned number becomes a row whose tag is that number, and the shared
 * item listener stores the tag in selectedNumber and closes the dialog. The two map-based
 * constructors instead build rows from a string resource id and a caller-supplied click listener,
 * hide the title and leave selectedNumber untouched.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseDialog extends Dialog {

  /**
   * Set by ChooseItemClickListener from the tapped row's tag; stays null if the dialog closes any
   * other way.
   */
  String selectedNumber;
  /**
   * One instance is shared by every number row; it is built in the field initializer, before the
   * constructor body runs.
   */
  private View.OnClickListener itemClickListener = new ChooseItemClickListener(this);

  public ChooseDialog(Activity activity, String title, ArrayList<String> numbers) {
    super(activity, R.style.CustomDialog);
    setContentView(R.layout.dialog_choose);
    // Touching outside does not close this number list, unlike the two map-based versions.
    setCanceledOnTouchOutside(false);
    DisplayMetrics outMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    LinearLayout numberContainer = (LinearLayout) findViewById(R.id.choose_phone_number);
    // 15dp converted to pixels for the current density, e.g. 45 pixels at a density of 3.
    int padding10 =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources()
            .getDisplayMetrics());
    int buttonHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    // Rows take two thirds of the screen width: 1080 pixels gives 1080 - 360 = 720.
    int buttonWidth = outMetrics.widthPixels - outMetrics.widthPixels / 3;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
    // A 1 pixel top margin leaves a thin gap between rows; the same params object is reused for
    // all rows.
    params.setMargins(0, 1, 0, 0);
    for (String number : numbers) {
      // Strips hyphens and spaces, so "12-34 56" becomes "123456"; the cleaned value is both shown
      // and used as the tag.
      number = number.replace("-", "").replace(" ", "");
      TextView phoneNumber = new TextView(activity);
      phoneNumber.setLayoutParams(params);
      phoneNumber.setBackgroundResource(R.drawable.btn_item_selector);
      phoneNumber.setTextColor(activity.getResources().getColor(R.color.black_transparent));
      phoneNumber.setPadding(padding10, padding10, padding10, padding10);
      phoneNumber.setText(number);
      phoneNumber.setTag(number);
      phoneNumber.setOnClickListener(itemClickListener);
      numberContainer.addView(phoneNumber);
    }
    TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
    dialogTitle.setText(title);
  }

  /**
   * Rows come from maps holding "strid", whose text parses to a string resource id, and
   * "listener", a View.OnClickListener; a missing "strid" throws when toString is called on null.
   */
  public ChooseDialog(Activity activity, boolean fullscreen, HashMap<String, Object>... items) {
    super(activity, R.style.CustomDialog);
    setContentView(R.layout.dialog_choose);
    // Touching outside closes these map-based dialogs.
    setCanceledOnTouchOutside(true);
    DisplayMetrics outMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    LinearLayout numberContainer = (LinearLayout) findViewById(R.id.choose_phone_number);
    int padding10 =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources()
                    .getDisplayMetrics());
    int buttonHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    int buttonWidth = outMetrics.widthPixels - outMetrics.widthPixels / 3;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
    params.setMargins(0, 1, 0, 0);
    for (HashMap<String, Object> m : items) {
      TextView phoneNumber = new TextView(activity);
      phoneNumber.setLayoutParams(params);
      phoneNumber.setBackgroundResource(R.drawable.btn_item_selector);
      phoneNumber.setTextColor(activity.getResources().getColor(R.color.black_transparent));
      phoneNumber.setPadding(padding10, padding10, padding10, padding10);
      // The parsed int goes to setText(int), so it must be a valid string resource id, not the
      // text itself.
      phoneNumber.setText(Integer.parseInt(m.get("strid").toString()));
      // Rows get no tag and use the caller's listener, which decides whether the dialog is
      // dismissed.
      phoneNumber.setOnClickListener((View.OnClickListener) m.get("listener"));
      numberContainer.addView(phoneNumber);
    }
    TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
    // No title is shown for map-based lists.
    dialogTitle.setVisibility(View.GONE);
  }

  /**
   * Same as the previous constructor except that row text uses the red color resource instead of
   * black_transparent.
   */
  public ChooseDialog(Activity activity, HashMap<String, Object>... items) {
    super(activity, R.style.CustomDialog);
    setContentView(R.layout.dialog_choose);
    setCanceledOnTouchOutside(true);
    DisplayMetrics outMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    LinearLayout numberContainer = (LinearLayout) findViewById(R.id.choose_phone_number);
    int padding10 =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources()
                    .getDisplayMetrics());
    int buttonHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    int buttonWidth = outMetrics.widthPixels - outMetrics.widthPixels / 3;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
    params.setMargins(0, 1, 0, 0);
    for (HashMap<String, Object> m : items) {
      TextView phoneNumber = new TextView(activity);
      phoneNumber.setLayoutParams(params);
      phoneNumber.setBackgroundResource(R.drawable.btn_item_selector);
      phoneNumber.setTextColor(activity.getResources().getColor(R.color.red));
      phoneNumber.setPadding(padding10, padding10, padding10, padding10);
      phoneNumber.setText(Integer.parseInt(m.get("strid").toString()));
      phoneNumber.setOnClickListener((View.OnClickListener) m.get("listener"));
      numberContainer.addView(phoneNumber);
    }
    TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
    dialogTitle.setVisibility(View.GONE);
  }

  /**
   * Number chosen from the phone-number list, with hyphens and spaces removed, or null.
   */
  public String getSelectedNumber() {
    return selectedNumber;
  }

}
