/*
 * Opens PhotoAlbumActivity on click with the activity's businessLicensePic as the album's only
 * picture, shown first.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.view.View;

class AlbumClickListener2 implements View.OnClickListener {

	final AuthenticMerchantActivity activity;

	AlbumClickListener2(AuthenticMerchantActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PhotoAlbumActivity.class);
		// A one-element array, so the album holds just this picture; the index 0 below points at
		// it.
		intent.putExtra("photo_urls", new String[] { activity.businessLicensePic });// 传递的图片路径集合
		intent.putExtra("index", 0);// 传递的开始图片index
		activity.startActivity(intent);
	}

}
