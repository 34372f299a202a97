/*
 * Builds share content for the current business and sends it to QQ or Qzone through the activity's
 * Tencent object, with the activity's share listener receiving the outcome. The link comes from
 * the application's timeline share URL for the sell id, the image path from AppUtils' cached
 * user-icon path for the sell category, and the title and summary from the business itself. Both
 * targets get the same five values and differ only in the bundle builder and the send call.
 */
package com.zaldaria.activites;

import com.zaldaria.R;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.util.AppUtils;
import com.zaldaria.widgets.TencentShareListener;

/**
 * 商机分享列表事件监听器
 */
class BusinessDetailsShareListener implements TencentShareListener {
    final BusinessDetailsActivity activity;

    BusinessDetailsShareListener(BusinessDetailsActivity a) {
        activity = a;
    }

    @Override
    public void onTencentShare(int shareTo) {
        String imageUrl = SoukeApplication.getTimelineShareUrl(activity.business.sellId);
        String title = activity.business.sellName;
        String summary = activity.business.getContent();
        String imagePath = AppUtils.getUserIconCachePath(activity.business.sellCategory);
        // The app name from resources is put in front of the constant to form the name passed to
        // both bundles.
        final String qqAppName = activity.getString(R.string.app_name) + "YOUR_QQ_APP_ID";
        // -1 builds QQ share params and -2 builds Qzone params; other values share nothing.
        switch (shareTo) {
            case -1:
                activity.tencent.shareToQQ(activity, activity.sharePopup.buildQqBundle(
                        imageUrl,
                        imagePath,
                        title,
                        summary,
                        qqAppName), activity.shareListener);
                break;
            case -2:
                activity.tencent.shareToQzone(activity, activity.sharePopup.buildQzoneBundle(
                        imageUrl,
                        imagePath,
                        title,
                        summary,
                        qqAppName), activity.shareListener);
                break;

        }
    }
}
