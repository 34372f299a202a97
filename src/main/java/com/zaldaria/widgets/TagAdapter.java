/*
 * Supplies the cells of SignTagPopup's tag grid, each one an item_sign TextView showing a tag
 * string. A cell gets the selected look when its tag equals an entry in the owner's selectedTags
 * list, and the plain look otherwise. Because that list is read on each bind, replacing it changes
 * the styling the next time cells are drawn.
 */
package com.zaldaria.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldaria.R;

import java.util.ArrayList;
import java.util.Iterator;

class TagAdapter extends BaseAdapter {
   private ArrayList tags;
   final SignTagPopup owner;

   public TagAdapter(SignTagPopup owner, ArrayList tags) {
      this.owner = owner;
      this.tags = tags;
   }

   /**
    * Scans linearly and returns true at the first equal entry. An empty list gives false.
    */
   private boolean isSelected(String tag) {
      Iterator iterator = this.owner.selectedTags.iterator();

      String stag;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         stag = (String)iterator.next();
      } while(!tag.equals(stag));

      return true;
   }

   public String getTagAt(int position) {
      return (String)this.tags.get(position);
   }

   @Override
   public int getCount() {
      return this.tags.size();
   }

   @Override
   public Object getItem(int position) {
      return this.getTagAt(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      TextView tagText;
      // The TextView is stored as the view's tag, so recycled cells skip findViewById.
      if(convertView == null) {
         convertView = this.owner.activity.getLayoutInflater().inflate(R.layout.item_sign, null);
         tagText = (TextView)convertView.findViewById(R.id.tag_text);
         convertView.setTag(tagText);
      } else {
         tagText = (TextView)convertView.getTag();
      }

      String tag = (String)this.tags.get(position);
      tagText.setText(tag);
      // Both branches set the background and the text colour, because a recycled cell still
      // carries the styling of the tag it showed before.
      if(!this.isSelected(tag)) {
         tagText.setBackgroundResource(R.color.tag_bg);
         tagText.setTextColor(this.owner.activity.getResources().getColor(R.color.white));
      } else {
         tagText.setBackgroundResource(R.drawable.sign_backgroud);
         tagText.setTextColor(this.owner.activity.getResources().getColor(R.color.black_transparent));
      }

      return convertView;
   }
}
