/*
 * Opens the phone dialer for a number taken from the field map's "business_order_fild_value"
 * entry, and shows a call error toast if any step fails.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaldaria.R;
import com.zaldaria.util.ToastUtils;

import java.util.HashMap;

class BusinessOrderDialListener implements View.OnClickListener {
    final BusinessOrderDetailsActivity activity;
    private final HashMap fieldValues;

    BusinessOrderDialListener(BusinessOrderDetailsActivity a, HashMap m) {
        activity = a;
        fieldValues = m;
    }

    @Override
    public void onClick(View arg0) {
        try {
            String phone = (String) fieldValues.get("business_order_fild_value");
            // When the value contains a full-width colon, the text after the first one is dialed,
            // so "Tel：12345" dials "12345"; a value without that colon is dialed whole.
            if (((String) fieldValues.get("business_order_fild_value")).split("：").length > 1) {
                phone = ((String) fieldValues.get("business_order_fild_value")).split("：")[1];
            }
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showIconToast(ToastUtils.iconPrompt,
                    R.string.call_error);
        }
    }

}
