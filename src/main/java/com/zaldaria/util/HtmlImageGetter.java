/*
 * Supplies images for <img> tags in toast HTML by mapping the src name to a drawable id through
 * ToastUtils.resolveIcon, then sizing it to its intrinsic bounds.
 */
package com.zaldaria.util;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.zaldaria.application.SoukeApplication;

class HtmlImageGetter implements Html.ImageGetter {

	@Override
	public Drawable getDrawable(String imgName) {
		Drawable drawable = SoukeApplication.getInstance()
				.getApplicationContext().getResources()
				.getDrawable(ToastUtils.resolveIcon(imgName));
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

}
