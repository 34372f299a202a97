/*
 * Popup for exchanging points for a gift. It shows the gift's picture, name and points price,
 * collects recipient name, phone, address and mail, and posts them to the exchange endpoint. The
 * OK button's listener passes the four fields to validateInputs and calls submitExchange only on
 * success. submitExchange shows progress and sends the request through ApiRequester, with this
 * popup as the callback. onResult deducts the displayed price from the user's points, closes the
 * popup and finishes the host activity; onResultCode shows an error toast chosen by code.
 */
package com.zaldaria.widgets;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Group;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.ToastUtils;

import org.json.JSONObject;

public class GiftExchangeDialog extends PopupWindow implements ApiCallback {
    private CircleImageView iconView;
    private TextView nameText;
    private TextView priceText;
    EditText nameInput;
    EditText phoneInput;
    EditText addressInput;
    EditText mailInput;
    private BaseActivity activity;
    private ApiRequester presenter;

    public GiftExchangeDialog(BaseActivity activity, Group curGifts) {
        // With no gift, the constructor returns after a toast and leaves activity, presenter and
        // the content view unset.
        if (curGifts == null) {
            ToastUtils.showToast(R.string.system_error_prompt);
            return;
        }
        this.activity = activity;
        presenter = new ApiRequester(activity);
        // This popup receives the request's outcome through onResult or onResultCode.
        presenter.setCallback(this);
        LayoutInflater inflater = activity.getLayoutInflater();
        View rootView = inflater.inflate(R.layout.popup_get_gift, null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setContentView(rootView);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.pop_anim_style);
        setFocusable(true);
        setTouchable(true);
        // A background drawable combined with outside-touchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // Resize mode keeps the input fields visible above the soft keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView.setFocusableInTouchMode(true);

        // findview
        iconView = (CircleImageView) rootView.findViewById(R.id.gift_icon);
        nameText = (TextView) rootView.findViewById(R.id.gift_name);
        priceText = (TextView) rootView.findViewById(R.id.gift_price);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(curGifts.groupPicture, iconView);
        nameText.setText(curGifts.groupName);
        // onResult later parses this view's text back as an integer price.
        priceText.setText(curGifts.groupPoints);

        nameInput = (EditText) rootView.findViewById(R.id.name);
        phoneInput = (EditText) rootView.findViewById(R.id.phone);
        addressInput = (EditText) rootView.findViewById(R.id.address);
        mailInput = (EditText) rootView.findViewById(R.id.mail);

        // event
        rootView.findViewById(R.id.ok_btn).setOnClickListener(new GiftOkClickListener(this, curGifts));
    }

    /**
     * name is sent as linkman and phone as mobile; userId and the secret key accompany every
     * exchange.
     */
    final void submitExchange(String gid, String name, String phone, String address, String mail) {
        activity.showProgress();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("gid", gid);
        params.put("linkman", name);
        params.put("address", address);
        params.put("mobile", phone);
        params.put("mail", mail);
        presenter.requestWithType(0, "https://api.app.example/index.php?c=gift&a=gift_exchange", params);
    }

    /**
     * Checks the fields in the order name, phone, address, mail and toasts only the first one that
     * is null or empty. It returns true only when all four are non-empty. Example: name "A" with
     * phone and address both empty gives one phone toast and returns false.
     */
    final boolean validateInputs(String name, String phone, String address, String mail) {
        boolean valid = false;
        if (name == null || "".equals(name)) {
            ToastUtils.showIconToast(ToastUtils.iconPrompt, "收件人不能为空！");
        } else if (phone == null || "".equals(phone)) {
            ToastUtils.showIconToast(ToastUtils.iconPrompt, "联系电话不能为空！");
        } else if (address == null || "".equals(address)) {
            ToastUtils.showIconToast(ToastUtils.iconPrompt, "收货地址不能为空！");
        } else if (mail == null || "".equals(mail)) {
            ToastUtils.showIconToast(ToastUtils.iconPrompt, "邮编不能为空！");
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onResult(int requestType, JSONObject result) {
        ToastUtils.showIconToast(ToastUtils.iconRemind,
                "礼物兑换成功！预计3天左右送达！");
        // The price is read back from priceText. For example, 500 points with price text "120"
        // leaves 380 stored locally.
        int price = Integer.parseInt(priceText.getText().toString());
        UserInfo.setPoints(UserInfo.getPoints() - price);
        dismiss();
        activity.finish();
    }

    @Override
    public void onResultCode(int requestType, int code) {
        // Code 2 means the gift is out of stock and code 3 means too few points, as the toasts
        // say; any other code gets the generic request-error text.
        switch (code) {
            case 2:
                ToastUtils.showIconToast(ToastUtils.iconPrompt, "礼品已经被兑换光了");
                break;
            case 3:
                ToastUtils.showIconToast(ToastUtils.iconPrompt, "积分不足");
                break;
            default:
                ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
                break;
        }
    }

}
