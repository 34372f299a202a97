/*
 * Shares the current order to WeChat from two buttons on the order details screen, building a new
 * SharePopup on each click with the order link, product name, picture title and a cached icon
 * path.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.R;
import com.zaldaria.util.AppUtils;
import com.zaldaria.widgets.SharePopup;

class BusinessOrderShareMenuListener implements View.OnClickListener {
    final BusinessOrderDetailsActivity activity;

    BusinessOrderShareMenuListener(BusinessOrderDetailsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        final String shareUrl = "http://m.app.example/tuike/sellorders/showinfo.php?psid=" + activity.order.psId;
        final String imagePath = AppUtils.getUserIconCachePath(activity.order.psId);
        final String title = activity.order.productName;
        final String content = activity.order.pictureTitle;
        final SharePopup sharePopup = new SharePopup(activity, true);
        sharePopup.setShareContent(shareUrl, title, content, imagePath);
        // The clicked view's id picks the target: the chat button sends to a WeChat session and
        // the moments button to the timeline, while any other id builds the popup but shares
        // nothing.
        switch (v.getId()) {
            case R.id.red_packets_share_to_wxchat:
                sharePopup.shareToWeChatSession();
                break;
            case R.id.red_packets_share_to_moments:
                sharePopup.shareToWeChatTimeline();
                break;
        }
    }
}
