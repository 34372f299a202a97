/*
 * Caches the signed-in user's profile in static fields backed by the SharedPreferences from
 * SoukeApplication.getUserPrefs(). Each setter commits its value to one preference key and then
 * updates the field. updateFromJson overwrites the profile fields from a server JSON object and
 * commits them with a single editor. Getters load lazily: a string field that is null, empty or
 * "null", or a number equal to 0, is reread from preferences on every call. A real zero or empty
 * value therefore costs a preferences read each time. The static fields have no synchronization,
 * so they are shared by every thread.
 */
package com.zaldaria.model;

import android.content.SharedPreferences;

import com.zaldaria.application.SoukeApplication;

import org.json.JSONObject;

public class UserInfo {
	private static String userId;
	private static String userAccount;
	private static String userNick;
	private static String userIcon;
	/**
	 * The icon path is set only through setIconPath; updateFromJson leaves it untouched.
	 */
	private static String userIconPath;
	private static String userName;
	private static int userSex;
	private static String userBirthday;
	private static String userPhone;
	private static String userEmail;
	private static String userQq;
	private static String userIndustry;
	private static String userProvince;
	private static String userCity;
	/**
	 * Kept in preferences as a string, not a float, so setIntegral, updateFromJson and getIntegral
	 * convert it.
	 */
	private static double userIntegral;//现有积分
	private static int clientCount;
	private static int businessCount;
	private static int borderCount;
	private static int visitCount;
	private static int serviceState;
	private static String signature;
	private static int inviteNum;
	private static int personalVStatus;
	private static int businessVStatus;
	private static int friendCount;
	private static int points;
	
	/**
	 * Returns "" when neither the field nor the "user_id" preference holds a value.
	 */
	public static String getUserId() {
		if(userId==null || "".equals(userId) || "null".equals(userId)){
			userId = SoukeApplication.getUserPrefs().getString("user_id", "");
		}
		return userId;
	}

	public static void setIntegral(double userIntegral) {
		// A double becomes its decimal text, so 12.5 is stored as "12.5" for getIntegral to parse.
		SoukeApplication.getUserPrefs().edit().putString("user_integral", userIntegral+"").commit();
		UserInfo.userIntegral = userIntegral;
	}

	public static void setSex(int sex){
		SoukeApplication.getUserPrefs().edit().putInt("user_sex", sex).commit();
		UserInfo.userSex = sex;
	}
	public static void setAccount(String account){
		SoukeApplication.getUserPrefs().edit().putString("user_account", account).commit();
		UserInfo.userAccount = account;
	}
	
	/**
	 * Missing keys do not keep old values: optString writes "" and optInt writes 0, so a partial
	 * reply blanks those fields in memory and in preferences. JSON keys differ from preference
	 * keys, for example userCalling is stored as user_industry and userBrithday as user_brith.
	 */
	public static void updateFromJson(JSONObject json){
		userId=json.optString("userId");
		userAccount=json.optString("userAccount");
		userNick=json.optString("userNickname");
		userIcon=json.optString("userIcon");
		userIndustry=json.optString("userCalling");
		userIntegral=json.optDouble("userScore", 0);
		userName=json.optString("userName");
		userProvince=json.optString("userProvince");
		userCity=json.optString("userCity");
		userBirthday=json.optString("userBrithday");
		userSex=json.optInt("userSex");
		userQq=json.optString("userQq");
		userPhone=json.optString("userPhone");
		userEmail=json.optString("userEmail");
		clientCount=json.optInt("total_clients");
		businessCount=json.optInt("sell_total");
		borderCount=json.optInt("myproductorders_count");
		visitCount=json.optInt("follow_total");
		serviceState=json.optInt("userState");
		signature=json.optString("userSign");
		inviteNum=json.optInt("invite_num");
		personalVStatus=json.optInt("personal_v_status");
		businessVStatus=json.optInt("business_v_status");
		friendCount=json.optInt("myfriends_count");
		points=json.optInt("userPoints");
		
		// All fields go into one editor and a single commit, rather than one commit per field as
		// in the setters.
		SharedPreferences.Editor editor = SoukeApplication.getUserPrefs().edit();
		editor.putString("user_id", userId);
		editor.putString("user_account", userAccount);
		editor.putString("user_nick", userNick);
		editor.putString("user_icon", userIcon);
		editor.putString("user_name", userName);
		editor.putInt("user_sex", userSex);
		editor.putString("user_brith", userBirthday);
		editor.putString("user_phone", userPhone);
		editor.putString("user_email", userEmail);
		editor.putString("user_qq", userQq);
		editor.putString("user_industry", userIndustry);
		editor.putString("user_province", userProvince);
		editor.putString("user_city", userCity);
		editor.putString("user_integral", userIntegral+"");
		editor.putInt("user_client_count", clientCount);
		editor.putInt("user_business_count", businessCount);
		editor.putInt("user_border_count", borderCount);
		editor.putInt("user_visit_count", visitCount);
		editor.putInt("user_service_state", serviceState);
		editor.putString("user_signature", signature);
		editor.putInt("user_count_invite", inviteNum);
		editor.putInt("user_personal_v_status", personalVStatus);
		editor.putInt("user_business_v_status", businessVStatus);
		editor.putInt("user_friend_count", friendCount);
		editor.putInt("user_points", points);
		editor.commit();
	}
	
	public static String getAccount(){
		if(userAccount==null||"".equals(userAccount)||"null".equals(userAccount)){
			userAccount = SoukeApplication.getUserPrefs().getString("user_account", "");
		}
		return userAccount;
	}
	
	/**
	 * 设置客户数量
	 * @param count
	 */
	public static void setClientCount(int count){
	    // Negative counts are clamped, so -3 is stored as 0. setServiceState and setPoints do not
	    // clamp.
	    if(count<0) count=0;
		SoukeApplication.getUserPrefs().edit().putInt("user_client_count", count).commit();
		clientCount = count;
	}
	/**
	 * 设置昵称
	 * @param nick
	 */
	public static void setNick(String nick) {
		SoukeApplication.getUserPrefs().edit().putString("user_nick", nick).commit();
		userNick = nick;
	}
	/**
	 * 获取昵称
	 * @return
	 */
	public static String getNick() {
		// The field is refilled from preferences when it holds null, "" or "null".
		if(userNick==null || "".equals(userNick) || "null".equals(userNick)){
			userNick = SoukeApplication.getUserPrefs().getString("user_nick", "");
		}
		// Preferences can hold the literal "null", for example from updateFromJson reading a JSON
		// null. That text becomes "", which triggers a reload on the next call.
		if("null".equals(userNick)) userNick = "";
		return userNick;
	}

	/**
	 * 设置商机报告数量
	 * @param count
	 */
	public static void setBusinessCount(int count){
	    if(count<0) count=0;
		SoukeApplication.getUserPrefs().edit().putInt("user_business_count", count).commit();
		businessCount = count;
	}
	/**
	 * 设置头像
	 * @param iconUrl
	 */
	public static void setIcon(String iconUrl) {
		SoukeApplication.getUserPrefs().edit().putString("user_icon", iconUrl).commit();
		userIcon = iconUrl;
	}
	/**
	 * 获取头像
	 * @return
	 */
	public static String getIcon() {
		// Unlike getNick, a stored "null" is returned as it is, not turned into "".
		if(userIcon==null || "".equals(userIcon) || "null".equals(userIcon)){
			userIcon = SoukeApplication.getUserPrefs().getString("user_icon", "");
		}
		return userIcon;
	}

	/**
	 * 设置信用报告数量
	 * @param count
	 */
	public static void setBorderCount(int count){
	    if(count<0) count=0;
		SoukeApplication.getUserPrefs().edit().putInt("user_border_count", count).commit();
		borderCount = count;
	}
	/**
	 * 设置头像本地存储路径
	 * @param iconPath
	 */
	public static void setIconPath(String iconPath) {
		SoukeApplication.getUserPrefs().edit().putString("user_icon_path", iconPath).commit();
		userIconPath = iconPath;
	}
	/**
	 * 获取头像本地存储路径
	 * @return
	 */
	public static String getIconPath() {
		// Reads "user_icon_path", which only setIconPath writes.
		if(userIconPath==null || "".equals(userIconPath) || "null".equals(userIconPath)){
			userIconPath = SoukeApplication.getUserPrefs().getString("user_icon_path", "");
		}
		return userIconPath;
	}

	/**
	 * 设置访客数量
	 * @param count
	 */
	public static void setVisitCount(int count){
	    if(count<0) count=0;
		SoukeApplication.getUserPrefs().edit().putInt("user_visit_count", count).commit();
		visitCount = count;
	}
	/**
	 * 设置用户真实姓名
	 * @param name
	 */
	public static void setName(String name) {
		SoukeApplication.getUserPrefs().edit().putString("user_name", name).commit();
		userName = name;
	}
	/**
	 * 获取用户真实姓名
	 * @return
	 */
	public static String getName() {
		if(userName==null || "".equals(userName) || "null".equals(userName)){
			userName = SoukeApplication.getUserPrefs().getString("user_name", "");
		}
		if("null".equals(userName)) userName = "";
		return userName;
	}

	/**
	 * 设置服务状态
	 * @param count
	 */
	public static void setServiceState(int count){
		SoukeApplication.getUserPrefs().edit().putInt("user_service_state", count).commit();
		serviceState = count;
	}
	public static void setBirthday(String birthday){
		SoukeApplication.getUserPrefs().edit().putString("user_brith", birthday).commit();
		UserInfo.userBirthday = birthday;
	}
	public static int getSex(){
		// 0 doubles as "not loaded", so a stored sex of 0 is reread from preferences on every
		// call.
		if(userSex==0){
			userSex = SoukeApplication.getUserPrefs().getInt("user_sex",0);
		}
		return userSex;
	}
	/**
	 * 设置好友（附近的人）数量
	 */
	public static void setFriendCount(int count){
		if(count<0) count=0;
		SoukeApplication.getUserPrefs().edit().putInt("user_friend_count", count).commit();
		friendCount = count;
	}
	public static void setPhone(String phone){
		SoukeApplication.getUserPrefs().edit().putString("user_phone", phone).commit();
		UserInfo.userPhone = phone;
	}
	public static String getBirthday(){
		if(userBirthday==null||"".equals(userBirthday)||"null".equals(userBirthday)){
			userBirthday = SoukeApplication.getUserPrefs().getString("user_brith", "");
		}
		if("null".equals(userBirthday)) userBirthday = "";
		return userBirthday;
	}
	
	public static void setPoints(int points){
		SoukeApplication.getUserPrefs().edit().putInt("user_points", points).commit();
		UserInfo.points = points;
	}
	public static void setEmail(String email){
		SoukeApplication.getUserPrefs().edit().putString("user_email", email).commit();
		UserInfo.userEmail = email;
	}
	public static String getPhone(){
		if(userPhone==null || "".equals(userPhone) || "null".equals(userPhone)){
			userPhone = SoukeApplication.getUserPrefs().getString("user_phone", "");
		}
		if("null".equals(userPhone)) userPhone = "";
		return userPhone;
	}
	public static void setIndustry(String industry){
		SoukeApplication.getUserPrefs().edit().putString("user_industry", industry).commit();
		UserInfo.userIndustry = industry;
	}
	public static String getEmail(){
		if(userEmail==null || "".equals(userEmail) || "null".equals(userEmail)){
			userEmail = SoukeApplication.getUserPrefs().getString("user_email", "");
		}
		if("null".equals(userEmail)) userEmail = "";
		return userEmail;
	}
	public static void setProvince(String province){
		SoukeApplication.getUserPrefs().edit().putString("user_province", province).commit();
		UserInfo.userProvince = province;
	}
	public static String getQq(){
		if(userQq==null || "".equals(userQq) || "null".equals(userQq)){
			userQq = SoukeApplication.getUserPrefs().getString("user_qq", "");
		}
		if("null".equals(userQq)) userQq = "";
		return userQq;
	}
	public static void setQq(String qq){
		SoukeApplication.getUserPrefs().edit().putString("user_qq", qq).commit();
		UserInfo.userQq = qq;
	}
	public static void setCity(String city){
		SoukeApplication.getUserPrefs().edit().putString("user_city", city).commit();
		UserInfo.userCity = city;
	}
	public static String getIndustry(){
		if(userIndustry==null || "".equals(userIndustry) ||"null".equals(userIndustry)){
			userIndustry = SoukeApplication.getUserPrefs().getString("user_industry", "");
		}
		if("null".equals(userIndustry)) userIndustry = "";
		return userIndustry;
	}

	/**
	 * 设置用户签名
	 * @param signature
	 */
	public static void setSignature(String signature) {
		SoukeApplication.getUserPrefs().edit().putString("user_signature", signature).commit();
		UserInfo.signature = signature;
	}

	/**
	 * 获取省份
	 * @return
	 */
	public static String getProvince(){
		if(userProvince==null || "".equals(userProvince) || "null".equals(userProvince)){
			userProvince = SoukeApplication.getUserPrefs().getString("user_province", "");
		}
		if("null".equals(userProvince)) userProvince = "";
		return userProvince;
	}
	/**
	 * 获取城市
	 * @return
	 */
	public static String getCity(){
		if(userCity==null || "".equals(userCity) || "null".equals(userCity)){
			userCity = SoukeApplication.getUserPrefs().getString("user_city", "");
		}
		if("null".equals(userCity)) userCity = "";
		return userCity;
	}
	/**
	 * 获取我的积分
	 * @return
	 */
	public static double getIntegral() {
		// The stored string is parsed back, so "12.5" gives 12.5. A text that is not a number
		// would make parseDouble throw NumberFormatException.
		if(userIntegral==0){
			userIntegral = Double.parseDouble(SoukeApplication.getUserPrefs().getString("user_integral", "0"));
		}
		return userIntegral;
	}
	/**
	 * 获取客户数量
	 * @return
	 */
	public static int getClientCount() {
		if(clientCount==0){
			clientCount = SoukeApplication.getUserPrefs().getInt("user_client_count", 0);
		}
		return clientCount;
	}
	
	/**
	 * 获取商机报告数量
	 * @return
	 */
	public static int getBusinessCount() {
		if(businessCount==0){
			businessCount = SoukeApplication.getUserPrefs().getInt("user_business_count", 0);
		}
		return businessCount;
	}
	
	/**
	 * 获取信用报告数量
	 * @return
	 */
	public static int getBorderCount() {
		if(borderCount==0){
			borderCount = SoukeApplication.getUserPrefs().getInt("user_border_count", 0);
		}
		return borderCount;
	}
	/**
	 * 获取访客数量
	 * @return
	 */
	public static int getVisitCount() {
		if(visitCount==0){
			visitCount = SoukeApplication.getUserPrefs().getInt("user_visit_count", 0);
		}
		return visitCount;
	}

	public static int getServiceState(){
		// 0 counts as not loaded, so a state of 0 is reread on every call, as with the other
		// numeric getters.
		if(serviceState==0){
			serviceState = SoukeApplication.getUserPrefs().getInt("user_service_state", 0);
		}
		return serviceState;
	}

	/**
	 * 获取用户签名
	 * @return
	 */
	public static String getSignature() {
		if(signature==null || "".equals(signature)|| "null".equals(signature)){
			signature = SoukeApplication.getUserPrefs().getString("user_signature", "");
		}
		if("null".equals(signature)) signature = "";
		return signature;
	}
	/**
	 * 获取个人V状态
	 * @return
	 */
	public static int getPersonalVStatus() {
		if(personalVStatus==0){
			personalVStatus = SoukeApplication.getUserPrefs().getInt("user_personal_v_status", 0);
		}
		return personalVStatus;
	}
	/**
	 * 获取商业V状态
	 * @return
	 */
	public static int getBusinessVStatus() {
		if(businessVStatus==0){
			businessVStatus = SoukeApplication.getUserPrefs().getInt("user_business_v_status", 0);
		}
		return businessVStatus;
	}
	/**
	 * 获取好友（附近的人）数量
	 * @return
	 */
	public static int getFriendCount() {
		if(friendCount==0){
			friendCount = SoukeApplication.getUserPrefs().getInt("user_friend_count", 0);
		}
		return friendCount;
	}
	/**
	 * 获取用户积分
	 * @return
	 */
	public static int getPoints() {
		if(points==0){
			points = SoukeApplication.getUserPrefs().getInt("user_points", 0);
		}
		return points;
	}
}
