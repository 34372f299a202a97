/*
 * Sends the current order to QQ or Qzone through the activity's Tencent API. The bundle holds a
 * fixed order page URL ending in the order's psId, the activity's share image URL, the product
 * name as title and the picture title as content, and the activity's share listener receives the
 * result.
 */
package com.zaldaria.activites;

import com.zaldaria.R;
import com.zaldaria.widgets.TencentShareListener;

class BusinessOrderShareListener implements TencentShareListener {
    final BusinessOrderDetailsActivity activity;

    BusinessOrderShareListener(BusinessOrderDetailsActivity a) {
        activity = a;
    }

    @Override
    public void onTencentShare(int shareTo) {
        // The psId is appended as is, so for psId 42 the link ends in "showinfo.php?psid=42".
        final String shareUrl = "http://m.app.example/tuike/sellorders/showinfo.php?psid=" + activity.order.psId;
        final String iconUrl = activity.shareImageUrl;
        final String title = activity.order.productName;
        final String content = activity.order.pictureTitle;
        final String qqAppName = activity.getString(R.string.app_name) + "YOUR_QQ_APP_ID";
        // -1 builds QQ share params and -2 builds Qzone params; other values share nothing.
        switch (shareTo) {
            case -1:
                activity.tencentApi.shareToQQ(activity, activity.shareDialog.buildQqBundle(
                        shareUrl,
                        iconUrl,
                        title,
                        content,
                        qqAppName), activity.shareListener);
                break;
            case -2:
                activity.tencentApi.shareToQzone(activity, activity.shareDialog.buildQzoneBundle(
                        shareUrl,
                        iconUrl,
                        title,
                        content,
                        qqAppName), activity.shareListener);
                break;

        }
    }
}
