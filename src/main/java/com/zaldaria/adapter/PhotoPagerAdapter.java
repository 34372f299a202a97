/*
 * Pages through a fixed set of image URLs for a ViewPager, one PhotoView page each. The URLs are
 * copied into a list at construction. instantiateItem inflates a page, starts ImageLoader on its
 * PhotoView and adds it to the container. destroyItem removes that same view object.
 */
package com.zaldaria.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldaria.R;
import com.zaldaria.widgets.photo.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter implements Serializable {
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ArrayList photoUrls;
	
	public PhotoPagerAdapter(Activity activity,String[] images) {
		inflater = activity.getLayoutInflater();
		imageLoader = ImageLoader.getInstance();
		photoUrls = new ArrayList();
		for(int i=0; i<images.length; i++){
			photoUrls.add(images[i]);
		}
	}

	@Override
	public int getCount() {
		return photoUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison
		// matches a page to its key.
		return view==object;
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.item_dctiviets, null);
		PhotoView imageView = (PhotoView) view.findViewById(R.id.photo);
		imageLoader.displayImage((String)photoUrls.get(position), imageView);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

}
