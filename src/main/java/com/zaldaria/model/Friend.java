/*
 * Holds a member shown in the friend list. The JSON constructor fills the basic fields.
 * updateDetail later adds contact and profile fields and sets detailLoaded, and updateVerification
 * sets the two verification flags from a separate response. Callers can check detailLoaded to see
 * whether details have been applied yet.
 */
package com.zaldaria.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 会员类
 * 
 */
public class Friend implements Serializable {

	// 基本信息
	/** 会员ID */
	public String friendId;
	/** 是否加载了详细信息，false代表没有 */
	public boolean detailLoaded = false;
	public String nickname;
	/** 行业 */
	public String callingName;
	public String userIcon;
	/** 未读消息总数 */
	public int unreadCount;
	public String userAccount;

	// 详细信息
	/** 城市 */
	public String userArea;
	/** 手机 */
	public String userPhone;
	/** QQ */
	public String userQq;
	public String userEmail;
	/** 签名 */
	public String userSign;

	/** 是否个人认证 */
	public boolean personalVerified;
	/** 是否企业认证 */
	public boolean businessVerified;

	public Friend() {

	}

	/**
	 * 初始化会员基本的实体参数
	 * 
	 * @param data
	 *            服务器返回的会员JSON
	 */
	public Friend(JSONObject data) {
		friendId = data.optString("friendId");
		nickname = data.optString("userNickname");
		callingName = data.optString("CallingName");
		userIcon = data.optString("userIcon");
		// A missing unreadmsgcount key gives 0.
		unreadCount = data.optInt("unreadmsgcount");
		userAccount = data.optString("userAccount");
	}

	/**
	 * 使用JSON更新会员详情
	 * 
	 * @param data
	 *            JSON数据
	 */
	public void updateDetail(JSONObject data) {
		nickname = data.optString("userNickname");
		callingName = data.optString("CallingName");
		userAccount = data.optString("userAccount");
		userArea = data.optString("userArea");
		userPhone = data.optString("userPhone");
		userQq = data.optString("userQq");
		userEmail = data.optString("userEmail");
		userSign = data.optString("userSign");
		// Set only here, so the flag turns true once any detail JSON has been applied, even if its
		// keys were missing.
		detailLoaded = true;
	}

	/**
	 * 根据接口返回的标志，判断是否个人认证、企业认证。<br>
	 * 
	 * @param data
	 */
	public void updateVerification(JSONObject data) {
		// Only a status of exactly 1 counts as verified; 0, 2 or a missing key all give false.
		personalVerified = (data.optInt("personal_v_status") == 1) ? true : false;
		businessVerified = (data.optInt("business_v_status") == 1) ? true : false;
	}
}
