package com.zaldaria.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.a.b.g_2;
import com.zaldaria.R;
import com.zaldaria.activites.AuthenticMerchantActivity;
import com.zaldaria.activites.BusinessManageActivity;
import com.zaldaria.activites.BusinessOrdersActivity;
import com.zaldaria.activites.ClientManageActivity;
import com.zaldaria.activites.FriendsActivity;
import com.zaldaria.activites.PointsActivity;
import com.zaldaria.activites.RechangeActivity;
import com.zaldaria.activites.SettingsActivity;
import com.zaldaria.activites.UserInfosActivity;
import com.zaldaria.activites.VisitPlanActivity;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.widgets.CircleImageView;

public class UserFragment extends BaseFragment implements View.OnClickListener {
    private CircleImageView avatar;
    private View bordersCountView;
    private TextView integralView;
    private LinearLayout integralPanel;
    private TextView pointsView;
    private TextView clientView;
    private View clientPanel;
    private TextView businessCountView;
    private LinearLayout businessPanel;
    private TextView visitView;
    private View visitPanel;
    private ImageView authenticIcon;
    private Button authenticButton;
    private TextView friendView;
    private View friendPanel;
    private Button settingsButton;

    private View businessPanelBtn;
    private TextView bordersView;

    private void initViews() {
        avatar = (CircleImageView) h().findViewById(R.id.details_user_logo);
        integralView = (TextView) h().findViewById(R.id.my_integral);
        pointsView = (TextView) h().findViewById(R.id.my_points);
        clientView = (TextView) h().findViewById(R.id.my_client);
        bordersView = (TextView) h().findViewById(R.id.my_borders);
        businessCountView = (TextView) h().findViewById(R.id.my_business_count);
        visitView = (TextView) h().findViewById(R.id.my_visit);
        integralPanel = (LinearLayout) h().findViewById(R.id.my_integral_panel);
        bordersCountView = h().findViewById(R.id.my_borders_count);
        clientPanel = h().findViewById(R.id.my_client_panel);
        businessPanel = (LinearLayout) h().findViewById(R.id.my_business_panel);
        visitPanel = h().findViewById(R.id.my_visit_panel);
        businessPanelBtn = h().findViewById(R.id.my_business_panel_btn);
        friendView = (TextView) h().findViewById(R.id.my_friend);
        friendPanel = h().findViewById(R.id.my_friend_panel);

        avatar.setOnClickListener(this);
        businessPanelBtn.setOnClickListener(this);
        integralPanel.setOnClickListener(this);
        bordersCountView.setOnClickListener(this);
        clientPanel.setOnClickListener(this);
        businessPanel.setOnClickListener(this);
        visitPanel.setOnClickListener(this);
        friendPanel.setOnClickListener(this);

        settingsButton = (Button) h().findViewById(R.id.settings);
        settingsButton.setOnClickListener(this);

        authenticButton = (Button) h().findViewById(R.id.merchant_authentication);
        authenticButton.setOnClickListener(this);
        authenticIcon = (ImageView) h().findViewById(R.id.authentication_iv);

        if (UserInfo.getBusinessVStatus() == 1) {
            h().findViewById(R.id.merchant_authentication_prompt).setVisibility(View.VISIBLE);
            authenticIcon.setVisibility(View.VISIBLE);
            authenticIcon.setImageResource(R.drawable.icon_authentication_merchant);
        } else if (UserInfo.getPersonalVStatus() == 1) {
            authenticIcon.setVisibility(View.VISIBLE);
            authenticIcon.setImageResource(R.drawable.icon_authentication_individual);
        } else {
            authenticIcon.setVisibility(View.GONE);
        }
    }

    private void loadAvatar(ImageView avatarView) {
        // Prefer the locally stored icon, fall back to the remote one
        if (UserInfo.getIconPath() != null && !"".equals(UserInfo.getIconPath())) {
            Bitmap iconBitmap = AppUtils.decodeBitmap(UserInfo.getIconPath());
            if (iconBitmap != null) {
                avatarView.setImageBitmap(iconBitmap);
                return;
            }
        }

        if (UserInfo.getIcon() != null && !"".equals(UserInfo.getIcon())) {
            g_2.a().a(UserInfo.getIcon(), avatarView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        initViews();
    }

    @Override
    public void i() {
        super.i();
        loadAvatar(avatar);
        integralView.setText(String.format("%.2f", UserInfo.getIntegral()));
        pointsView.setText(UserInfo.getPoints() + "");
        clientView.setText(UserInfo.getClientCount() + "");
        bordersView.setText(UserInfo.getBorderCount() + "");
        visitView.setText(UserInfo.getVisitCount() + "");
        businessCountView.setText(UserInfo.getBusinessCount() + "");
        friendView.setText(UserInfo.getFriendCount() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_user_logo:
                startActivity(new Intent(b(), UserInfosActivity.class));
                break;
            case R.id.my_friend_panel:
                startActivity(new Intent(b(), FriendsActivity.class));
                break;
            case R.id.settings:
                startActivityForResult(new Intent(b(), SettingsActivity.class), 200);
                break;
            case R.id.merchant_authentication:
                startActivity(new Intent(b(), AuthenticMerchantActivity.class));
                break;
            case R.id.my_integral_panel:
                startActivity(new Intent(b(), RechangeActivity.class));
                break;
            case R.id.my_business_panel:
                startActivity(new Intent(b(), PointsActivity.class));
                break;
            case R.id.my_borders_count:
                startActivity(new Intent(b(), BusinessOrdersActivity.class));
                break;
            case R.id.my_client_panel:
                startActivity(new Intent(b(), ClientManageActivity.class));
                break;
            case R.id.my_business_panel_btn:
                startActivity(new Intent(b(), BusinessManageActivity.class));
                break;
            case R.id.my_visit_panel:
                startActivity(new Intent(b(), VisitPlanActivity.class));
                break;
        }
    }
}
