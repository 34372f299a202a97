/*
 * List adapter for HomeNewsActivity that keeps News items in one list and binds each one to an
 * item_news row. Callers replace the content with clear() and then addItems(), and each of these
 * refreshes the list at once. getNews() and getItem() return the same element.
 */
package com.zaldaria.activites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.model.News;
import com.zaldaria.util.ServerUrls;

import java.util.ArrayList;

/**
 * 销售助手新闻列表适配器（item_news：图片、标题、描述）
 */
class HomeNewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list in which every element must be a News, because getView and getNews cast without
	 * checking.
	 */
	private ArrayList items = new ArrayList();

	HomeNewsAdapter(HomeNewsActivity activity) {
		inflater = LayoutInflater.from(activity);
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void addItems(ArrayList lists) {
		items.addAll(lists);
		notifyDataSetChanged();
	}

	public News getNews(int position) {
		return (News) items.get(position);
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
			convertView = inflater.inflate(R.layout.item_news, null);
		}
		// Views are looked up on every call, with no holder. The tag-count view is hidden each
		// time, and the picture URL goes through ServerUrls.of first.
		News news = (News) items.get(position);
		((TextView) convertView.findViewById(R.id.item_news_title)).setText(news.title);
		((TextView) convertView.findViewById(R.id.item_news_content)).setText(news.description);
		convertView.findViewById(R.id.item_news_tag_count).setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(ServerUrls.of(news.picture),
				(ImageView) convertView.findViewById(R.id.item_news_logo));
		return convertView;
	}
}
