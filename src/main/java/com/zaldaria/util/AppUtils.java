/*
 * Static helpers for screen measurement, lookups in string-array resources, device and network
 * details, HTML snippets for text views, MD5 hashing and background sending. Many methods reach
 * the context through SoukeApplication.getInstance(), so they need the application instance to
 * exist before they are called. The index helpers are 1-based: findArrayIndex and
 * findIndustryIndex return position plus one, and getIndustryName and getClientTypeName subtract
 * one, so a found index maps back to its name. getLocalIp uses getNetworkType to choose its path,
 * and intToIp for Wi-Fi.
 */
package com.zaldaria.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zaldaria.R;
import com.zaldaria.application.SoukeApplication;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.UUID;

public class AppUtils {

	public static int defaultLength = 15;

	/**
	 * 获取系统状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		int statusHeight = 0;
		try {
			// Reads the platform's internal dimen id by reflection. Any failure, such as a missing
			// class or field, falls to the catch below.
			Class<?> class_ = Class.forName("com.android.internal.R$dimen");
			Object object_ = class_.newInstance();
			Field field = class_.getField("status_bar_height");
			String id = field.get(object_).toString();
			int resId = Integer.parseInt(id);
			statusHeight = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			System.out.println(e);
			// Any failure yields 0, so callers always get a usable height.
			statusHeight = 0;
		}
		return statusHeight;
	}

	/** * 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds non-negative results to the nearest pixel, e.g.
		// 10.3dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Only matchStr is trimmed; array entries must match exactly. The first match wins and -1
	 * means no match. For {"A","B"} and " B " the result is 2. A null matchStr throws.
	 */
	public static int findArrayIndex(Context context, int arrayId,
			String matchStr) {
		int index = -1;
		String[] array = context.getResources().getStringArray(arrayId);
		for (int i = 0; i < array.length; i++) {
			if (matchStr.trim().equals(array[i])) {
				index = i + 1;
				break;
			}
		}
		return index;
	}

	/**
	 * Same search as findArrayIndex, fixed to t_industry; its result feeds getIndustryName.
	 */
	public static int findIndustryIndex(Context context, String matchStr) {
		int index = -1;
		String[] array = context.getResources().getStringArray(
				R.array.t_industry);
		for (int i = 0; i < array.length; i++) {
			if (matchStr.trim().equals(array[i])) {
				index = i + 1;
				break;
			}
		}
		return index;
	}

	/**
	 * Characters in 0..255 count 1 and others count 2, so "ab中" gives 4. The loop walks chars, so
	 * a character outside the BMP adds 2 for its high surrogate and 2 for its low one, 4 in all.
	 */
	public static int byteLength(String str) {
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			int code = Character.codePointAt(str, i);
			if (code >= 0 && code <= 255) {
				length++;
			} else {
				length += 2;
			}
		}
		return length;
	}

	/**
	 * 获取应用版本号
	 */
	public static String getAppVersion() {
		// Stays empty when the package lookup fails.
		String versionName = "";
		try {
			versionName = SoukeApplication.getInstance()
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(
							SoukeApplication.getInstance()
									.getApplicationContext().getPackageName(),
							0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		return versionName;

	}

	/**
	 * Expects the 1-based index from findIndustryIndex. 0, -1 or anything past the array length
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getIndustryName(int index) {
		return SoukeApplication.getInstance().getApplicationContext()
				.getResources().getStringArray(R.array.t_industry)[index - 1];

	}

	/**
	 * Same 1-based convention, on t_client_type.
	 */
	public static String getClientTypeName(Context context, int index) {
		return context.getResources().getStringArray(R.array.t_client_type)[index - 1];

	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Context context, EditText editText) {
		// Any exception, such as a null editText, is printed and swallowed, so this never throws.
		try {
			((InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * url非空时在新线程中处理url与param
	 */
	public static void sendInBackground(final String url, final String param) {
		// A null or empty url sends nothing. Otherwise HandlerSendTask runs on a new thread with
		// no handler to notify.
		if (url == null || "".equals(url)) {
			return;
		}
		new Thread(new HandlerSendTask(url, param, null)).start();
	}

	/**
	 * url为空时向handler发送what为200的消息，否则在新线程中处理url与param
	 */
	public static void sendInBackgroundWithHandler(final String url,
			final String param, Handler handler) {

		// On this path the handler must be non-null. With a url, it is passed to HandlerSendTask
		// instead.
		if (url == null || "".equals(url)) {
			Message msg = new Message();
			msg.what = 200;
			handler.sendMessage(msg);
			return;
		}
		new Thread(new HandlerSendTask(url, param, handler)).start();
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dpToPx with the same rounding, e.g. 21px at density 2.0 gives 10.5 + 0.5, so
		// 11.
		return (int) (pxValue / scale + 0.5f);
	}

	public static String getDeviceUuid() {
		final Context context = SoukeApplication.getInstance()
				.getApplicationContext();
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into "null", so the hashCode calls below never
		// see null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		// The high 64 bits come from the Android id's hash and the low 64 bits combine the device
		// and SIM hashes. The same three values always give the same UUID string.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice
				.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}

	/**
	 * textView富文本调皮数字为橙色
	 */
	public static String highlightNumber(int value) {

		// Meant for Html.fromHtml. %s with an int prints its decimal form, padded by a space on
		// each side.
		return String.format(
				"<b><font color=\"#FF9D03\"> %s </font></b>", value);
	}

	/**
	 * textView富文本调皮字体为蓝色
	 */
	public static String highlightBlue(String value) {

		// The value goes in as-is, so any markup it holds becomes part of the HTML.
		return String.format(
				"<b><font color=\"#57B9DE\"> %s </font></b>", value);
	}

	/**
	 * 判断网络通信
	 */
	public static int getNetworkType() {
		// Returns 0 with no active network or another type, 1 for Wi-Fi, 2 for mobile and 3 for
		// mobile whose extra info is "cmnet" in any case; mobile stays 0 when TextUtils.isEmpty
		// returns true for the extra info.
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) SoukeApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null value means there is no active connection.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!android.text.TextUtils.isEmpty(extraInfo)) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = 3;
				} else {
					netType = 2;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		}

		return netType;
	}

	private static String intToIp(int ip) {
		return (ip & 0xFF) + "." + (0xFF & ip >> 8) + "."
				+ (0xFF & ip >> 16) + "." + (0xFF & ip >> 24);
	}

	/**
	 * textView富文本字体为橙色
	 */
	public static String highlightOrange(String value) {

		// Same span and colour as highlightNumber, but for text.
		return String.format(
				"<b><font color=\"#FF9D03\"> %s </font></b>", value);
	}

	/**
	 * 获取系统目前IP地址
	 */
	public static String getLocalIp() {
		String ip = "";
		// Only Wi-Fi reads WifiManager. Mobile, other types and no network all scan the
		// interfaces.
		if (getNetworkType() == 1) {
			WifiManager wifiManager = (WifiManager) SoukeApplication
					.getInstance().getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (!wifiManager.isWifiEnabled()) {
				// Switches Wi-Fi on when it reports disabled, before reading the connection info.
				wifiManager.setWifiEnabled(true);
			}
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ip = intToIp(ipAddress);
		} else {
			try {
				// Every non-loopback address overwrites ip, so the last one found wins, IPv4 or
				// IPv6. With none, "" is returned.
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							ip = inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (SocketException ex) {
				// Keeps whatever address was found before the exception.
				System.out.println(ex.toString());
			}

		}
		return ip;
	}

	/**
	 * 获取用户头像缓存路径
	 */
	public static String getUserIconCachePath(String uid) {
		// No separator is inserted, so storagePath is joined directly; uid "42" gives storagePath
		// + "cache/usericon/42.ch".
		String storagePath = SoukeApplication.storagePath + "cache/usericon/";
		return storagePath + uid + ".ch";
	}

	/**
	 * 计算字符串的MD5十六进制值
	 */
	public static String md5(final String string) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, so callers need no try block.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// b & 0xFF maps negative bytes to 0..255. Values below 0x10 get a leading zero so each
			// byte gives two hex digits: 0x0A becomes "0a", and the result is always 32
			// characters.
			if ((b & 0xFF) < 0x10) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}

	/**
	 * 从文件路径解码Bitmap
	 */
	public static Bitmap decodeBitmap(String url) {
		// BitmapFactory returns null when the file can't be decoded.
		return BitmapFactory.decodeFile(url);
	}
}
