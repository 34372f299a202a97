/*
 * Holds one record of a member taking up a sales opportunity. The JSON constructor parses the
 * record, and updateVerification adds the verification flags later. The private content text is
 * stored with each <br /> turned into a newline.
 */
package com.zaldaria.model;

import com.zaldaria.util.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 销售记录，认可该商业机会的记录。
 */
public class SellRecord implements Serializable {

	/** 领取者ID */
	public String userId;
	/** 领取者昵称 */
	public String userNickname;
	/** 用户头像 */
	public String userIcon;
	/** 领取者类别 */
	public String callingName;
	/** 认可该销售机会日期 */
	public String getDate;
	/** 认可该销售机会内容 */
	private String content;
	/** 认可该销售机会金额 */
	public String getMoney;
	/** 客户电话 */
	public String clientPhone;
	/** 客户名称 */
	public String clientName;
	/** 是否付费了。 1付费，0未付费 */
	public int isPay;
	public String sellxsGetId;

	/** 个人认证状态是否为1（通过） */
	public boolean personalVerified;
	/** 企业认证状态是否为1（通过） */
	public boolean businessVerified;

	public SellRecord() {

	}

	/**
	 * 使用Json初始化对象
	 * 
	 * @param data
	 */
	public SellRecord(JSONObject data) {
		userId = data.optString("userId");
		userNickname = data.optString("userNickname");
		userIcon = data.optString("userIcon");
		// userCalling arrives as an int code and is passed to AppUtils.getIndustryName, whose
		// returned string is stored; a missing key passes 0.
		callingName = AppUtils.getIndustryName(data.optInt("userCalling"));
		getDate = data.optString("sellxsGetDate");
		content = data.optString("sellxsGetContent").replace("<br />", "\n");
		getMoney = data.optString("sellxsGetMoney");
		clientPhone = data.optString("sellxsGetclientPhone");
		clientName = data.optString("sellxsGetclientName");
		// 1 means paid and 0 unpaid; a missing key also reads as 0.
		isPay = data.optInt("isPay");
		sellxsGetId = data.optString("sellxsgetId");
	}

	public String getContent() {
		return content;
	}
	
	/**
	 * 根据接口返回的标志，更新认证状态 <br>
	 * 
	 * @param data
	 */
	public void updateVerification(JSONObject data) {
		// Each flag is true only when its status is exactly 1.
		personalVerified = (data.optInt("personal_v_status") == 1) ? true : false;
		businessVerified = (data.optInt("business_v_status") == 1) ? true : false;
	}
}
