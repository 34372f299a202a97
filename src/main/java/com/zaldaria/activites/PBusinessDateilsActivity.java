/*
 * Shows one SellRecord received as a serializable extra, and lets the viewer pay points for it,
 * open the provider's profile or dial the client's number. initViews fills the fields and decides
 * what is clickable from the record's isPay flag and the "Ismy_Extra" flag. The pay button opens a
 * dialog, and requestGiveScore posts the payment. Results return to onSuccess, which marks the
 * record paid, or onFailure, which offers a recharge dialog for code 3. Both dialogs are built on
 * first use and kept in fields.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Friend;
import com.zaldaria.model.SellRecord;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CircleImageView;
import com.zaldaria.widgets.CollectDialog;

import org.json.JSONObject;

public class PBusinessDateilsActivity extends BaseActivity implements View.OnClickListener,
        OnSuccessListener {
    private TextView titleText;
    private ImageButton backButton;
    private LinearLayout addFriendLayout;
    private ImageView authenticationIv;
    private CircleImageView providerLogo;
    private TextView providerName;
    private TextView providerIndustry;
    private TextView clientName;
    private TextView clientTel;
    private TextView businessDesc;
    private TextView businessMoney;
    private TextView businessDate;
    private Button payButton;
    /**
     * Read from "Provider_Extra" and used without a null check in initViews, so callers must
     * always supply it.
     */
    private SellRecord provider;
    /**
     * 1 marks the viewer's own record. A missing extra gives 0, which counts as not own.
     */
    private int isMyProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provide_details);
        setOnSuccessListener(this);
        provider = (SellRecord) getIntent().getSerializableExtra("Provider_Extra");
        isMyProvider = getIntent().getIntExtra("Ismy_Extra", 0);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.head_btn_search).setVisibility(View.GONE);
        findViewById(R.id.head_btn_1).setVisibility(View.INVISIBLE);
        backButton = (ImageButton) findViewById(R.id.new_head_back);
        titleText = (TextView) findViewById(R.id.new_head_text);
        titleText.setText(R.string.business_details);

        authenticationIv = (ImageView) findViewById(R.id.authentication_iv);
        addFriendLayout = (LinearLayout) findViewById(R.id.go_to_add_friend);
        providerLogo = (CircleImageView) findViewById(R.id.provider_logo);
        providerName = (TextView) findViewById(R.id.provider_name);
        providerIndustry = (TextView) findViewById(R.id.provider_industry);
        clientName = (TextView) findViewById(R.id.provide_client_name);
        clientTel = (TextView) findViewById(R.id.provide_client_tel);
        businessDesc = (TextView) findViewById(R.id.provide_business_desc);
        businessMoney = (TextView) findViewById(R.id.provide_business_money);
        businessDate = (TextView) findViewById(R.id.provide_date);
        payButton = (Button) findViewById(R.id.pay_btn);

        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        addFriendLayout.setOnClickListener(this);
        clientTel.setOnClickListener(this);

        ImageLoader.getInstance().displayImage(provider.userIcon, providerLogo);
        providerName.setText(provider.userNickname);
        providerIndustry.setText(provider.callingName);
        clientName.setText(provider.clientName);
        clientTel.setText(provider.clientPhone);
        businessDesc.setText(provider.getContent());
        businessMoney.setText(provider.getMoney);
        businessDate.setText(provider.getDate);
        // When paid, the button stays visible but loses its listener and shows the paid text.
        if (provider.isPay == 1) {
            payButton.setOnClickListener(null);
            payButton.setTextColor(getResources().getColor(R.color.title_text_color));
            payButton.setText(R.string.paied);
        }
        // This runs after the isPay block and overrides it. For example, isMyProvider 0 and isPay
        // 1 first hide the button, then show it again with my_paied in integral_o, still with no
        // listener. The profile row is also disabled and given a plain white background.
        if (isMyProvider != 1) {
            payButton.setOnClickListener(null);
            payButton.setVisibility(View.GONE);
            addFriendLayout.setOnClickListener(null);
            addFriendLayout.setBackgroundResource(R.color.white);
            if (provider.isPay == 1) {
                payButton.setVisibility(View.VISIBLE);
                payButton.setTextColor(getResources().getColor(R.color.integral_o));
                payButton.setText(R.string.my_paied);
            }
        }

        // Merchant verification takes precedence, so when both flags are true only the merchant
        // icon shows.
        if (provider.businessVerified) {
            authenticationIv.setVisibility(View.VISIBLE);
            authenticationIv.setImageResource(R.drawable.icon_authentication_merchant);
        } else if (provider.personalVerified) {
            authenticationIv.setVisibility(View.VISIBLE);
            authenticationIv.setImageResource(R.drawable.icon_authentication_individual);
        } else {
            authenticationIv.setVisibility(View.GONE);
        }
    }

    /**
     * Identifies the record by its sellxsGetId, together with the user id and key, in a doPost(0,
     * ...) request.
     */
    final void requestGiveScore() {
        showProgress();
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("sellxsgetId", provider.sellxsGetId);
        doPost(0, "https://api.service.example/index.php?c=sellxs&a=give_score", params);
    }

    CollectDialog payDialog;

    @Override
    public void onFailure(int errorNo, int errorCode) {
        // Code 3 shows the recharge dialog, built once and then reused; every other code shows a
        // generic error toast.
        switch (errorCode) {
            // 积分不足
            case 3:
                if (addIntegralDialog == null) {
                    addIntegralDialog = new CollectDialog(this);
                    addIntegralDialog.setTitleText(getString(R.string.integral_not_enough_title));
                    addIntegralDialog.setMessage(getString(R.string.integral_not_enough));
                    addIntegralDialog.setOkTextAndClick(R.string.integral_add_btn,
                            new BusinessDetailsRechargeListener(this));
                }
                addIntegralDialog.show();
                break;
            default:
                ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.request_error_prompt);
                break;
        }
    }

    @Override
    public void onSuccess(int errorNo, JSONObject jsonresult) {
        ToastUtils.showIconToast(ToastUtils.iconRemind, R.string.pay_success);
        // Changes the button in place to the paid look; the isPay field of provider itself is left
        // unchanged.
        payButton.setOnClickListener(null);
        payButton.setTextColor(getResources().getColor(R.color.title_text_color));
        payButton.setText(R.string.paied);
    }

    CollectDialog addIntegralDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_head_back:
                onBackPressed();
                break;
            case R.id.pay_btn:
                if (payDialog == null) {
                    payDialog = new CollectDialog(this);
                    payDialog.setTitleText(getString(R.string.input_pay_integral));
                    payDialog.setMessage(getString(R.string.pay_prompt));
                    payDialog.setOkClickListener(new BusinessDetailsBackListener(this));
                }
                payDialog.show();
                break;
            case R.id.go_to_add_friend:
                // Copies the provider's id, nickname, industry and icon from the record into a
                // Friend, which is passed to UserInfosActivity with the bottom-bar flag set to
                // true.
                Friend friend = new Friend();
                friend.friendId = provider.userId;
                friend.nickname = provider.userNickname;
                friend.callingName = provider.callingName;
                friend.userIcon = provider.userIcon;

                Intent usersInfo = new Intent(this, UserInfosActivity.class);
                usersInfo.putExtra("User_Friend", friend);
                usersInfo.putExtra("Is_Botton_Show", true);
                startActivity(usersInfo);
                break;
            case R.id.provide_client_tel:
                try {
                    // Opens the dialer with the client's phone number filled in; if no app can
                    // handle it, the catch shows call_error.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + provider.clientPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showIconToast(ToastUtils.iconPrompt, R.string.call_error);
                }
                break;
        }
    }

}
