/*
 * One instance per friend row serves as the row's long-click handler and also as the click handler
 * of the menu it opens. The menu is stored in adapter.loadingDialog so that onClick can close it.
 * onClick writes pendingPosition before it calls deleteFriend with the friend's id.
 */
package com.zaldaria.adapter;

import android.view.View;

import com.zaldaria.R;
import com.zaldaria.model.Friend;
import com.zaldaria.widgets.ChooseDialog;

import java.util.HashMap;

/**
 * 长按好友：弹出只有“删除”一项的菜单，点它删除该好友（成功后移除这一行）。
 */
class FriendItemLongClickListener implements View.OnLongClickListener, View.OnClickListener {

	final FriendListAdapter adapter;

	private final int position;

	private final Friend friend;

	FriendItemLongClickListener(FriendListAdapter adapter, int position, Friend friend) {
		this.adapter = adapter;
		this.position = position;
		this.friend = friend;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onLongClick(View v) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("strid", R.string.message_delete);
		map.put("listener", this);
		adapter.loadingDialog = new ChooseDialog(adapter.activity, new HashMap[] { map });
		adapter.loadingDialog.show();
		// Returning true consumes the long press, so no normal click follows for the row.
		return true;
	}

	/**
	 * 菜单里的删除：关闭菜单，记下行号，请求删除好友。
	 */
	@Override
	public void onClick(View v) {
		adapter.loadingDialog.dismiss();
		adapter.pendingPosition = position;
		adapter.deleteFriend(friend.friendId);
	}
}
