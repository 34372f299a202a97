/*
 * Handles taps in the list of a ChooseItemPopup built with the one-argument constructor. It stores
 * the tapped string in the popup, stores a one-based index (position + 1) and then dismisses the
 * popup.
 */
package com.zaldaria.widgets;

import android.view.View;
import android.widget.AdapterView;

class ChooseItemClickListener2 implements AdapterView.OnItemClickListener {
   final ChooseItemPopup owner;

   ChooseItemClickListener2(ChooseItemPopup owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      String item = (String)this.owner.adapter.getItem(position);
      this.owner.selectedItem = item;
      // The first row stores 1, the second 2.
      this.owner.selectedIndex = position + 1;
      this.owner.dismiss();
   }
}
