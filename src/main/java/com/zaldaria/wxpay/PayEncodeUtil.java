/*
 * Base64-encodes bytes as one line, because NO_WRAP adds no line breaks.
 */
package com.zaldaria.wxpay;

import android.util.Base64;

/**
 * 支付参数编码：Base64编码
 */
public class PayEncodeUtil {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
