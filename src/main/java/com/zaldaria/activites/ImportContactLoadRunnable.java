/*
 * Rebuilds the activity's contact list, phone contacts first and then SIM contacts. It then posts
 * ImportContactUiRunnable to the UI thread to show them.
 */
package com.zaldaria.activites;

class ImportContactLoadRunnable implements Runnable {

    final ImportContactActivity activity;

    ImportContactLoadRunnable(ImportContactActivity parent) {
        super();
        this.activity = parent;
    }

    @Override
    public void run() {

        // Clearing first keeps a second load from appending to the old entries.
        activity.allContacts.clear();
        activity.allContacts.addAll(activity.readPhoneContacts());
        activity.allContacts.addAll(activity.readSimContacts());

        activity.runOnUiThread(new ImportContactUiRunnable(this));
    }

}
