/*
 * Caches the avatar, date and message views of one chat row so MessageAdapter can refill a
 * recycled row without looking them up again; a layout without mine_icon leaves avatarView null.
 */
package com.zaldaria.im;

import android.view.View;
import android.widget.TextView;

import com.zaldaria.im.widgets.ImCircleImageView;

// 创建一个Holder对象，用于：ListView的适配器中使用
class ViewHolder {
	final MessageAdapter adapter;
	ImCircleImageView avatarView;
	TextView dateView, messageView;

	public ViewHolder(MessageAdapter adapter, View convertView) {
		this.adapter = adapter;
		this.avatarView = (ImCircleImageView) convertView.findViewById(ViewIds.mine_icon);
		this.messageView = (TextView) convertView.findViewById(ViewIds.text_message);
		this.dateView = (TextView) convertView.findViewById(ViewIds.text_date);
	}
}
