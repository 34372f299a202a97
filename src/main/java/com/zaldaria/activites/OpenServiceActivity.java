/*
 * Shows the user's points balance and subscription state, and starts a purchase by passing product
 * details to OrderActivity. onCreate builds the views once. onStart reads UserInfo again each time
 * the screen becomes visible, so a state changed elsewhere (such as OrderActivity setting state 1
 * after a paid service order) shows on return. onStart also stores a string resource id in
 * serviceStatus, and onClick branches on that same id to dial, renew at a fixed price or open a
 * new subscription.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;

import org.json.JSONObject;

public class OpenServiceActivity extends BaseActivity implements View.OnClickListener,
        OnSuccessListener {
    private ImageButton backButton;
    private TextView titleText;
    private TextView accountStatusTv;
    private TextView integralBalanceTv;
    private Button openButton;
    private View firstOpenService;
    private RadioGroup servicePanel;
    TextView saleMoney;
    /**
     * Holds a string resource id that is both the status label text and the key onClick compares.
     * A service state outside 0–3 matches no case in onStart, so the field keeps its earlier
     * value.
     */
    int serviceStatus = R.string.no_spen_service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the base class as its OnSuccessListener, before any view or
        // request is set up.
        setOnSuccessListener(this);
        setContentView(R.layout.activity_open_service);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.head_btn_search).setVisibility(View.INVISIBLE);
        findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
        backButton = (ImageButton) findViewById(R.id.new_head_back);
        titleText = (TextView) findViewById(R.id.new_head_text);
        titleText.setText(R.string.open_account);
        accountStatusTv = (TextView) findViewById(R.id.account_status_tv);
        integralBalanceTv = (TextView) findViewById(R.id.integral_balance_tv);
        openButton = (Button) findViewById(R.id.open_680);
        backButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        firstOpenService = findViewById(R.id.frist_open_service);
        servicePanel = (RadioGroup) findViewById(R.id.open_service_panel);
        saleMoney = (TextView) findViewById(R.id.sale_money);
        servicePanel.setOnCheckedChangeListener(new OpenServiceCheckListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Formats the balance with two decimals, so 12.5 becomes "12.50". This runs in onStart
        // rather than onCreate so that a balance changed on another screen is shown on return.
        integralBalanceTv.setText(String.format("%.2f", UserInfo.getIntegral()));
        // Each state sets the label, the button's text and visibility, the label colour and
        // whether the first-purchase panel shows. State 1 hides the button, so onClick's purchase
        // branch can't be reached while subscribed.
        switch (UserInfo.getServiceState()) {
            case 0:
                serviceStatus = R.string.no_spen_service;
                openButton.setText(R.string.open_680_prompt);
                openButton.setVisibility(View.VISIBLE);
                accountStatusTv.setTextColor(getResources().getColor(R.color.black_transparent));
                firstOpenService.setVisibility(View.VISIBLE);
                break;
            case 1:
                serviceStatus = R.string.yes_spen_service;
                openButton.setText(R.string.open_680_prompt);
                openButton.setVisibility(View.GONE);
                accountStatusTv.setTextColor(getResources().getColor(R.color.integral_o));
                firstOpenService.setVisibility(View.GONE);
                break;
            case 2:
                serviceStatus = R.string.service_status_1;
                openButton.setText(R.string.open_300_prompt);
                openButton.setVisibility(View.VISIBLE);
                accountStatusTv.setTextColor(getResources().getColor(R.color.gary));
                firstOpenService.setVisibility(View.GONE);
                break;
            case 3:
                serviceStatus = R.string.service_status_2;
                openButton.setVisibility(View.VISIBLE);
                openButton.setText(R.string.contact_manager);
                accountStatusTv.setTextColor(getResources().getColor(R.color.red));
                firstOpenService.setVisibility(View.GONE);
                break;
        }
        // Set once after the switch, so every state, including an unmatched one, ends with the
        // label showing whatever serviceStatus now holds.
        accountStatusTv.setText(serviceStatus);
    }

    @Override
    public void onFailure(int errorNo, int errorCode) {
        ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
    }

    @Override
    public void onSuccess(int errorNo, JSONObject jsonresult) {
        // optInt gives 0 when the key is missing or not numeric, which takes the else branch and
        // adds no points.
        int score_add = jsonresult.optInt("score_add");
        if (score_add > 0) {
            UserInfo.setPoints(UserInfo.getPoints() + score_add);
            ToastUtils.showIconToast(ToastUtils.iconRemind, "分享成功！每日前两次分享奖励 " + score_add + " 积分");
        } else {
            ToastUtils.showIconToast(ToastUtils.iconRemind, "分享成功！");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_head_back:
                onBackPressed();
                break;
            case R.id.open_680:
                // Uses the resource id stored by onStart. service_status_2 (state 3) dials;
                // service_status_1 (state 2) renews at the fixed price "500"; any other id (state
                // 0 or a leftover value) buys a new subscription priced from saleMoney.
                if (serviceStatus == R.string.service_status_2) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:0000000000"));
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call. If no app can handle it, the catch shows call_error.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.call_error);
                    }
                } else if (serviceStatus == R.string.service_status_1) {
                    Intent intent = new Intent(this, OrderActivity.class);
                    intent.putExtra("PAY_ActivityTitle", R.string.account_renew);
                    intent.putExtra("PAY_ProductName",
                            getString(R.string.zaldaria_search_service_1));
                    intent.putExtra("PAY_ProductDesc", getString(R.string.order_prompt_2));
                    intent.putExtra("PAY_ProductPrice", "500");
                    // -1 marks a service purchase for OrderActivity. submitPayment then leaves out
                    // "number" and may send "payMonth", and onSuccess sets service state 1 instead
                    // of adding points.
                    intent.putExtra("PAY_ProductIntegral", -1);
                    startActivity(intent);
                } else {
                    // The price is the text saleMoney currently shows. "698" adds 半年 to the name,
                    // "998" adds 一年, and any other text keeps the base name. OrderActivity maps
                    // the same two strings to payMonth "6" and "12".
                    String price = saleMoney.getText().toString();
                    String product_name = getString(R.string.zaldaria_search_service);
                    if ("698".equals(price)) {
                        product_name = product_name + "半年";
                    } else if ("998".equals(price)) {
                        product_name = product_name + "一年";
                    }
                    Intent gotoOrder = new Intent(this, OrderActivity.class);
                    gotoOrder.putExtra("PAY_ActivityTitle", R.string.account_open);
                    gotoOrder.putExtra("PAY_ProductName", product_name);
                    gotoOrder.putExtra("PAY_ProductDesc", getString(R.string.order_prompt_2));
                    gotoOrder.putExtra("PAY_ProductPrice", price);
                    gotoOrder.putExtra("PAY_ProductIntegral", -1);
                    startActivity(gotoOrder);
                }
                break;
        }
    }

}
