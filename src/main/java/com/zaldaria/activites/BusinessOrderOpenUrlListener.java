/*
 * Opens the field map's "business_order_fild_value" text as a URI in whichever app handles
 * ACTION_VIEW, and shows a web error toast when that fails.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaldaria.R;
import com.zaldaria.util.ToastUtils;

import java.util.HashMap;

class BusinessOrderOpenUrlListener implements View.OnClickListener {
    final BusinessOrderDetailsActivity activity;
    private final HashMap fieldValues;

    BusinessOrderOpenUrlListener(BusinessOrderDetailsActivity a, HashMap m) {
        activity = a;
        fieldValues = m;
    }

    @Override
    public void onClick(View arg0) {
        try {
            Uri uri = Uri.parse((String) fieldValues.get("business_order_fild_value"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showIconToast(ToastUtils.iconPrompt,
                    R.string.web_error);
        }
    }

}
