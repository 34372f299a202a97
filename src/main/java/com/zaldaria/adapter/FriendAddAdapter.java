/*
 * Reuses BusinessAssistantAdapter's item storage but draws its own item_business_assistant rows
 * for AssistantMessage entries.
 */
package com.zaldaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.model.AssistantMessage;

/**
 * 加好友消息列表适配器（列表同业务助手）：每行显示请求人的头像（iconRes）、“加好友小助手”标题、消息内容和时间，只作展示。
 */
public class FriendAddAdapter extends BusinessAssistantAdapter {
	private LayoutInflater inflater;

	public FriendAddAdapter(BaseActivity activity) {
		super(activity);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The title is the same for every row, so it is set only when a row is first inflated
			// and stays when the view is recycled.
			convertView = inflater.inflate(R.layout.item_business_assistant, null);
			((TextView) convertView.findViewById(R.id.assistant_title)).setText(R.string.add_assistant);
		}
		AssistantMessage item = (AssistantMessage) getItem(position);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.assistant_icon);
		// The icon is reset to the default first, so a row without iconRes shows the default
		// instead of an avatar left over from a recycled row.
		iconView.setImageResource(R.drawable.ic_add_assistant);
		if (item.iconRes != null && !"".equals(item.iconRes)) {
			ImageLoader.getInstance().displayImage(item.iconRes, iconView);
		}
		((TextView) convertView.findViewById(R.id.assistant_content)).setText(item.msgContent);
		((TextView) convertView.findViewById(R.id.assistant_date)).setText(item.msgTime);
		return convertView;
	}

}
