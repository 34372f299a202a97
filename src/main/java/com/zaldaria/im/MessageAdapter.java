/*
 * List adapter over an in-memory list of ChatMessage objects, drawing each row with a from or to
 * layout chosen by the message's ctype and filling the avatar through an AvatarLoader. New
 * messages go to the bottom with addItem, history pages to the top with addItems.
 */
package com.zaldaria.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 聊天信息适配器
 */
public class MessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private AvatarLoader avatarLoader;
	private ArrayList items;
	
	public MessageAdapter(Context context, AvatarLoader loader){
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
		avatarLoader = loader;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public int getLayoutResId(int itemType){
		int rid = 0;
		// The argument goes to getItemViewType, so it is a list position; ctype 0 picks
		// item_im_from and any other value item_im_to.
		switch(getItemViewType(itemType)){
		case 0 : 
			
			rid = LayoutIds.item_im_from; 
			break;
		default : 
			
			rid = LayoutIds.item_im_to;
		}
		return rid;
	}

	/**
	 * 在!!!列表!!!最底端添加一条消息
	 * @param item
	 */
	public void addItem(ChatMessage item) {
		items.add(item);
        notifyDataSetChanged();
	}
	
	/**
	 * 往列表上端添加历史记录，由后向前导入历史信息
	 * @param list
	 */
	public void addItems(ArrayList list){
		// Each element goes to index 0, so a newest-first page [c, b, a] ends up as a, b, c above
		// the existing rows.
		for(int i=0; i<list.size(); i++){
			items.add(0, (ChatMessage)list.get(i));
		}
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
	public int getItemViewType(int position) {
		return ((ChatMessage)items.get(position)).ctype;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layouid = getLayoutResId(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(layouid, null);
			holder = new ViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			// A recycled convertView keeps in its tag the holder made at its first inflation.
			holder = (ViewHolder) convertView.getTag();
		}
		ChatMessage item = (ChatMessage) getItem(position);
		holder.messageView.setText(item.content);
		// A layout may lack the avatar view, in which case the loader is not called.
		if(holder.avatarView != null){
			avatarLoader.loadAvatar(item.ctype, holder.avatarView);
		}
		holder.dateView.setText(item.createDate);
		return convertView;
	}
}
