/*
 * Runs an account top-up where the user picks or types a whole-yuan amount and pays through Alipay
 * or WeChat, as chosen by the pay_pattern extra. For Alipay, onClick validates the amount and
 * payByAlipay hands it to AlipayHelper. onPayResult then stores the returned signed string and
 * calls submitAccountRecharge (request 0). onSuccess passes that reply's "result" into
 * submitRecharge (request 1), and when that succeeds the amount is added to the local integral.
 * For WeChat, the payment goes through WxPayHelper and its outcome arrives as an
 * "android.wxpay.callback" broadcast, which is received while the activity lives.
 */
package com.zaldaria.activites;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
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

import org.json.JSONObject;

/**
 * One instance handles every event on this screen: text changes in the amount box, checks on the
 * four preset radios, back and pay clicks, the Alipay result through PayCallback, and
 * BaseActivity's doPost replies through onSuccess and onFailure.
 */
public class RechangeOrderActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, PayCallback,
        OnSuccessListener {
    private ImageButton backButton;
    private TextView titleText;
    /**
     * These are the preset amounts 10, 30, 50 and 100. They are kept mutually exclusive in code by
     * onCheckedChanged and kept in step with amountInput by afterTextChanged.
     */
    private RadioButton rechange10Radio, rechange30Radio, rechange50Radio,
            rechange100Radio;
    /**
     * This holds the amount in whole units as typed. onClick copies it into the amount field when
     * pay is pressed, and every later step of either payment route uses that copy.
     */
    private EditText amountInput;
    private Button payButton;

    // 支付方式
    private int payPattern;
    // 充值金额
    private String amount;
    // 签名后的数据
    String signedParams;
    // 提交的支付方式标识
    String payWay = "1";
    // 微信支付入账
    private BroadcastReceiver wxpayCallbackReceiver = new RechargeOrderPayReceiver(
            this);
    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 初始化视图
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.new_head_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.new_head_text);
        // payPattern must already be read from the intent, which onCreate does just before calling
        // initViews. The value 9521 gives the Alipay title and any other value gives the WeChat
        // one.
        if (payPattern == 9521) {
            titleText.setText(R.string.alipay_rechange);
        } else {
            titleText.setText(R.string.wxpay_rechange);
        }
        rechange10Radio = (RadioButton) findViewById(R.id.rechange_10);
        rechange30Radio = (RadioButton) findViewById(R.id.rechange_30);
        rechange50Radio = (RadioButton) findViewById(R.id.rechange_50);
        rechange100Radio = (RadioButton) findViewById(R.id.rechange_100);
        rechange10Radio.setOnCheckedChangeListener(this);
        rechange30Radio.setOnCheckedChangeListener(this);
        rechange50Radio.setOnCheckedChangeListener(this);
        rechange100Radio.setOnCheckedChangeListener(this);
        amountInput = (EditText) findViewById(R.id.rechange_input);
        // The cursor is placed after any existing text, so typing appends to it.
        amountInput.setSelection(amountInput.getText().toString().length());
        amountInput.addTextChangedListener(this);
        payButton = (Button) findViewById(R.id.pay_btn);
        payButton.setOnClickListener(this);
    }

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 支付宝支付
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    private void payByAlipay() {
        String subject = getString(R.string.app_recharge);
        String body = getString(R.string.app_recharge_desc);
        // AlipayHelper reports back through onPayResult, which continues the flow, so nothing here
        // waits for the payment result.
        AlipayHelper alipayPay = new AlipayHelper(this);
        alipayPay.setPayCallback(this);
        alipayPay.pay(subject, body, amount);
    }

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 提交充值信息
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    private void submitRecharge(String result) {
        // This is the second post of the Alipay flow, run from onSuccess with the sign taken from
        // request 0's reply. It relies on signedParams having been set by onPayResult before that
        // request was made.
        showProgress(R.string.paing_prompt);
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("number", amount);
        params.put("sign", result);
        params.put("str", signedParams);
        // Everything up to and including the first '&' is dropped, so "a=1&b=2&c=3" becomes
        // "b=2&c=3". With no '&', indexOf returns -1 and the substring starts at 0, keeping the
        // whole string.
        String zfstr = signedParams.substring(signedParams.indexOf("&") + 1);
        byte[] byte_zfstr = zfstr.getBytes();
        // The trimmed string's bytes, in the platform default charset, go through
        // PayEncodeUtil.encode and are sent as str1 next to the untrimmed string in str.
        String encode_zfstr = PayEncodeUtil.encode(byte_zfstr);
        params.put("str1", encode_zfstr);
        // payWay is "2" once onPayResult has run; otherwise it keeps its initial "1".
        params.put("payway", payWay);
        String url = "https://api.salesapp.example/index.php?c=sktpay&a=account_recharge";
        // Request code 1 routes the reply to the second case of onSuccess, or to onFailure. It
        // posts to the same URL as request 0 and differs only in its parameters.
        doPost(1, url, params);
    }

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 微信支付
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    private void payByWechat() {
        String Body = getString(R.string.app_recharge);
        // The amount is converted from yuan to fen, so "30" becomes 3000 and is sent as "3000".
        // Parsing cannot fail here because onClick has already accepted the text as a positive
        // int.
        long chargeAmount = Long.parseLong(amount) * 100;// 单位--分
        String Total_fee = chargeAmount + "";// 总金额
        WxPayHelper wxPayHelper = new WxPayHelper(this);
        // No callback is set on WxPayHelper; the outcome comes back through the broadcast
        // registered in registerCallbackReceiver.
        wxPayHelper.pay(Body, Total_fee);
    }

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 注册回调接收器
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    private void registerCallbackReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.wxpay.callback");
        // This registration is made in onCreate and undone in onDestroy. The two calls must stay
        // paired, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(wxpayCallbackReceiver, filter);
    }

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 请求充值签名
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    final void submitAccountRecharge() {
        // This is the first post of the Alipay flow and sends only the user id and key. Request
        // code 0 makes onSuccess pass the reply's "result" on to submitRecharge.
        showProgress(R.string.paing_prompt);
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        String url = "https://api.salesapp.example/index.php?c=sktpay&a=account_recharge";
        doPost(0, url, params);
    }

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 网络请求失败
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    @Override
    public void onFailure(int requestCode, int errorCode) {
        // Only errorCode selects the message, so failures of request 0 and request 1 share this
        // mapping. Code 3 reports a data update failure, code 4 a sign check failure, and any
        // other code shows the generic payment-failed text.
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

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 网络请求成功
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    @Override
    public void onSuccess(int requestCode, JSONObject object) {
        switch (requestCode) {
            case 0:
                // optString returns "" when "result" is absent, so in that case submitRecharge
                // still runs and sends an empty sign.
                String sign = object.optString("result");
                submitRecharge(sign);
                break;
            case 1:
                ToastUtils.showIconToast(ToastUtils.iconRemind, "支付成功");
                // The recharged amount is added to the locally held integral without re-reading it
                // from the server; for example, a balance of 12 and an amount of "30" give 42.
                UserInfo.setIntegral(UserInfo.getIntegral()
                        + Integer.parseInt(amount));
                break;
            default:
                break;
        }
    }

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 回调返回签名后的数据
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    @Override
    public void onPayResult(String result) {
        // Every double quote is stripped from the Alipay result before it is stored and later
        // posted as str.
        signedParams = result.replaceAll("\"", "");
        // This marks the submission as the Alipay route. The field starts as "1", and this is the
        // only place that changes it.
        payWay = "2";
        submitAccountRecharge();
    }

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 文字改变回调
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    @Override
    public void afterTextChanged(Editable arg0) {
        // The whole field is read rather than arg0. An exact preset value checks its radio, whose
        // listener then unchecks the others and rewrites the same text. The loop ends because
        // calling setChecked(true) on an already checked button fires no listener.
        String temp = amountInput.getText().toString();
        if (temp.equals("10")) {
            rechange10Radio.setChecked(true);
        } else if (temp.equals("30")) {
            rechange30Radio.setChecked(true);
        } else if (temp.equals("50")) {
            rechange50Radio.setChecked(true);
        } else if (temp.equals("100")) {
            rechange100Radio.setChecked(true);
        } else {
            // Any other text, including empty, unchecks all four radios. These false events are
            // ignored by onCheckedChanged, so the typed text is left alone.
            rechange10Radio.setChecked(false);
            rechange30Radio.setChecked(false);
            rechange50Radio.setChecked(false);
            rechange100Radio.setChecked(false);
        }
    }

    /**
     * This method and onTextChanged are required by TextWatcher; only afterTextChanged does any
     * work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 单选框点击事件
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, which lets afterTextChanged and the other branches clear
        // radios without rewriting the text.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rechange_10:
                    rechange30Radio.setChecked(false);
                    rechange50Radio.setChecked(false);
                    rechange100Radio.setChecked(false);
                    // setText fires afterTextChanged, which finds the same preset and re-checks
                    // this radio, which is already checked, so the cycle ends there.
                    amountInput.setText("10");
                    amountInput.setSelection(amountInput.getText().toString()
                            .length());
                    break;
                case R.id.rechange_30:
                    rechange10Radio.setChecked(false);
                    rechange50Radio.setChecked(false);
                    rechange100Radio.setChecked(false);
                    amountInput.setText("30");
                    amountInput.setSelection(amountInput.getText().toString()
                            .length());
                    break;
                case R.id.rechange_50:
                    rechange10Radio.setChecked(false);
                    rechange30Radio.setChecked(false);
                    rechange100Radio.setChecked(false);
                    amountInput.setText("50");
                    amountInput.setSelection(amountInput.getText().toString()
                            .length());
                    break;
                case R.id.rechange_100:
                    rechange30Radio.setChecked(false);
                    rechange50Radio.setChecked(false);
                    rechange10Radio.setChecked(false);
                    amountInput.setText("100");
                    amountInput.setSelection(amountInput.getText().toString()
                            .length());
                    break;
                default:
                    break;
            }
        }
    }

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 视图点击事件
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_head_back:
                onBackPressed();
                break;
            case R.id.pay_btn:
                // amount is updated only here, so the asynchronous steps that follow use the value
                // from the most recent pay press.
                amount = amountInput.getText().toString();
                if (amount == null || "".equals(amount)) {
                    ToastUtils.showToast("输入的金额有误！");
                    return;
                }
                try {
                    // Any text that is not a positive int is rejected with the same message,
                    // including "0", "-5", "12.5" and values above Integer.MAX_VALUE.
                    int temp = Integer.parseInt(amount);
                    if (temp <= 0) {
                        ToastUtils.showToast("输入的金额有误！");
                        return;
                    }
                } catch (NumberFormatException e) {
                    ToastUtils.showToast("输入的金额有误！");
                    return;
                }
                // 9521 starts the Alipay route and 8519 the WeChat route. Any other pattern passes
                // validation but starts no payment.
                if (payPattern == 9521) {
                    payByAlipay();// 支付宝支付
                } else if (payPattern == 8519) {
                    payByWechat(); // 微信支付
                }
                break;
            default:
                break;
        }
    }

    // ------------------------------------
    // ++++++++++++++++++++++++++++++++++++
    // 生命周期管理
    // ++++++++++++++++++++++++++++++++++++
    // ------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_order);
        // This registers this activity to receive the replies to its doPost calls.
        setOnSuccessListener(this);
        registerCallbackReceiver();
        // The extra defaults to 9521, which selects the Alipay branch, when it is missing. It is
        // read before initViews because the title depends on it.
        payPattern = getIntent().getIntExtra("pay_pattern", 9521);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the receiver registration made in onCreate.
        unregisterReceiver(wxpayCallbackReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
