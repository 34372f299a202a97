/*
 * Backs the message list, where each AssistantMessage row is either an assistant entry
 * (assistantType not -1) or a chat entry (-1). getView binds the title, content, unread badge and
 * icon, then attaches listeners. Assistant rows get a NewsClickListener; chat rows get a
 * NewsChatClickListener plus a NewsLongClickListener whose menu can delete the row. The
 * package-private fields are shared with those listeners, which clear unread counts, open the
 * menu, delete through imManager and remove items.
 */
package com.zaldaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.im.ChatDao;
import com.zaldaria.model.AssistantMessage;
import com.zaldaria.widgets.ChooseDialog;
import com.zaldaria.widgets.CircleImageView;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Package-private so DeleteNewsListener can remove the deleted row from it.
	 */
	ArrayList items;
	ChatDao imManager;
	/**
	 * Set by NewsLongClickListener when its menu opens and dismissed by DeleteNewsListener.
	 */
	ChooseDialog menuDialog;
	/**
	 * The click listeners use it to start activities.
	 */
	BaseActivity activity;
	private ImageLoader imageLoader;
	
	public NewsAdapter(BaseActivity activity){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		items = new ArrayList();
		imageLoader = ImageLoader.getInstance();
		imManager = new ChatDao(activity);
	}
	
	public void clear(){
		items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Appends with no size cap and refreshes.
	 */
	public void addItems(ArrayList lists){
		this.items.addAll(lists);
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;
		if(convertView == null){
			holder = new NewsViewHolder(this);
			convertView = inflater.inflate(R.layout.item_news, null);
			holder.logoView = (CircleImageView) convertView.findViewById(R.id.item_news_logo);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_news_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.item_news_content);
			holder.tagCountView = (TextView) convertView.findViewById(R.id.item_news_tag_count);
			
			convertView.setTag(holder);
		}else{
			holder = (NewsViewHolder) convertView.getTag();
		}
		AssistantMessage news = (AssistantMessage) items.get(position);
		holder.titleView.setText(news.displayName);
		holder.contentView.setText(news.msgContent);
		// For assistant entries, iconRes holds a drawable resource id as a string. unreadCount is shown
		// as the badge number and is hidden when it is 0 or less.
		if(news.assistantType!=-1){
			if(news.unreadCount>0){
				holder.tagCountView.setVisibility(View.VISIBLE);
			}else{
				holder.tagCountView.setVisibility(View.GONE);
			}
			holder.tagCountView.setText(news.unreadCount+"");
			// Integer.parseInt throws NumberFormatException on a null or non-numeric iconRes.
			holder.logoView.setImageResource(Integer.parseInt(news.iconRes));
			
			// Assistant rows hide the content line when msgContent is null or empty; chat rows
			// always show it.
			if(news.msgContent!=null&&!"".equals(news.msgContent)){
				holder.contentView.setVisibility(View.VISIBLE);
			}else{
				holder.contentView.setVisibility(View.GONE);
			}
			// Clears any long-click listener a recycled chat row may still carry, so an assistant
			// row cannot be deleted by long press.
			convertView.setOnLongClickListener(null);
			convertView.setOnClickListener(new NewsClickListener(this,news));
		}else{
			// Chat entries load iconRes through imageLoader.displayImage and open the chat on tap. A long
			// press offers deletion.
			imageLoader.displayImage(news.iconRes, holder.logoView);
			holder.contentView.setVisibility(View.VISIBLE);
			if(news.unreadCount>0){
				holder.tagCountView.setVisibility(View.VISIBLE);
			}else{
				holder.tagCountView.setVisibility(View.GONE);
			}
			holder.tagCountView.setText(news.unreadCount+"");
			convertView.setOnClickListener(new NewsChatClickListener(this,news));
			// The row position is captured now, and DeleteNewsListener later uses it to remove the
			// item.
			convertView.setOnLongClickListener(new NewsLongClickListener(this,news,position));
		}
		
		return convertView;
	}
}
