/*
 * Worker-thread job that inserts one client as a new device contact through the contacts provider,
 * then reports back on the UI thread. run builds a batch of a raw-contact insert followed by name,
 * phone and email data rows linked to it. It applies the batch in one call, then posts an
 * ExportResultRunnable through the owning fragment's activity with a success or error message.
 */
package com.zaldaria.fragments;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.net.Uri;

import com.zaldaria.R;

import java.util.ArrayList;

class ExportContactsTask implements Runnable {
	
	final ClientDetailFragment owner;
	private final String contactName, contactPhone, contactEmail;
	
	ExportContactsTask(ClientDetailFragment owner
			, String name, String mobile, String email) {
		this.owner = owner;
		contactName = name;
		contactPhone = mobile;
		contactEmail = email;
	}
	
	@Override
	public void run() {
		
		Uri uri = Uri.parse("content://com.android.contacts/" +
				"raw_contacts");
		ContentResolver resolver = owner.getActivity().getContentResolver();
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// Operation index 0 creates the raw contact; each data row below takes its raw_contact_id
		// from that result through withValueBackReference at index 0.
		operations.add(ContentProviderOperation.newInsert(uri)
		               .withValue("account_name", null)
		               .build());

		uri = Uri.parse("content://com.android.contacts/data");
		//name
		operations.add(ContentProviderOperation.newInsert(uri)
		               .withValueBackReference("raw_contact_id", 0)
		               .withValue("mimetype",
		                           "vnd.android.cursor.item/name")
		                .withValue("data2", contactName)
		               .build());
		//phone
		operations.add(ContentProviderOperation.newInsert(uri)
		               .withValueBackReference("raw_contact_id", 0)
		               .withValue("mimetype",
		                           "vnd.android.cursor.item/phone_v2")
		                .withValue("data1", contactPhone)
		                .withValue("data2", "2")
		               .build());
		//email
		operations.add(ContentProviderOperation.newInsert(uri)
	               .withValueBackReference("raw_contact_id", 0)
	               .withValue("mimetype",
	                           "vnd.android.cursor.item/email_v2")
	                .withValue("data1", contactEmail)
	                .withValue("data2", "2")
	               .build());

		boolean exported;
		try {
			try {
				// Any Exception from the batch is printed and reported as the error message
				// instead of propagating.
				resolver.applyBatch("com.android.contacts", operations);
				exported = true;
			} catch (Exception e) {
				System.out.println(e);
				exported = false;
			}
		} catch (Throwable e) {
			// Throwables that are not Exceptions still hide the progress, using message 0 so that
			// no toast appears, and are then rethrown.
			owner.activity.runOnUiThread(new ExportResultRunnable(this, 0));
			throw e;
		}
		if (exported) {
			owner.activity.runOnUiThread(new ExportResultRunnable(this,
					R.string.create_contact_success));
		} else {
			owner.activity.runOnUiThread(new ExportResultRunnable(this,
					R.string.create_contact_error));
		}
	}
}
