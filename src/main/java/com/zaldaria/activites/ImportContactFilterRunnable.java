/*
 * Filters the loaded contacts by name and hands the matches to ImportContactFilterUiRunnable
 * through runOnUiThread.
 */
package com.zaldaria.activites;

import java.util.ArrayList;

import com.zaldaria.model.Contact;

class ImportContactFilterRunnable implements Runnable {

    private final String keyword;

    final ImportContactActivity activity;

    ImportContactFilterRunnable(ImportContactActivity parent, String keyword) {
        super();
        this.activity = parent;

        this.keyword = keyword;
    }

    @Override
    public void run() {

        ArrayList<Contact> results = new ArrayList<Contact>();

        for (Contact contact : (ArrayList<Contact>) activity.allContacts) {
            // Matching is a case-sensitive substring test, so an empty keyword keeps every
            // contact.
            if (contact.getName().contains(keyword)) {
                results.add(contact);
            }
        }

        activity.runOnUiThread(new ImportContactFilterUiRunnable(this, results));
    }

}
