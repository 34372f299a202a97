/*
 * Holds a sales lead built from a list response by the JSON constructor and enriched by
 * updateUser, updateDetails and updateVerification. Each method overwrites only its named fields.
 * updateDetails adds overDate and refreshes the list fields but leaves sellxsContent and
 * userNickname as they were. Content is kept as received, with no <br /> conversion.
 */
package com.zaldaria.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 销售线索实体类
 */
public class SellLead implements Serializable {

	/** 销售线索状态 */
	public String leadStatus;

	/** 销售信息ID */
	public String sellxsId;
	/** 销售信息标题 */
	public String sellxsName;
	/** 销售信息的金额 */
	public Integer infoMoney;
	/** 销售信息发布日期 */
	public String sellxsDate;
	/** 机会区域 */
	public String sellArea;
	/** 销售信息内容 */
	public String sellxsContent;

	/**
	 * 线索来源 ”1”:是销售机会转过来的 ， “2”:是线索市场购买的
	 */
	public String leadSource;

	/** 领取有效期 */
	public String overDate;

	/** 发布会员昵称 */
	public String userNickname;
	/** 发布着头像 */
	public String userIcon;
	/** 发布者行业 */
	public String callingName;
	/** 机会区域 */
	public String leadArea;
	/** 线索等级 */
	public int leadLevel;

	/** 是否个人认证 */
	public boolean personalVerified;
	/** 是否企业认证 */
	public boolean businessVerified;

	public SellLead() {

	}

	/**
	 * 使用Json初始化对象<br>
	 * 主要用于构建销售线索列表
	 * 
	 * @param data
	 *            获取销售线索列表是传过来的json
	 */
	public SellLead(JSONObject data) {
		sellxsId = data.optString("sellxsId");
		sellxsName = data.optString("sellxsName");
		// optInt gives 0 for a missing key and the value is boxed, so infoMoney is 0 rather than
		// null after parsing.
		infoMoney = data.optInt("sellxsInfoMoney");
		sellxsDate = data.optString("sellxsDate");
		sellxsContent = data.optString("sellxsContent");
		callingName = data.optString("CallingName");
		sellArea = data.optString("sellxsArea");
		userNickname = data.optString("userNickname");
	}

	public void updateUser(JSONObject data) {
		userNickname = data.optString("userNickname");
		userIcon = data.optString("userIcon");
		// Reads the same sellxsArea key as sellArea, so both area fields hold the same value once
		// both calls have run.
		leadArea = data.optString("sellxsArea");
	}

	/**
	 * 根据接口返回的JSON数据<br>
	 * 更新销售线索内容
	 * 
	 * @param data
	 */
	public void updateDetails(JSONObject data) {
		sellxsId = data.optString("sellxsId");
		sellxsName = data.optString("sellxsName");
		infoMoney = data.optInt("sellxsInfoMoney");
		sellArea = data.optString("sellxsArea");
		overDate = data.optString("sellxsOverDate");
		sellxsDate = data.optString("sellxsDate");

		callingName = data.optString("CallingName");
	}

	/**
	 * 根据接口返回的标志，判断是否个人认证、企业认证。<br>
	 * 
	 * @param data
	 */
	public void updateVerification(JSONObject data) {
		personalVerified = (data.optInt("personal_v_status") == 1) ? true : false;
		businessVerified = (data.optInt("business_v_status") == 1) ? true : false;
	}
}
