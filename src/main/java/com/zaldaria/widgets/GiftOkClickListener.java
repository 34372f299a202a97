/*
 * Handles the exchange popup's OK button. It reads the four text fields and validates them through
 * the popup. Only when validation passes does it submit the exchange for the gift captured at
 * construction; otherwise the popup stays open showing the validation toast.
 */
package com.zaldaria.widgets;

import android.view.View;

import com.zaldaria.model.Group;

class GiftOkClickListener implements View.OnClickListener {
    final GiftExchangeDialog dialog;
    private final Group gift;

    GiftOkClickListener(GiftExchangeDialog dialog, Group gift) {
        this.dialog = dialog;
        this.gift = gift;
    }

    @Override
    public void onClick(View v) {
        String name = dialog.nameInput.getText().toString();
        String phone = dialog.phoneInput.getText().toString();
        String address = dialog.addressInput.getText().toString();
        String mail = dialog.mailInput.getText().toString();
        if (dialog.validateInputs(name, phone, address, mail)) {
            dialog.submitExchange(gift.groupId, name, phone, address, mail);
        }
    }
}
