/*
 * Click handler bound to one client. It dismisses the popup's confirmDialog first, then passes
 * that client's ucId to ClientChoosePopup.chooseClient.
 */
package com.zaldaria.widgets;

import android.view.View;

import com.zaldaria.model.Client;

class ClientSelectClickListener implements View.OnClickListener {
    private final Client client;
    final ClientChoosePopup popup;

    ClientSelectClickListener(ClientChoosePopup popup, Client client)
    {
        this.popup = popup;
        this.client = client;
    }

    @Override
    public void onClick(View view)
    {
        popup.confirmDialog.dismiss();
        popup.chooseClient(client.ucId);
    }
}
