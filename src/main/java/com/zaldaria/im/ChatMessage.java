/*
 * Plain message record shared by the list, the SQLite layer and the network code, with one
 * constructor per source: a t_chat cursor row, a parsed JSON object, or empty for the caller to
 * fill. toJson writes the same keys the JSON constructor reads, plus nick, icon and account, which
 * ChatReceiver pulls out separately.
 */
package com.zaldaria.im;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * 一个聊天消息对象：
 * 1.列表通过创建本类的实例来保存聊天记录。
 * 2.SQLite以本类实例作为读写的中介。
 * 3.服务器解析的JSON数据，保存在本类实例中，并通过本类的toJson()进一步向外传递。
 * 
 */
public class ChatMessage {
	/**
	 * %消息ID
	 */
	public int msgId;
	/**
	 * %消息内容
	 */
	public String content;
	/**
	 * %消息发送者ID
	 */
	public String fromUid;
	/**
	 * %消息的接收者ID
	 */
	public String toUid;
	/**
	 * %消息的产生时间
	 */
	public String createDate;
	/**
	 * %消息类型，文本、图片、位置等等
	 */
	public int msgType;
	/**
	 * %消息是否已读的标识
	 */
	public int isRead;
	/**
	 * %消息的布局形式，发送或接收
	 */
	public int ctype;
	
	
	/**
	 * 从Cursor实例中创建消息对象，一般用于读取数据库中的数据记录。
	 * @param c Cursor实例
	 */
	public ChatMessage(Cursor c){
		// Columns are looked up by name, so their order in the query does not matter, but all
		// eight must be selected.
		this.msgId = c.getInt(c.getColumnIndex("cid"));
		this.content = c.getString(c.getColumnIndex("content"));
		this.fromUid = c.getString(c.getColumnIndex("from_uid"));
		this.toUid = c.getString(c.getColumnIndex("to_uid"));
		this.createDate = c.getString(c.getColumnIndex("create_date"));
		this.msgType = c.getInt(c.getColumnIndex("msg_type"));
		this.isRead = c.getInt(c.getColumnIndex("is_read"));
		this.ctype = c.getInt(c.getColumnIndex("ctype"));
	}
	
	/**
	 * 从JSON对象中创建消息对象，一般用于解析通信中的返回数据。
	 * @param jobj JSON对象
	 */
	public ChatMessage(JSONObject jobj){
		// optInt and optString give 0 and an empty string for a missing key, so a partial object
		// still builds a message.
		this.msgId = jobj.optInt("cid");
		this.content = jobj.optString("content");
		this.fromUid = jobj.optString("from_uid");
		this.toUid = jobj.optString("to_uid");
		this.createDate = jobj.optString("create_date");
		this.msgType = jobj.optInt("msg_type");
		this.isRead = jobj.optInt("is_read");
		this.ctype = jobj.optInt("ctype");
	}
	
	/**
	 * 构造一个空的消息对象，此对象的属性由于赋值。
	 */
	public ChatMessage(){}
	
	/**
	 * 将该消息的数据信息转为JSON数据。
	 * @return 返回：字符串形式的JSON数据。
	 */
	public String toJson(String nick, String icon, String account){
		// Built by concatenation: numbers are written bare and strings inside double quotes,
		// giving keys cid through ctype followed by nick, icon and account.
		return
			"{"+
				"\"cid\":"+this.msgId+","+
				"\"content\":\""+this.content+"\","+
				"\"from_uid\":\""+this.fromUid+"\","+
				"\"to_uid\":\""+this.toUid+"\","+
				"\"create_date\":\""+this.createDate+"\","+
				"\"msg_type\":"+this.msgType+","+
				"\"is_read\":"+this.isRead+","+
				"\"ctype\":"+this.ctype+","+
				"\"nick\":\""+nick+"\","+
				"\"icon\":\""+icon+"\","+
				"\"account\":\""+account+"\""+
			"}";
		}

	/**
	 * 将消息对象的属性拼接成字符串，以英文逗号分隔。
	 */
	@Override
	public String toString(){
		// Strings are wrapped in single quotes and numbers left bare, e.g. 3,'hi','u1','u2', then
		// the date, ending with msgType, isRead and ctype.
		String str = "";
		str += msgId +","
		+"'"+content+"',"
		+"'"+fromUid+"',"
		+"'"+toUid+"',"
		+"'"+createDate+"',"
		+msgType+","
		+isRead+","
		+ctype;
		return str;
	}
}
