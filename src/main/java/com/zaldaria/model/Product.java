/*
 * Holds a product for display and lookup, filled in stages. The JSON constructor reads only the id
 * and picture, updateBasicInfo adds the favourites data, and updateDetails fills the description,
 * prices, publisher and agency fields. Prices stay strings as received. A Product can also carry a
 * News item, because toNews and News.toProduct map fields both ways. In that case fields such as
 * pdoId, effect and city hold news values.
 */
package com.zaldaria.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 产品类，主要用于展示和查询产品信息
 */
public class Product implements Serializable {

	/**
	 * Favourite-entry id from updateBasicInfo, or the praise count when the object was built by
	 * News.toProduct.
	 */
	public String pdoId;
	/** 本产品ID */
	public String psId;
	/** 添加至收藏夹的时间 */
	public String pdoTime;
	/** 联系电话*/
	public String linkPhone;

	/** 图片地址*/
	public String picture;
	/** 图集名称*/
	public String pictureTitle;
	/** 感兴趣数*/
	public String clientCount;

	/** 产品名称*/
	public String productName;
	/** 商品佣金描述*/
	public String commissionDesc;
	/** 产品描述*/
	public String productContent;
	/** 大卖点*/
	public String highlights;
	/** 市场竞争*/
	public String competition;
	/** 使用效果*/
	public String effect;

	/** 最低价格* */
	public String lowPrice;
	/** 最高价格**/
	public String highPrice;

	/** 会员最低价格* */
	public String memberLowPrice;
	/** 会员最高价格* */
	public String memberHighPrice;

	// 会员信息
	public String userIcon;
	public String userNickname;
	public int businessVStatus;
	public String introduction;
	public String area;
	public String clientGroup;
	/**
	 * City from updateDetails, or the news uniqueKey when the object was built by News.toProduct.
	 */
	public String city;
	public String linkMan;
	public String addTime;

	public boolean canPraise;

	// 代理信息
	/** 销售方式* */
	public String sellWay;
	/** 成功案例* */
	public String successOrder;
	/** 产品网址* */
	public String website;
	/** 产品规格* */
	public String specifications;
	/** 产品推广佣金* */
	public String commission;
	/** 红包数* */
	public String redPackets;
	/**
	 * A missing prednum key leaves NaN here, not 0.
	 */
	public double predNum;
	/** 可以领红包 1是0不是 * */
	public int isGetPred;
	/** 可领取次数 * */
	public int predTimes;
	/** 转发次数* */
	public int shareTimes;

	public Product() {
	}

	/**
	 * 
	 * @param picture
	 *            图片连接
	 * @param pictureTitle
	 *            图片标题
	 */
	public Product(String picture, String pictureTitle) {
		this.picture = picture;
		this.pictureTitle = pictureTitle;
	}

	/**
	 * Reads the lower-case keys psid, picture and picturetitle; every other field stays at its
	 * default.
	 */
	public Product(JSONObject data) {
		psId = data.optString("psid");
		picture = data.optString("picture");
		pictureTitle = data.optString("picturetitle");
	}

	/**
	 * 根据接口返回的JSON，更新基本信息
	 * 
	 * @param data
	 */
	public void updateBasicInfo(JSONObject data) {
		// Overwrites psId and productName, so it can run after the JSON constructor.
		pdoId = data.optString("mypdoid");
		psId = data.optString("psid");
		productName = data.optString("pname");
		pdoTime = data.optString("mypdotime");
		linkPhone = data.optString("plinkphone");
		clientCount = data.optString("client_count");
	}

	/**
	 * 根据接口返回的JSON，更新详情
	 * 
	 * @param data
	 */
	public void updateDetails(JSONObject data) {
		// Does not read psid, so the id set earlier is kept.
		productName = data.optString("pname");
		commissionDesc = data.optString("commissiondescribe");
		productContent = data.optString("pcontent");
		competition = data.optString("competition");
		effect = data.optString("peffect");
		lowPrice = data.optString("pslowprice");
		highPrice = data.optString("pshighprice");
		memberLowPrice = data.optString("pmlowprice");
		memberHighPrice = data.optString("pmhighprice");
		userNickname = data.optString("userNickname");
		userIcon = data.optString("userIcon");
		businessVStatus = data.optInt("business_v_status");
		introduction = data.optString("introduction");
		area = data.optString("parea");
		city = data.optString("city");
		// 代理信息*****************************
		redPackets = data.optString("predpackets");
		linkMan = data.optString("plinkman");
		// linkPhone is also written by updateBasicInfo, so the value from whichever update ran
		// last is kept.
		linkPhone = data.optString("plinkphone");
		addTime = data.optString("paddTime");
		highlights = data.optString("pHighlights");
		clientGroup = data.optString("pclientgroup");
		sellWay = data.optString("sellway");
		successOrder = data.optString("successorder");
		website = data.optString("website");
		specifications = data.optString("specifications");
		commission = data.optString("pcommission");
		predNum = data.optDouble("prednum");
		predTimes	= data.optInt("predtimes");
		// 1 means a red packet can be received and 0 means it cannot; a missing key gives 0.
		isGetPred = data.optInt("is_getpred");
		shareTimes = data.optInt("share_times");
	}

	/**
	 * 将产品类转换为新闻类
	 * 
	 * @return 返回新闻
	 */
	public News toNews() {
		// Reverses News.toProduct, reading each news value back from the Product field it was
		// stored in.
		News n = new News();
		n.newsId = psId;
		n.title = pictureTitle;
		n.description = productName;
		n.date = addTime;
		n.newsKey = competition;
		n.picture = picture;
		n.readTimes = clientCount;
		n.zanTimes = pdoId;
		n.shareTimes = effect;
		n.canPraise = canPraise;
		n.uniqueKey = city;
		return n;
	}
}
