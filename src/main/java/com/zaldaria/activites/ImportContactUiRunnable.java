/*
 * UI-thread step after contacts load. It hides progress, then either builds a new adapter over
 * allContacts and attaches it to the list, or shows the empty view when no contacts were found.
 */
package com.zaldaria.activites;

import android.view.View;

class ImportContactUiRunnable implements Runnable {

    final ImportContactLoadRunnable loadRunnable;

    ImportContactUiRunnable(ImportContactLoadRunnable parent) {
        super();
        this.loadRunnable = parent;
    }

    @Override
    public void run() {
        loadRunnable.activity.hideProgress();

        if (loadRunnable.activity.allContacts.size() > 0) {
            loadRunnable.activity.emptyView.setVisibility(View.GONE);

            // Each load with contacts creates a fresh adapter, and later searches write into it.
            // When no contacts are found, this step creates no adapter.
            loadRunnable.activity.contactAdapter = new ImportContactAdapter(loadRunnable.activity);
            loadRunnable.activity.contactAdapter.setItems(loadRunnable.activity.allContacts);

            loadRunnable.activity.contactList.setAdapter(loadRunnable.activity.contactAdapter);
        } else {
            loadRunnable.activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
    
}
