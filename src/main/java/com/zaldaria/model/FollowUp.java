/*
 * Holds one follow-up record of a sale. The JSON constructor fills the record itself, and
 * updateSellInfo then adds the related sale, client and follow-up method. updateSellInfo
 * overwrites stageName, nextFollowDate and nextFollowContent with the sale's values. The two
 * private text fields are stored with each <br /> turned into a newline.
 */
package com.zaldaria.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 跟进记录实体类
 */
public class FollowUp implements Serializable {
	/** 跟进记录ID */
	public String followId;
	/** 跟进记录标题 */
	public String followTitle;
	/** 跟进日期 */
	public String followDate;
	/** 跟进阶段 */
	public String stageName;
	/** 跟进联系人 */
	public String clientLinkMan;
	/** 下次跟进日期 */
	public String nextFollowDate;
	/** 跟进记录内容 */
	private String followContent;
	/** 下次跟进联系内容 */
	private String nextFollowContent;

	/** 跟进方式名称 */
	public String followTypeName;
	/** 销售名称 */
	public String sellName;
	/** 销售机会ID */
	public String sellId;
	/** 客户ID */
	public String clientsId;
	/** 客户名称 */
	public String clientsName;

	public FollowUp() {

	}

	public FollowUp(JSONObject data) {
		followId = data.optString("followId");
		followTitle = data.optString("followTitle");
		followDate = data.optString("followDate");
		followContent = data.optString("followContent").replace("<br />", "\n");
		stageName = data.optString("stageName");
		clientLinkMan = data.optString("clientLinkMan");
		nextFollowDate = data.optString("nextFollowDate");
		// A missing key gives an empty string, so the getter returns "" rather than null after
		// parsing.
		nextFollowContent = data.optString("nextFollowContent").replace(
				"<br />", "\n");
	}

	public String getFollowContent() {
		return followContent;
	}

	public void updateSellInfo(JSONObject data) {
		sellName = data.optString("sellName");
		// This key is spelled followtypeName, with a lowercase t.
		followTypeName = data.optString("followtypeName");
		stageName = data.optString("stageName");
		nextFollowDate = data.optString("nextFollowDate");
		nextFollowContent = data.optString("nextFollowContent").replace(
				"<br />", "\n");
		sellId = data.optString("sellId");
		clientsId = data.optString("clientsId");
		clientsName = data.optString("clientsName");

	}

	public String getNextFollowContent() {
		return nextFollowContent;
	}

}
