/*
 * Share listener for the reward details screen. It builds the share URL from the reward's sellxsId
 * and gathers the poster icon, the names and the app label. shareDialog turns these into a bundle,
 * which goes to tencentAuth.
 */
package com.zaldaria.activites;

import com.zaldaria.R;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.widgets.TencentShareListener;

class RewardDetailsShareListener implements TencentShareListener {
    final RewardDetailsActivity activity;

    RewardDetailsShareListener(RewardDetailsActivity rewardDetailsActivity) {
        this.activity = rewardDetailsActivity;
    }

    @Override // com.zaldaria.widgets.TencentShareListener
    public void onTencentShare(int type) {
        String shareUrl = SoukeApplication.getSingleShareUrl(this.activity.rewardInfo.sellxsId);
        String icon = this.activity.rewardInfo.userIcon;
        String name = this.activity.rewardInfo.sellxsName;
        String calling = this.activity.rewardInfo.callingName;
        String appLabel = String.valueOf(this.activity.getString(R.string.app_name)) + "YOUR_QQ_APP_ID";
        // Type -2 shares through shareToQzone and -1 through shareToQQ, each reporting back to
        // qqListener. Any other type does nothing.
        switch (type) {
            case -2:
                this.activity.tencentAuth.shareToQzone(this.activity, this.activity.shareDialog.buildQzoneBundle(shareUrl, icon, name, calling, appLabel), this.activity.qqListener);
                return;
            case -1:
                this.activity.tencentAuth.shareToQQ(this.activity, this.activity.shareDialog.buildQqBundle(shareUrl, icon, name, calling, appLabel), this.activity.qqListener);
                return;
            default:
                return;
        }
    }
}
