/*
 * Holds one news item parsed from server JSON, which can be turned into a Product whose fields
 * then carry the news values under other names. Product.toNews reverses toProduct field by field,
 * so a round trip restores each field.
 */
package com.zaldaria.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 新闻实体类
 */
public class News implements Serializable {
	// 基本信息
	/** 新闻ID */
	public String newsId;
	/** 新闻标题 */
	public String title;
	/** 新闻描述 */
	public String description;
	/** 新闻时间 */
	public String date;
	/** 新闻关键字* */
	public String newsKey;
	/** 新闻图片* */
	public String picture;
	public String readTimes;
	public String zanTimes;
	public String shareTimes;

	public boolean canPraise;
	
	public String uniqueKey;

	public News() {
	}

	public News(JSONObject data) {
		newsId = data.optString("NewsId");
		title = data.optString("NewsTitle");
		description = data.optString("NewsDescription");
		date = data.optString("NewsDate");
		newsKey = data.optString("NewsKey");
		picture = data.optString("Newpic");
		readTimes = data.optString("News_rtimes");
		zanTimes = data.optString("News_ztimes");
		shareTimes = data.optString("News_stimes");
		// A canzan value of 0, or a missing key, allows praising; any other value turns it off.
		canPraise = data.optInt("canzan") == 0;
		// Appends the current time in milliseconds, so id "42" at 1000 ms gives "421000".
		uniqueKey  = newsId + System.currentTimeMillis();
	}

	/**
	 * 将新闻实体转为产品类
	 * 
	 * @return 将新闻实体转为产品类
	 */
	public Product toProduct() {
		// For example, pdoId carries the praise count and city carries uniqueKey.
		Product p = new Product();
		p.psId = newsId;
		p.pictureTitle = title;
		p.productName = description;
		p.addTime = date;
		p.competition = newsKey;
		p.picture = picture;
		p.clientCount = readTimes;
		p.pdoId = zanTimes;
		p.effect = shareTimes;
		p.canPraise = canPraise;
		p.city = uniqueKey;
		return p;
	}
}
