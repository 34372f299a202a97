package com.zaldaria.activites;

import com.zaldaria.R;
import com.zaldaria.application.SoukeApplication;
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
        // All share content comes from the loaded business, so it must be set before sharing.
        String imageUrl = SoukeApplication.getTimelineShareUrl(activity.business.id);
        String title = activity.business.title;
        String summary = activity.business.description;
        String imagePath = activity.business.getImagePath();
        final String qqAppName = activity.getString(R.string.app_name) + "YOUR_QQ_APP_ID";
        // -2 builds QQ share params and -1 builds Qzone params; other values share nothing.
        switch (shareTo) {
            case -2:
                activity.tencent.share(activity, activity.sharePopup.buildQqShareParams(
                        imageUrl,
                        title,
                        summary,
                        imagePath,
                        qqAppName), activity.shareListener);
                break;
            case -1:
                activity.tencent.share(activity, activity.sharePopup.buildQzoneShareParams(
                        imageUrl,
                        title,
                        summary,
                        imagePath,
                        qqAppName), activity.shareListener);
                break;

        }
    }
}
