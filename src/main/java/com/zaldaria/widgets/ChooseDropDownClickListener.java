/*
 * Opens one of the owning InputDialog's pickers below an anchor: the industry picker for the
 * industry field, and the province picker for any other clicked view.
 */
package com.zaldaria.widgets;

import android.view.View;

import com.zaldaria.R;

class ChooseDropDownClickListener implements View.OnClickListener {
    final InputDialog owner;

    ChooseDropDownClickListener(InputDialog input) {
        owner = input;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.choose_business_industry_et) {
            owner.industryPicker.showAsDropDown(owner.industryEdit, 0, 0);
        } else {
            owner.provincePicker.showAsDropDown(owner.areaPanel, 0, 0);
        }
    }
}
