/*
 * Holds a sales opportunity built in steps from several responses. The JSON constructor fills a
 * list row, and updateSellDetail refreshes the content, money and area fields for the detail view.
 * updateClient, updateUser and updateVerification add the linked client, the publisher and the
 * verification flags, and updateSellDate resets the id, title and date. Each call overwrites only
 * its own fields. Content text is private and stored with each <br /> turned into a newline.
 */
package com.zaldaria.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 销售信息实体类
 */
public class SellInfo implements Serializable {
	/** 销售信息状态 */
	public int sellFlag;
	/** 销售信息ID */
	public String sellId;
	/** 销售信息标题 */
	public String sellName;
	/** 销售信息阶段 */
	public String stageName;
	/** 销售信息发布日期 */
	public String sellDate;
	/** 销售信息的金额 */
	public Integer sellInfoMoney;
	/** 销售信息客户手机 */
	public String clientCalling;
	/** 销售机会对应的客户ID */
	public String clientsId;
	/** 销售机会对应的客户名称 */
	public String clientsName;
	/** 销售机会内容 */
	private String sellContent;
	/** 销售机会的金额 */
	public String sellMoney;
	public String sellCode;
	public String fromName;
	// 发布者信息
	/** 发布信息会员昵称 */
	public String userNickname;
	/** 用户头像 */
	public String userIcon;
	public String callingName;
	public String userArea;
	public String sellNote;
	public String sellCategory;

	public String sellCoopName;
	/** 机会区域 */
	public String sellArea;
	public String sellCoopCalling;
	public int sellLevel;

	/** 是否个人认证 */
	public boolean personalVerified;
	/** 是否企业认证 */
	public boolean businessVerified;

	public SellInfo() {

	}

	/**
	 * 使用Json初始化对象<br>
	 * 主要用于构建销售机会列表
	 * 
	 * @param data
	 *            获取销售机会列表是传过来的json
	 */
	public SellInfo(JSONObject data) {
		sellId = data.optString("sellId");
		sellName = data.optString("sellName");
		stageName = data.optString("stageName");
		sellDate = data.optString("sellDate");
		sellContent = data.optString("sellContent").replace("<br />", "\n");
		sellFlag = data.optInt("sellflag");
		// optInt gives 0 for a missing key and the value is boxed, so the Integer is 0 rather than
		// null after parsing; it is null only on a default-constructed object.
		sellInfoMoney = data.optInt("sellInfoMoney");
		// The list JSON names the phone sellCalling while the detail JSON uses clientsColling;
		// both end up in clientCalling.
		clientCalling = data.optString("sellCalling");
		sellMoney = data.optString("sellMoney");
	}

	public String getContent() {
		return sellContent;
	}

	/**
	 * content must not be null, because replace is called on it.
	 */
	public void setContent(String content) {
		sellContent = content.replace("<br />", "\n");
	}

	/**
	 * 更新客户信息
	 * 
	 * @param data
	 */
	public void updateClient(JSONObject data) {
		clientsId = data.optString("clientsId");
		clientsName = data.optString("clientsName");
	}

	/**
	 * 更新销售机会里面发布会员的内容。
	 * 
	 * @param data
	 */
	public void updateUser(JSONObject data) {
		userNickname = data.optString("userNickname");
		callingName = data.optString("CallingName");
		userIcon = data.optString("userIcon");
		// userArea is read from the sellArea key, while updateSellDetail fills sellArea from the
		// area key.
		userArea = data.optString("sellArea");
	}

	/**
	 * 根据接口返回的JSON数据，更新销售信息内容、销售方信息。
	 * 
	 * @param data
	 */
	public void updateSellDetail(JSONObject data) {
		sellId = data.optString("sellId");
		sellName = data.optString("sellName");
		stageName = data.optString("stageName");
		sellContent = data.optString("sellContent").replace("<br />", "\n");
		sellFlag = data.optInt("sellflag");
		fromName = data.optString("fromName");
		sellMoney = data.optString("sellMoney");
		sellInfoMoney = data.optInt("sellInfoMoney");
		clientCalling = data.optString("clientsColling");
		sellArea = data.optString("area");
	}

	/**
	 * 更新销售信息的ID、标题和日期
	 * 
	 * @param data
	 */
	public void updateSellDate(JSONObject data) {
		sellId = data.optString("sellId");
		sellName = data.optString("sellName");
		sellDate = data.optString("sellDate");
	}

	/**
	 * 根据接口返回的标志，判断是否个人认证、企业认证。<br>
	 * 
	 * @param data
	 */
	public void updateVerification(JSONObject data) {
		// Only a status of 1 sets a flag true; a missing key gives 0 and false.
		personalVerified = (data.optInt("personal_v_status") == 1) ? true : false;
		businessVerified = (data.optInt("business_v_status") == 1) ? true : false;
	}

}
