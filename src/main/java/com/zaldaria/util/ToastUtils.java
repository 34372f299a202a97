/*
 * Shows short toasts in a custom layout near the top of the screen, from a string resource, plain
 * text, or an icon plus text rendered as HTML. Each show method inflates view_toast with the
 * application context, puts the content into toast_prompt_tv and shows it with top gravity and a
 * 25px offset. Icon toasts build an <img> tag whose src is a DrawableResources field name. The
 * shared imageGetter resolves that name through resolveIcon.
 */
package com.zaldaria.util;

import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldaria.R;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.DrawableResources;

import java.lang.reflect.Field;

@SuppressWarnings("deprecation")
public class ToastUtils {

	/**
	 * Names usable as iconName; they must match DrawableResources field names.
	 */
	public static String iconPrompt = "icon_prompt";
	public static String iconRemind = "icon_remind";
	
	/**
	 * A single stateless getter shared by both icon overloads.
	 */
	private static Html.ImageGetter imageGetter = new HtmlImageGetter();

	public static void showToast(int resId) {
		View view = LayoutInflater.from(
				SoukeApplication.getInstance().getApplicationContext()).inflate(
				R.layout.view_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.toast_prompt_tv);
		tv.setText(resId);
		Toast toast = new Toast(
				SoukeApplication.getInstance().getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 25);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();

	}

	public static void showToast(String text) {
		View view = LayoutInflater.from(
				SoukeApplication.getInstance().getApplicationContext()).inflate(
				R.layout.view_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.toast_prompt_tv);
		tv.setText(text);
		Toast toast = new Toast(
				SoukeApplication.getInstance().getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 25);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();

	}

	public static void showIconToast(String iconName, int textId) {
		// The icon name goes unescaped into the src attribute. The whole string is parsed as HTML,
		// so markup in the resource text is honoured.
		String text = "  <img src='"
				+ iconName+"'> " + SoukeApplication.getInstance().getApplicationContext().getString(textId);
		Spanned html = Html.fromHtml(text, imageGetter, null);
		View view = LayoutInflater.from(
				SoukeApplication.getInstance().getApplicationContext()).inflate(
				R.layout.view_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.toast_prompt_tv);
		tv.setText(html);
		Toast toast = new Toast(
				SoukeApplication.getInstance().getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 25);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	public static void showIconToast(String iconName, String text) {
		// Two spaces follow the image here, against one in the resource-id overload.
		String content = "  <img src='"+iconName+"'>  " + text;
		Spanned html = Html.fromHtml(content, imageGetter, null);
		View view = LayoutInflater.from(
				SoukeApplication.getInstance().getApplicationContext()).inflate(
				R.layout.view_toast, null);
		TextView tv = (TextView) view.findViewById(R.id.toast_prompt_tv);
		tv.setText(html);
		Toast toast = new Toast(
				SoukeApplication.getInstance().getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 25);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();

	}

	/**
	 * Reads a public static field of that name on DrawableResources and parses its value as an
	 * int. Any failure, such as no such field or a non-numeric value, leaves 0, which is not a
	 * valid resource id.
	 */
	static int resolveIcon(String imgName) {
		int iconRes = 0;
		try {
			Field field = DrawableResources.class.getField(imgName);
			iconRes = Integer.parseInt(field.get(null).toString());
		} catch (Exception e) {
		}
		return iconRes;
	}

}
