/*
 * Lets the user pick phone contacts and import them as clients of a chosen client type. Start-up
 * shows progress and starts contact loading in a new thread, and the search header filters the
 * list as the user types. allContacts is the full list that is restored when the search is
 * cleared. selectedContacts drives the import check and the client-count update. The import button
 * opens a confirmation dialog, and uploadContacts posts a JSON string together with the chosen
 * type. On success the cached client count grows by the number selected, and the screen closes.
 */
package com.zaldaria.activites;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.Contact;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.ChooseItemPopup;
import com.zaldaria.widgets.CollectDialog;
import com.zaldaria.widgets.zrclist.ZrcListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImportContactActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, OnSuccessListener {

    private ImageButton backButton;
    EditText clientTypeEdit;
    private Button importButton;
    ImageView emptyView;
    ZrcListView contactList;
    ImportContactAdapter contactAdapter;
    private EditText searchEdit;
    ChooseItemPopup clientTypePicker;
    CollectDialog importDialog;

    /**
     * Raw lists holding Contact objects, as the cast in buildContactsJson expects.
     */
    ArrayList allContacts = new ArrayList();
    ArrayList selectedContacts = new ArrayList();

    /**
     * The column order matters: readPhoneContacts reads index 0 as the name and index 1 as the
     * number.
     */
    private static final String[] contactProjection = {
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};

    private void initViews() {
        showProgress(R.string.get_contacts_ing);
        backButton = (ImageButton) findViewById(R.id.new_head_back);
        clientTypeEdit = (EditText) findViewById(R.id.choose_client_type_et);
        emptyView = (ImageView) findViewById(R.id.no_has_list_result);
        contactList = (ZrcListView) findViewById(R.id.import_contact_list);
        View searchView = getLayoutInflater().inflate(R.layout.view_search, null);
        searchEdit = (EditText) searchView.findViewById(R.id.list_search_et);
        searchEdit.setHint(R.string.search_contacts);
        searchEdit.addTextChangedListener(this);
        contactList.addHeaderView(searchView);
        importButton = (Button) findViewById(R.id.import_contact_btn);
        backButton.setOnClickListener(this);
        clientTypeEdit.setOnClickListener(this);
        importButton.setOnClickListener(this);
        clientTypePicker = new ChooseItemPopup(this);
        // The picker's options come from the t_client_type array resource.
        clientTypePicker.loadItems(R.array.t_client_type);
        clientTypePicker.setOnDismissListener(new ImportContactDismiss(this));
    }

    /**
     * The client type is taken from clientTypeEdit's tag, not from its text. If the tag is null,
     * toString throws, and the catch shows an error toast instead of sending the request. Request
     * code 0 is passed, and onSuccess does not check it.
     */
    void uploadContacts(String contacts) {
        try {
            RequestParams params = new RequestParams();
            params.put("userId", UserInfo.getUserId());
            params.put("screat", SoukeApplication.getScreatKey());
            params.put("content", contacts);
            params.put("type", clientTypeEdit.getTag().toString());
            doPost(0, "https://api.backend.example/index.php?c=clients_import&a=clients_import",
                    params);
        } catch (Exception e) {
            System.out.println(e);
            ToastUtils.showIconToast(ToastUtils.iconPrompt,
                    R.string.contact_nomber_error);
        }
    }

    private void loadPhoneContacts() {
        new Thread(new ImportContactLoadRunnable(this)).start();
    }

    /**
     * An empty or null keyword restores the full list at once on this thread, with the placeholder
     * shown only when there are no contacts. Any other keyword starts a separate filtering thread.
     */
    private void filterContacts(String keyword) {
        if (keyword != null && !"".equals(keyword))
            new Thread(new ImportContactFilterRunnable(this, keyword)).start();
        else {
            contactAdapter.setItems(allContacts);
            if (allContacts.size() > 0)
                emptyView.setVisibility(View.GONE);
            else
                emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each phone row becomes one Contact, so a person with two numbers gives two entries. Rows
     * without a number are skipped, and spaces and hyphens are removed: "555 123-4567" becomes
     * "5551234567". A null cursor gives an empty list.
     */
    final ArrayList readPhoneContacts() {
        ArrayList contacts = new ArrayList();
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(Phone.CONTENT_URI, contactProjection,
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String phoneNumber = cursor.getString(1);
                if (phoneNumber == null)
                    continue;
                String contactName = cursor.getString(0);
                phoneNumber = phoneNumber.replace(" ", "");
                phoneNumber = phoneNumber.replace("-", "");
                Contact contact = new Contact(contactName, phoneNumber);
                contacts.add(contact);
            }
            cursor.close();
        }
        return contacts;
    }

    final ArrayList readSimContacts() {
        ArrayList contacts = new ArrayList();
        // Queries the SIM's contact provider for name and number columns and applies the same
        // cleanup as readPhoneContacts.
        final String SIM_URI = "content://icc/adn";
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(Uri.parse(SIM_URI), new String[] { "name", "number" }, null,
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String phoneNumber = cursor.getString(1);
                if (phoneNumber == null)
                    continue;
                String contactName = cursor.getString(0);
                phoneNumber = phoneNumber.replace(" ", "");
                phoneNumber = phoneNumber.replace("-", "");

                Contact contact = new Contact(contactName, phoneNumber);
                contacts.add(contact);
            }
            cursor.close();
        }

        return contacts;
    }

    /**
     * Builds the array by hand, with JSONObject.quote adding quotes and escapes. One contact with
     * phone 5551234 and name A gives [{"clientMobileTel":"5551234","clientLinkMan":"A"}].
     * String.valueOf turns a null name into the text null.
     */
    public String buildContactsJson(ArrayList contacts) {
        StringBuilder builder = new StringBuilder("[");

        for (Contact contact : (ArrayList<Contact>) contacts) {
            builder.append("{\"clientMobileTel\":");
            builder.append(JSONObject.quote(String.valueOf(contact.getPhone())) + ",");
            builder.append("\"clientLinkMan\":");
            builder.append(JSONObject.quote(String.valueOf(contact.getName())) + "}");
            builder.append(",");
        }
        // Removes the comma that follows the last object before the closing bracket is added.
        builder.deleteCharAt(builder.length() - 1);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void onFailure(int statusCode, int type) {
        ToastUtils.showIconToast(ToastUtils.iconPrompt,
                R.string.request_error_prompt);
    }

    /**
     * 导入成功
     */
    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        ToastUtils.showIconToast(ToastUtils.iconRemind,
                R.string.improt_contacts_succ);
        // Adds the number of imported contacts to the cached count: 10 existing clients and 3
        // selected give 13.
        final int count = UserInfo.getClientCount() + selectedContacts.size();
        UserInfo.setClientCount(count);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-filters on every edit, using the full current text of the search field.
        filterContacts(searchEdit.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_client_type_et:
                clientTypePicker.showAsDropDown(clientTypeEdit, 0, 0);
                break;
            case R.id.new_head_back:
                onBackPressed();
                break;
            case R.id.import_contact_btn:
                final String clientType = clientTypeEdit.getText().toString();
                // A client type must be chosen first. With no selected contacts the click does
                // nothing.
                if (clientType == null || "".equals(clientType)) {
                    ToastUtils.showIconToast(ToastUtils.iconPrompt,
                            R.string.choose_client_type);
                } else if (selectedContacts.size() > 0) {
                    // The dialog is created on first use and reused on later clicks.
                    if (importDialog == null) {
                        importDialog = new CollectDialog(ImportContactActivity.this);
                        importDialog.setTitleText(getString(R.string.improt_contacts));
                        importDialog
                                .setMessage(getString(R.string.improt_contacts_prompt));
                        importDialog.setOkClickListener(new ImportContactConfirmClick(this));
                    }
                    importDialog.show();
                }
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contact);
        setOnSuccessListener(this);
        initViews();
        loadPhoneContacts();
    }
}
