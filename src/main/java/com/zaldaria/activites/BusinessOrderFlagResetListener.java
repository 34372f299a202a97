/*
 * WeChat share callback that clears the activity's needRefresh flag on a favorite share; the order
 * refresh receiver checks that flag before requesting red packets.
 */
package com.zaldaria.activites;

import com.zaldaria.widgets.WeChatShareListener;

class BusinessOrderFlagResetListener implements WeChatShareListener {
    final BusinessOrderDetailsActivity activity;

    BusinessOrderFlagResetListener(BusinessOrderDetailsActivity a) {
        activity = a;
    }

    @Override
    public void onFavoriteShare() {
        activity.needRefresh = false;
    }
}
