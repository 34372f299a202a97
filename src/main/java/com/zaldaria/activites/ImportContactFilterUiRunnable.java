/*
 * UI-thread step of a contact search. It replaces the adapter's items with the filtered list and
 * shows the empty view only when nothing matched.
 */
package com.zaldaria.activites;

import java.util.ArrayList;

import android.view.View;

class ImportContactFilterUiRunnable implements Runnable {

    final ImportContactFilterRunnable filterRunnable;

    private final ArrayList results;

    ImportContactFilterUiRunnable(ImportContactFilterRunnable parent, ArrayList results) {
        super();
        this.filterRunnable = parent;
        this.results = results;
    }

    @Override
    public void run() {

        // The existing contactAdapter is reused, so this step needs ImportContactUiRunnable to
        // have created it first.
        filterRunnable.activity.contactAdapter.setItems(results);
        if (results.size() > 0) {
            filterRunnable.activity.emptyView.setVisibility(View.GONE);
        } else {
            filterRunnable.activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

}
