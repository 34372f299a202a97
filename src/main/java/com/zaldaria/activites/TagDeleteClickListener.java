/*
 * Asks the user to confirm deleting a tag on the user info screen. The clicked view's tag text is
 * split on commas, and the parts go with the tag's view to a confirm listener.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.R;
import com.zaldaria.widgets.CollectDialog;

class TagDeleteClickListener implements View.OnClickListener {

    final UserInfosActivity activity;
    private final View tagView;

    TagDeleteClickListener(UserInfosActivity acti, View tagView_1) {
        activity = acti;
        tagView = tagView_1;
    }

    @Override
    public void onClick(View view) {
        // The tag text needs at least two comma-separated parts; for "7, Sales" the message shows
        // "Sales", and both parts are passed on for deletion.
        final String[] tagInfo = view.getTag().toString().split(",");
        final CollectDialog confirmDialog = new CollectDialog(activity);
        confirmDialog.setTitleText(activity.getString(R.string.delete_tag));
        confirmDialog.setMessage(String.format(activity.getString(R.string.delete_tag_message), tagInfo[1].trim()));
        confirmDialog.styleButtons();
        confirmDialog.setOkClickListener(new TagDeleteConfirmListener(this, tagView, tagInfo, confirmDialog));
        confirmDialog.show();
    }

}
