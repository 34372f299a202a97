package com.zaldaria.widgets;

import android.view.View;

import com.zaldaria.model.Client;

class ClientSelectClickListener implements View.OnClickListener {
    private final Client client;
    final ClientChoosePopup popup;

    ClientSelectClickListener(ClientChoosePopup clientchoosepopup, Client client1)
    {
        popup = clientchoosepopup;
        client = client1;
    }

    @Override
    public void onClick(View view)
    {
        popup.confirmDialog.dismiss();
        popup.chooseClient(client.ucId);
    }
}
