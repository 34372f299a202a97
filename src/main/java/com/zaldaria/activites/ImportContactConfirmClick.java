/*
 * Confirm handler for the import dialog. It shows the importing progress text, turns the selected
 * contacts into JSON and uploads them, then closes the dialog.
 */
package com.zaldaria.activites;

import android.view.View;

import com.zaldaria.R;

class ImportContactConfirmClick implements View.OnClickListener {

    final ImportContactActivity activity;

    ImportContactConfirmClick(ImportContactActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        activity.showProgress(R.string.improt_contacts_ing);

        activity.uploadContacts(activity.buildContactsJson(activity.selectedContacts));
        activity.importDialog.dismiss();
    }
    
}
