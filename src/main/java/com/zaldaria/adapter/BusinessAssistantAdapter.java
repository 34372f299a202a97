/*
 * Feeds a list with AssistantMessage rows. Callers reset the data with clearItems or append with
 * addItems, and each call tells the list to redraw. getView inflates a row once and keeps its two
 * changing TextViews in a BusinessAssistantHolder stored as the view's tag. Recycled rows then
 * only get their content and time set again.
 */
package com.zaldaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.model.AssistantMessage;

import java.util.ArrayList;

public class BusinessAssistantAdapter extends BaseAdapter {
	/**
	 * Raw list whose entries getView casts to AssistantMessage, so anything else added through
	 * addItems fails there with a ClassCastException.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	
	public BusinessAssistantAdapter(BaseActivity activity) {
		inflater = LayoutInflater.from(activity);
		items = new ArrayList();
	}
	
	public void clearItems(){
		items.clear();
		notifyDataSetChanged();
	}
	
	public void addItems(ArrayList messages){
		items.addAll(messages);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessAssistantHolder holder = null;
		if(convertView==null){
			holder = new BusinessAssistantHolder(this);
			convertView = inflater.inflate(R.layout.item_business_assistant, null);
			holder.contentView = (TextView)convertView.findViewById(R.id.assistant_content);
			// Only the content and date views are held. The title and icon set next are the same
			// for every row, so they are set once here at inflation and kept by recycled rows.
			holder.dateView = (TextView)convertView.findViewById(R.id.assistant_date);
			((TextView)convertView.findViewById(R.id.assistant_title)).setText(R.string.remind_assistant);
			((ImageView)convertView.findViewById(R.id.assistant_icon)).setImageResource(R.drawable.icon_message_remind);
			convertView.setTag(holder);
		}else{
			holder = (BusinessAssistantHolder)convertView.getTag();
		}
		AssistantMessage item = (AssistantMessage)items.get(position);
		holder.contentView.setText(item.msgContent);
		holder.dateView.setText(item.msgTime);
		return convertView;
	}

}
