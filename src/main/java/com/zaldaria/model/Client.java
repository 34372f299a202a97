/*
 * Holds a customer record filled from several server JSON shapes. The constructor reads a list
 * item, updateClient adds contact details and notes, updateCompany maps a company record with com*
 * keys onto the same fields, and updateStage records the current follow-up stage. Each method
 * overwrites only the fields it names, so an object can be filled in steps. Note text in content
 * has each <br /> turned into a newline.
 */
package com.zaldaria.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 客户类
 */
public class Client implements Serializable {
	public String clientsName;
	public String ucId;

	public String linkMan;

	public String mobile;
	public String phone;
	public int clientType;

	public String clientAddress;
	public String clientEmail;

	public String clientQq;

	private String content;

	public String addTime;

	public String stageName;

	public Client() {
	}

	/**
	 * 使用ucid和客户名，初始化客户实体
	 * 
	 * @param ucId
	 *            用户的ucId
	 * @param name
	 *            用户的名称
	 */
	public Client(String ucId, String name) {
		this.ucId = ucId;
		this.clientsName = name;
	}

	/**
	 * 初始化客户基本的实体参数
	 * 
	 * @param data
	 *            服务器返回的客户JSON
	 */
	public Client(JSONObject data) {
		ucId = data.optString("ucId");
		clientsName = data.optString("clientsName");
		// 联系人
		linkMan = data.optString("clientLinkMan");
		// 联系人手机
		mobile = data.optString("clientMobileTel");
		phone = data.optString("clientsPhone");
		// 客户类型
		clientType = data.optInt("clientType");
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		// content must not be null, because replace is called on it.
		this.content = content.replace("<br />", "\n");
	}

	/**
	 * 使用JSON更新客户的某些属性
	 * 
	 * @param data
	 *            JSON数据
	 */
	public void updateClient(JSONObject data) {
		// ucId is not read here, so the id set at construction is kept.
		clientsName = data.optString("clientsName");
		// 联系人
		linkMan = data.optString("clientLinkMan");
		// 联系人手机
		mobile = data.optString("clientMobileTel");
		phone = data.optString("clientsPhone");
		// 客户类型
		clientType = data.optInt("clientType");
		// 客户地址
		clientAddress = data.optString("clientsAddress");
		// 电子邮箱
		clientEmail = data.optString("clientsEmail");
		clientQq = data.optString("clientQQ");
		content = data.optString("clientsContent").replace("<br />", "\n");
	}

	/**
	 * 客户列表的摘要信息，内容为：客户名+联系人+联系人手机+联系人固定电话
	 * 
	 * @return 返回客户的联系信息摘要
	 */
	public String getContactSummary() {
		// Joins the non-empty parts with '+'. Example: name "North", empty linkMan, mobile "123",
		// phone "456" gives "North+123+456"; with an empty name and linkMan "L" the result starts
		// with "+L".
		StringBuilder res = new StringBuilder("");
		if (clientsName != null && clientsName.length() > 0)
			res.append(clientsName);
		if (linkMan != null && linkMan.length() > 0)
			res.append("+" + linkMan);
		if (mobile != null && mobile.length() > 0)
			res.append("+" + mobile);
		if (phone != null && phone.length() > 0)
			res.append("+" + phone);
		return res.toString();
	}

	/**
	 * 使用公司信息的JSON更新客户属性，客户类型设为1
	 * 
	 * @param data
	 */
	public void updateCompany(JSONObject data) {
		// ucId is replaced by comId, so after this call the id refers to the company record.
		ucId = data.optString("comId");
		clientsName = data.optString("comName");
		// 联系人
		linkMan = data.optString("comLinkMan");
		// 联系人手机
		mobile = data.optString("comMobileTel");
		phone = data.optString("comPhone");
		// 客户地址
		clientAddress = data.optString("comAddress");
		// 电子邮箱
		clientEmail = data.optString("comEmail");
		clientQq = data.optString("comQQ");
		// 客户类型
		clientType = 1;
	}

	/**
	 * 更新客户当前的跟进阶段
	 * 
	 * @param data
	 */
	public void updateStage(JSONObject data) {
		// Also overwrites ucId and clientsName; missing keys leave them empty.
		ucId = data.optString("ucId");
		clientsName = data.optString("clientsName");
		stageName = data.optString("stageName");
		addTime = data.optString("addTime");
	}

}
