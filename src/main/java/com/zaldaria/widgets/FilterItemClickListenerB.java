package com.zaldaria.widgets;

import android.view.View;
import android.widget.AdapterView;

class FilterItemClickListenerB implements AdapterView.OnItemClickListener {
   final ChooseItemPopup owner;

   FilterItemClickListenerB(ChooseItemPopup owner) {
      this.owner = owner;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      ChooseItemPopup popup = this.owner;
      String item = (String)popup.adapter.getItem(position);
      popup.selectedItem = item;
      this.owner.selectedIndex = position - 1;
      this.owner.dismiss();
   }
}
