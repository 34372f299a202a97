/*
 * Shows SellRecord providers with avatar, nickname, date, content and a verification badge. Unlike
 * the append-style adapters, setItems replaces the whole list, so there is no cap or trimming.
 * getView inflates item_business_provider once per row and stores a ProviderHolder in the tag for
 * reuse.
 */
package com.zaldaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.model.SellRecord;

import java.util.ArrayList;

public class ProviderAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;

	public ProviderAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		items = new ArrayList();
	}

	/**
	 * Clears before copying, so the adapter holds only the given list's entries, in their order.
	 * An empty list leaves it empty and still triggers a redraw.
	 */
	public void setItems(ArrayList providerList) {
		items.clear();
		items.addAll(providerList);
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
		ProviderHolder holder = null;
		if (convertView == null) {
			holder = new ProviderHolder(this);
			convertView = inflater.inflate(R.layout.item_business_provider, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.provider_item_icon);//头像
			holder.nameView = (TextView) convertView.findViewById(R.id.provider_name);//提供人
			holder.dateView = (TextView) convertView.findViewById(R.id.provider_date);//提供时间
			holder.businessNameView = (TextView) convertView.findViewById(R.id.provider_business_name);//提供项目名
			holder.authBadge=(ImageView) convertView.findViewById(R.id.authentication_iv);// 商户认证 or 个人认证
			convertView.setTag(holder);
		}else{
			holder = (ProviderHolder)convertView.getTag();
		}
		
		SellRecord provider = (SellRecord)items.get(position);
		holder.nameView.setText(provider.userNickname);
		holder.dateView.setText(provider.getDate);
		holder.businessNameView.setText(provider.getContent());
		// The avatar is requested on every bind, including recycled rows, so the image view is
		// pointed at the current provider's icon.
		ImageLoader.getInstance().displayImage(provider.userIcon, holder.iconView);
		
		// The merchant badge takes priority over the individual one. The GONE branch hides a badge
		// left on a recycled row when neither flag is set.
		if (provider.businessVerified) {
			holder.authBadge.setVisibility(View.VISIBLE);
			holder.authBadge.setImageResource(R.drawable.icon_authentication_merchant);
		} else if(provider.personalVerified) {
			holder.authBadge.setVisibility(View.VISIBLE);
			holder.authBadge.setImageResource(R.drawable.icon_authentication_individual);
		}else{
			holder.authBadge.setVisibility(View.GONE);
		}
		return convertView;
	}

}
