/*
 * On confirm, removes the tag's view from the activity's connections layout, asks the activity to
 * delete the tag using the trimmed first and second parts, and then closes the dialog.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.widgets.CollectDialog;

class TagDeleteConfirmListener implements View.OnClickListener {

    final TagDeleteClickListener owner;
    private final View tagView;
    private final String[] tagInfo;
    private final CollectDialog confirmDialog;

    TagDeleteConfirmListener(TagDeleteClickListener clickListener,
                             View view,
                             String[] strings,
                             CollectDialog collectDialog) {
        owner = clickListener;
        tagView = view;
        tagInfo = strings;
        confirmDialog = collectDialog;
    }

    @Override
    public void onClick(View v) {
        // The view is removed before deleteTag runs, so the screen changes at once whatever
        // deleteTag then does.
        owner.activity.connectionsLayout.removeView(tagView);
        owner.activity.deleteTag(tagInfo[0].trim(), tagInfo[1].trim());
        confirmDialog.dismiss();
    }

}
