/*
 * Profile screen showing the user's avatar, verification badge and counters, where each panel
 * opens another screen. All data is read from the static UserInfo. onActivityCreated looks up the
 * views and wires the clicks once, and onResume reloads the avatar and every counter each time the
 * fragment returns to the foreground. A single onClick dispatches on the id of the clicked view.
 */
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

import com.nostra13.universalimageloader.core.ImageLoader;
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

    /**
     * businessPanelBtn and businessPanel are separate views: the button opens
     * BusinessManageActivity, while the panel opens PointsActivity.
     */
    private View businessPanelBtn;
    private TextView bordersView;

    /**
     * Runs from onActivityCreated, after onCreateView, because every lookup goes through
     * getView(). All clickable views share this fragment as their listener. The badge state is set
     * only here and is not refreshed in onResume.
     */
    private void initViews() {
        avatar = (CircleImageView) getView().findViewById(R.id.details_user_logo);
        integralView = (TextView) getView().findViewById(R.id.my_integral);
        pointsView = (TextView) getView().findViewById(R.id.my_points);
        clientView = (TextView) getView().findViewById(R.id.my_client);
        bordersView = (TextView) getView().findViewById(R.id.my_borders);
        businessCountView = (TextView) getView().findViewById(R.id.my_business_count);
        visitView = (TextView) getView().findViewById(R.id.my_visit);
        integralPanel = (LinearLayout) getView().findViewById(R.id.my_integral_panel);
        bordersCountView = getView().findViewById(R.id.my_borders_count);
        clientPanel = getView().findViewById(R.id.my_client_panel);
        businessPanel = (LinearLayout) getView().findViewById(R.id.my_business_panel);
        visitPanel = getView().findViewById(R.id.my_visit_panel);
        businessPanelBtn = getView().findViewById(R.id.my_business_panel_btn);
        friendView = (TextView) getView().findViewById(R.id.my_friend);
        friendPanel = getView().findViewById(R.id.my_friend_panel);

        avatar.setOnClickListener(this);
        businessPanelBtn.setOnClickListener(this);
        integralPanel.setOnClickListener(this);
        bordersCountView.setOnClickListener(this);
        clientPanel.setOnClickListener(this);
        businessPanel.setOnClickListener(this);
        visitPanel.setOnClickListener(this);
        friendPanel.setOnClickListener(this);

        settingsButton = (Button) getView().findViewById(R.id.settings);
        settingsButton.setOnClickListener(this);

        authenticButton = (Button) getView().findViewById(R.id.merchant_authentication);
        authenticButton.setOnClickListener(this);
        authenticIcon = (ImageView) getView().findViewById(R.id.authentication_iv);

        // Business verification takes precedence. Business status 1 shows the merchant badge and
        // the prompt; otherwise, personal status 1 shows the individual badge without the prompt;
        // any other combination hides the badge.
        if (UserInfo.getBusinessVStatus() == 1) {
            getView().findViewById(R.id.merchant_authentication_prompt).setVisibility(View.VISIBLE);
            authenticIcon.setVisibility(View.VISIBLE);
            authenticIcon.setImageResource(R.drawable.icon_authentication_merchant);
        } else if (UserInfo.getPersonalVStatus() == 1) {
            authenticIcon.setVisibility(View.VISIBLE);
            authenticIcon.setImageResource(R.drawable.icon_authentication_individual);
        } else {
            authenticIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A local path that fails to decode (a null bitmap) falls through to the remote icon. If
     * neither a path nor a URL is set, the view keeps whatever image it already shows.
     */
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
            // displayImage loads asynchronously through the Universal Image Loader singleton,
            // which needs its global configuration set before first use.
            ImageLoader.getInstance().displayImage(UserInfo.getIcon(), avatarView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so that values changed in the screens opened from here show up
        // on return.
        loadAvatar(avatar);
        // Formats with two decimals in the default locale; for example, 12.5 becomes 12.50.
        integralView.setText(String.format("%.2f", UserInfo.getIntegral()));
        // Concatenating with an empty string turns each counter into its decimal text.
        pointsView.setText(UserInfo.getPoints() + "");
        clientView.setText(UserInfo.getClientCount() + "");
        bordersView.setText(UserInfo.getBorderCount() + "");
        visitView.setText(UserInfo.getVisitCount() + "");
        businessCountView.setText(UserInfo.getBusinessCount() + "");
        friendView.setText(UserInfo.getFriendCount() + "");
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, and ids without a case do nothing. The integral panel opens
        // RechangeActivity, and the borders count opens BusinessOrdersActivity.
        switch (v.getId()) {
            case R.id.details_user_logo:
                startActivity(new Intent(getActivity(), UserInfosActivity.class));
                break;
            case R.id.my_friend_panel:
                startActivity(new Intent(getActivity(), FriendsActivity.class));
                break;
            case R.id.settings:
                // Settings is the only screen started for a result, with request code 200
                // identifying it.
                startActivityForResult(new Intent(getActivity(), SettingsActivity.class), 200);
                break;
            case R.id.merchant_authentication:
                startActivity(new Intent(getActivity(), AuthenticMerchantActivity.class));
                break;
            case R.id.my_integral_panel:
                startActivity(new Intent(getActivity(), RechangeActivity.class));
                break;
            case R.id.my_business_panel:
                startActivity(new Intent(getActivity(), PointsActivity.class));
                break;
            case R.id.my_borders_count:
                startActivity(new Intent(getActivity(), BusinessOrdersActivity.class));
                break;
            case R.id.my_client_panel:
                startActivity(new Intent(getActivity(), ClientManageActivity.class));
                break;
            case R.id.my_business_panel_btn:
                startActivity(new Intent(getActivity(), BusinessManageActivity.class));
                break;
            case R.id.my_visit_panel:
                startActivity(new Intent(getActivity(), VisitPlanActivity.class));
                break;
        }
    }
}
