/*
 * Shows an order received through intent extras, lets the user pick Alipay or WeChat Pay, starts
 * that payment, then posts to the recharge endpoint and applies the result to UserInfo. Alipay
 * results arrive through onPayResult as a PayCallback. WeChat Pay results arrive as an
 * "android.wxpay.callback" broadcast to payResultReceiver, which is registered in onCreate and
 * unregistered in onDestroy. integralPrice decides between a points purchase and a service
 * purchase (-1) in submitPayment, payByWxpay and onSuccess. payParams and payWay carry the payment
 * result into the server request.
 */
package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.pay.alipay.helper.AlipayHelper;
import com.pay.alipay.helper.PayCallback;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.wxpay.PayEncodeUtil;
import com.zaldaria.wxpay.WxPayHelper;
import com.zaldaria.widgets.CollectDialog;

import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements View.OnClickListener, PayCallback,
        OnSuccessListener {
    private ImageButton backButton;
    private TextView titleText;
    private TextView productNameTv;
    private TextView productDescTv;
    private TextView productPriceTv;
    private RelativeLayout alipayLayout;
    private RelativeLayout wxpayLayout;
    private RadioButton alipayRadio;
    private RadioButton wxpayRadio;
    private Button submitButton;
    /**
     * -1 means a service purchase; any other value is the number of points to add. It is 0 when
     * the extra is absent.
     */
    private int integralPrice;
    /** 微信支付回调后的接收对象 */
    private BroadcastReceiver payResultReceiver = new OrderPayReceiver(this);
    String payParams;
    /**
     * Sent as "payway". It stays "1" until onPayResult sets "2" for Alipay.
     */
    String payWay = "1";
    CollectDialog cancelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setOnSuccessListener(this);
        // Must stay paired with the unregisterReceiver in onDestroy, because unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerPayReceiver();
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResultReceiver);
    }

    private void initViews() {
        findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
        findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
        backButton = (ImageButton) findViewById(R.id.new_head_back);
        titleText = (TextView) findViewById(R.id.new_head_text);
        productNameTv = (TextView) findViewById(R.id.product_name_tv);
        productDescTv = (TextView) findViewById(R.id.product_desc_tv);
        productPriceTv = (TextView) findViewById(R.id.product_price_tv);
        alipayLayout = (RelativeLayout) findViewById(R.id.methods_alipay);
        wxpayLayout = (RelativeLayout) findViewById(R.id.methods_wxpay);
        alipayRadio = (RadioButton) findViewById(R.id.alipay_radio);
        wxpayRadio = (RadioButton) findViewById(R.id.wxpay_radio);
        submitButton = (Button) findViewById(R.id.submit);
        backButton.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void readIntentExtras() {
        Intent gotoOrder = getIntent();
        // The title extra is a string resource id and falls back to create_order.
        titleText.setText(gotoOrder.getIntExtra("PAY_ActivityTitle", R.string.create_order));
        productNameTv.setText(gotoOrder.getStringExtra("PAY_ProductName"));
        productDescTv.setText(gotoOrder.getStringExtra("PAY_ProductDesc"));
        productPriceTv.setText(gotoOrder.getStringExtra("PAY_ProductPrice"));
        // The default is 0, not -1, so an intent without this extra is handled as a points
        // purchase of 0 points.
        integralPrice = gotoOrder.getIntExtra("PAY_ProductIntegral", 0);
    }

    final void submitPayment(String sign) {
        // payParams must already be set (onPayResult sets it), because it is read and cut with
        // substring below.
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        // "number" is sent only for points purchases.
        if (integralPrice != -1) {
            params.put("number", integralPrice + "");
        }
        // 发送到服务器
        params.put("sign", sign);
        // 支付宝的直接发
        params.put("str", payParams);
        // 转化编码后发
        String str1 = payParams.substring(payParams.indexOf("&") + 1);
        // str1 is payParams after its first '&'; for example "a=1&b=2" gives "b=2". With no '&',
        // indexOf returns -1 and the whole string is kept. Its bytes, in the platform default
        // charset, are then encoded by PayEncodeUtil.
        str1 = PayEncodeUtil.encode(str1.getBytes());
        params.put("str1", str1);
        params.put("payway", payWay);

        // For service purchases only: price "698" sends payMonth "6", "998" sends "12", and any
        // other price sends no payMonth.
        if (integralPrice == -1) {
            String priceText = productPriceTv.getText().toString();
            String payMonth = null;
            if ("698".equals(priceText)) {
                payMonth = "6";
            } else if ("998".equals(priceText)) {
                payMonth = "12";
            }
            if (payMonth != null) {
                params.put("payMonth", payMonth);
            }
        }
        doPost(0, "https://api.service.example/index.php?c=sktpay&a=account_recharge", params);
    }

    private void payByAlipay() {
        // 获取商品信息
        String productName = productNameTv.getText().toString();
        String productDesc = productDescTv.getText().toString();
        String productPrice = productPriceTv.getText().toString();

        AlipayHelper helper = new AlipayHelper(this);
        helper.setPayCallback(this);
        helper.pay(productName, productDesc, productPrice);
    }

    private void payByWxpay() {
        // For points purchases the product name is this label, so integralPrice 50 gives "50 积分".
        String integralLabel = integralPrice + " 积分";
        String priceText = productPriceTv.getText().toString();
        String productName = (integralPrice == -1) ? productNameTv.getText().toString()
                : integralLabel;
        // The price text must be a whole number; parseInt throws NumberFormatException for "9.9"
        // or an empty string. The amount goes out in hundredths, so "500" becomes "50000".
        int price = Integer.parseInt(priceText);
        WxPayHelper helper = new WxPayHelper(this);
        helper.pay(productName, (price * 100) + "");
    }

    /**
     * 发送充值请求,获取充值结果
     */
    final void requestRechargeResult() {
        // Unlike submitPayment, this sends only the user id and key, and passes the response to an
        // OrderResponseHandler instead of using doPost(0, ...).
        showProgress(R.string.paing_prompt);
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        doPost("https://api.service.example/index.php?c=sktpay&a=account_recharge", params,
                new OrderResponseHandler(this));
    }

    /**
     * 注册微信支付后的广播接收器
     */
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.wxpay.callback");
        registerReceiver(payResultReceiver, filter);
    }

    @Override
    public void onFailure(int errorNo, int errorCode) {
        // Codes 3 and 4 get specific messages; every other code gets the general payment-failed
        // toast.
        switch (errorCode) {
            case 3:
                ToastUtils.showIconToast(ToastUtils.iconPrompt, "数据更新失败");
                break;
            case 4:
                ToastUtils.showIconToast(ToastUtils.iconPrompt, "sign验证失败");
                break;
            default:
                ToastUtils.showIconToast(ToastUtils.iconPrompt, "支付失败");
                break;
        }
    }

    @Override
    public void onSuccess(int errorNo, JSONObject jsonresult) {
        ToastUtils.showIconToast(ToastUtils.iconRemind, "支付成功");
        // A points purchase adds integralPrice to the balance. A service purchase sets state 1,
        // which OpenServiceActivity.onStart shows when that screen returns. finish then closes the
        // order.
        if (integralPrice != -1) {
            UserInfo.setIntegral(UserInfo.getIntegral() + integralPrice);
        } else {
            UserInfo.setServiceState(1);
        }
        finish();
    }

    /**
     * 支付宝支付结果回调
     */
    @Override
    public void onPayResult(String result) {
        // Removes every double quote from the Alipay result before storing it, and payWay "2"
        // records that Alipay was used.
        payParams = result.replaceAll("\"", "");
        payWay = "2";
        requestRechargeResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_head_back:
                // The confirm dialog is built on the first back press and reused after that; its
                // OK action goes to OrderBackClickListener.
                if (cancelDialog == null) {
                    cancelDialog = new CollectDialog(this);
                    cancelDialog.setTitleText(getString(R.string.cancel_pay));
                    cancelDialog.setMessage(getString(R.string.cancel_pay_prompt));
                    cancelDialog.setOkClickListener(new OrderBackClickListener(this));
                }
                cancelDialog.show();
                break;
            case R.id.methods_alipay:
                // The two radios sit in separate row layouts, so each row click unchecks the other
                // radio by hand to keep at most one selected.
                wxpayRadio.setChecked(false);
                alipayRadio.setChecked(true);
                break;
            case R.id.methods_wxpay:
                alipayRadio.setChecked(false);
                wxpayRadio.setChecked(true);
                break;
            case R.id.submit:
                // If neither is checked, a prompt is shown. If both were somehow checked, Alipay
                // takes precedence.
                if (!alipayRadio.isChecked() && !wxpayRadio.isChecked()) {
                    ToastUtils.showIconToast(ToastUtils.iconPrompt,
                            R.string.choose_pay_methed_error_prompt);
                } else {
                    if (alipayRadio.isChecked()) {
                        payByAlipay();
                    } else if (wxpayRadio.isChecked()) {
                        payByWxpay();
                    }
                }
                break;
        }
    }

}
