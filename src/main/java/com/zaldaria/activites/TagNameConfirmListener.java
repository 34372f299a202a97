/*
 * Reads a new tag name from the create-tag dialog and trims it. A name longer than 12 by
 * AppUtils.byteLength is refused with a length toast. Otherwise the name is stored as the create
 * button's tag, passed to setUserTags, and the input is cleared before the dialog closes.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.R;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;

class TagNameConfirmListener implements View.OnClickListener {

    final UserInfosActivity activity;

    TagNameConfirmListener(UserInfosActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        String tagName = activity.createTagDialog.getInput();
        // A null input does nothing and leaves the dialog open.
        if (tagName != null) {
            tagName = tagName.trim();
            if (AppUtils.byteLength(tagName) > 12) {
                ToastUtils.showIconToast(ToastUtils.iconPrompt,
                        R.string.create_tagname_error_length);
                return;
            }

            activity.createConnectionButton.setTag(tagName);
            activity.setUserTags(tagName);
            activity.createTagDialog.clearInput();
            activity.createTagDialog.dismiss();
        }
    }

}
