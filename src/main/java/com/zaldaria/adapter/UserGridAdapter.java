/*
 * Backs a grid of user icons built from HashMap entries with userId and userIcon keys. setUsers
 * replaces the content and may append one of two placeholder entries, addUser or defaultUser,
 * whose icons are drawable resource ids. getView loads placeholder icons from resources and real
 * users' icons through ImageLoader.
 */
package com.zaldaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;

import java.util.ArrayList;
import java.util.HashMap;

public class UserGridAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Placeholder entries with ids -1 and -2; each userIcon is a drawable resource id stored as a
	 * string.
	 */
	private HashMap defaultUser, addUser;
	
	public UserGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
		imageLoader = ImageLoader.getInstance();
		
		defaultUser = new HashMap();
		defaultUser.put("userId", "-1");
		defaultUser.put("userIcon", String.valueOf(R.drawable.rec_other_reg));
		addUser = new HashMap();
		addUser.put("userId", "-2");
		addUser.put("userIcon", String.valueOf(R.drawable.rec_other_imadd));
	}
	/**
	 * 设置好友列表
	 * speacalUid 为-1时显示全部并追加添加项，否则最多显示 speacalUid*2-1 个
	 */
	public void setUsers(ArrayList lists, int speacalUid){
		// Example: speacalUid 3 gives 5, so eight users show the first 5 plus defaultUser, while
		// five or fewer users show all of them and no placeholder. For -1 this value is unused.
		int defaultNum = speacalUid*2 - 1;   //默认显示的数量
		items.clear();
		if(speacalUid == -1){
			items.addAll(lists);
			// In the -1 case, addUser always ends the list.
			items.add(addUser);
		}else{
			if(lists.size() > defaultNum){
				for (int i = 0; i < defaultNum; i++) {
					items.add((HashMap) lists.get(i));
				}
				items.add(defaultUser);
			}else{
				items.addAll(lists);
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView userIcon;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_grid_user, null);
			userIcon = (ImageView) convertView.findViewById(R.id.grid_user_icon);
			// The tag holds the ImageView itself rather than a holder object.
			convertView.setTag(userIcon);
		}else{
			userIcon = (ImageView) convertView.getTag();
		}
		
		String userId = (String) ((HashMap)this.items.get(position)).get("userId");
		String uIcon = (String) ((HashMap)this.items.get(position)).get("userIcon");
		// Only the two placeholder ids hold resource ids. Any other userIcon goes to imageLoader.displayImage
		// unchanged.
		if(userId.equals("-1") || userId.equals("-2")){
			userIcon.setImageResource(Integer.parseInt(uIcon));
		}else{
			imageLoader.displayImage(uIcon, userIcon);
		}
		
		
		return convertView;
	}

}
