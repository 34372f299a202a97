/*
 * Holds one withdrawal entry read from JSON, with both time strings shortened for display.
 */
package com.zaldaria.model;

import org.json.JSONObject;

public class WithdrawRecord {
	public String applyTime;
	public String orderNumber;
	public String orderTime;
	public String alipayAccount;
	public int status;
	
	public WithdrawRecord() {}
	public WithdrawRecord(JSONObject json) {
		applyTime = json.optString("atime");
		// A value longer than four characters loses its last three, so a 19-character value keeps
		// its first 16. Values of four or fewer characters, including a missing key's "", stay
		// unchanged.
		if(applyTime.length()>4) applyTime = applyTime.substring(0, applyTime.length()-3);
		orderNumber = json.optString("number");
		orderTime = json.optString("otime");
		if(orderTime.length()>4) orderTime = orderTime.substring(0, orderTime.length()-3);
		alipayAccount = json.optString("alipayAccount");
		status = json.optInt("status");
	}
	
}
