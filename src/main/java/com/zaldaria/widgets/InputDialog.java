/*
 * Provides two input dialogs over different layouts. The activity constructor builds a full-screen
 * form with a points field, province and city fields prefilled from UserInfo with their ids kept
 * as view tags, an industry field, two pickers and a balance line; validateInput and getFormData
 * read that form. The boolean constructor builds a smaller dialog with only a search field and a
 * cancel button, so only getInput, clearInput, setInputHint and the ok button methods apply to it.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.db.LocalDataDao;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;

import java.util.HashMap;

public class InputDialog extends Dialog {

  private EditText inputEditText;
  private Button okButton;
  private TextView titleText;
  private Button cancelButton;
  /**
   * The form fields and pickers are package-visible so the click and dismiss listeners built here
   * can read and update them.
   */
  EditText provinceEdit;
  EditText cityEdit;
  EditText industryEdit;
  LinearLayout areaPanel;
  private TextView balanceText;

  AreaPickerPopup provincePicker;
  ChooseItemPopup industryPicker;

  public InputDialog(Activity activity) {
    super(activity, R.style.FullscreenDialog);
    setContentView(R.layout.dialog_input);
    // Touching outside does not close the form.
    setCanceledOnTouchOutside(false);
    inputEditText = (EditText) findViewById(R.id.dialog_input_et);
    areaPanel = (LinearLayout) findViewById(R.id.choose_area_panel);
    provinceEdit = (EditText) findViewById(R.id.choose_province_et);
    cityEdit = (EditText) findViewById(R.id.choose_citye_et);
    industryEdit = (EditText) findViewById(R.id.choose_business_industry_et);
    // One listener instance is shared by all three fields.
    final ChooseDropDownClickListener dropDownClickListener = new ChooseDropDownClickListener(this);
    provinceEdit.setOnClickListener(dropDownClickListener);
    cityEdit.setOnClickListener(dropDownClickListener);
    industryEdit.setOnClickListener(dropDownClickListener);

    //填充省份信息
    LocalDataDao localDataDao = new LocalDataDao();
    // Looks up the user's province id, then the city id within that province, passing the province
    // id as a string.
    int provinceId = localDataDao.getProvinceId(UserInfo.getProvince());
    int cityId = localDataDao.indexOfCity(provinceId + "", UserInfo.getCity());
    provinceEdit.setText(UserInfo.getProvince());
    // Ids go in the tags and names in the text; getFormData returns the tags while validateInput
    // checks the text.
    provinceEdit.setTag(provinceId);
    cityEdit.setText(UserInfo.getCity());
    cityEdit.setTag(cityId);

    cancelButton = (Button) findViewById(R.id.dialog_cancel);
    cancelButton.setOnClickListener(new DismissClickListener(this));

    provincePicker = new AreaPickerPopup(activity);
    provincePicker.setContentPadding(0, 0, 0, 0);
    // The province and industry pickers each report closing to their own dismiss listener.
    provincePicker.setOnDismissListener(new SelectorDismissListener(this));
    industryPicker = new ChooseItemPopup(activity);
    industryPicker.setSafePadding(0, 0, 0, 0);
    industryPicker.loadItems(R.array.t_industry);
    industryPicker.setOnDismissListener(new SecondarySelectorDismissListener(this));
    
    balanceText = (TextView) findViewById(R.id.integral_balance_tv);
    // The balance follows the label with two decimals, e.g. 12.5 becomes 12.50; String.format uses
    // the default locale, so the decimal separator can differ.
    String integral = activity.getString(R.string.integral_balance) +  String.format("%.2f", UserInfo.getIntegral());
    balanceText.setText(integral);
  }

  /**
   * Uses a different layout and sets none of the form fields, so validateInput and getFormData
   * must not be called on this dialog.
   */
  public InputDialog(Activity activity, boolean fullscreen) {
    super(activity, R.style.CustomDialog);
    setContentView(R.layout.dialog_input_ac);
    cancelButton = (Button) findViewById(R.id.dialog_cancel);
    cancelButton.setOnClickListener(new OwnerDismissClickListener(this));
    inputEditText = (EditText) findViewById(R.id.search_friend_et);
  }

  public void clearInput() {
    inputEditText.setText("");
  }

  public void setInputHint(int hintId) {
    inputEditText.setHint(hintId);
  }

  /**
   * Both ok setters look up the button on each call; this one also sets its text from a string
   * resource.
   */
  public void setOkButton(int textId, View.OnClickListener l) {
    this.okButton = (Button) findViewById(R.id.dialog_ok);
    okButton.setText(textId);
    okButton.setOnClickListener(l);
  }

  public void setOnOkListener(View.OnClickListener l) {
    this.okButton = (Button) findViewById(R.id.dialog_ok);
    okButton.setOnClickListener(l);
  }

  /**
   * Returns null for empty text rather than an empty string.
   */
  public String getInput() {
    String input = inputEditText.getText().toString();
    if (input == null || "".equals(input)) {
      return null;
    }
    return input;
  }
  
  /**
   * Returns the points text and the province, city and industry tags as text; each field must
   * carry a tag, and only province and city get one in this class.
   */
  public HashMap getFormData(){
    String integral = inputEditText.getText().toString();
    String provinceId = provinceEdit.getTag().toString();
    String cityId = cityEdit.getTag().toString();
    String industryId = industryEdit.getTag().toString();
    HashMap map = new HashMap();
    map.put("Integral", integral);
    map.put("Province", provinceId);
    map.put("City", cityId);
    map.put("Industry", industryId);
    return map;
  }

  /**
   * Checks industry, province, city and points in that order and toasts a prompt for the first
   * empty one, returning false; only emptiness is checked, not the format of the points.
   */
  public boolean validateInput() {
    String integral = inputEditText.getText().toString();
    String province = provinceEdit.getText().toString();
    String district = cityEdit.getText().toString();
    String industry = industryEdit.getText().toString();
    if (industry == null || "".equals(industry)) {
      ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.choose_business_industry);
      return false;
    }
    if (province == null || "".equals(province)) {
      ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_province);
      return false;
    }
    if (district == null || "".equals(district)) {
      ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_choose_city);
      return false;
    }
    if (integral == null || "".equals(integral)){
      ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.please_input_need_integral);
      return false;
    }
    return true;
  }

  /**
   * Sets the layout's own title view rather than the window title, looking it up on each call.
   */
  @Override
  public void setTitle(int titleId) {
    titleText = (TextView) findViewById(R.id.dialog_title);
    titleText.setText(titleId);
  }

}
