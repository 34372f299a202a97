package com.zaldaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.model.AssistantMessage;

import java.util.ArrayList;

/**
 * 加好友消息列表适配器：每行显示请求人的头像（iconRes）、“加好友小助手”标题、消息内容和时间，只作展示。
 */
public class FriendAddAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;

	public FriendAddAdapter(BaseActivity activity) {
		inflater = LayoutInflater.from(activity);
		items = new ArrayList();
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	public void addItems(ArrayList messages) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_business_assistant, null);
			((TextView) convertView.findViewById(R.id.assistant_title)).setText(R.string.add_assistant);
		}
		AssistantMessage item = (AssistantMessage) items.get(position);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.assistant_icon);
		iconView.setImageResource(R.drawable.ic_add_assistant);
		if (item.iconRes != null && !"".equals(item.iconRes)) {
			ImageLoader.getInstance().displayImage(item.iconRes, iconView);
		}
		((TextView) convertView.findViewById(R.id.assistant_content)).setText(item.msgContent);
		((TextView) convertView.findViewById(R.id.assistant_date)).setText(item.msgTime);
		return convertView;
	}

}
