/*
 * Data layer over the SQLite file from DatabaseHelper: t_chat holds messages, with is_read 8 for
 * unread and 7 for read as the queries use them, and t_clist holds one conversation row per
 * contact and owner id (cl_myid). Each method fetches a database from the helper into the shared
 * database field and leaves it open until close() is called; OldMessageCleaner also assigns and
 * closes that field from its own thread. Values are passed through bindArgs as string parameters,
 * and rows come back as ChatMessage or ConversationItem objects built from the cursor.
 */
package com.zaldaria.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 数据库操作的数据层
 */
@SuppressLint("SimpleDateFormat")
public class ChatDao {
	DatabaseHelper helper;			//数据库连接
	SQLiteDatabase database;		//数据库操作对象

	public ChatDao(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * 生成SQL绑定参数，null按字符串"null"处理
	 */
	static String[] bindArgs(Object... values) {
		// Each value becomes its String.valueOf text, e.g. bindArgs("u1", 5, null) gives {"u1",
		// "5", "null"}, so a null field is stored as that four-letter text rather than SQL NULL.
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	/**
	 * @return 返回：聊天表中的字段名，以英文逗号分隔
	 */
	private String getColumns() {
		StringBuilder sql = new StringBuilder();
		// Column order matters for insertMessage, which drops the first name and binds values in
		// this exact order.
		sql.append("cid").append(",")
		.append("content").append(",")
		.append("from_uid").append(",")
		.append("to_uid").append(",")
		.append("create_date").append(",")
		.append("msg_type").append(",")
		.append("is_read").append(",")
		.append("ctype");
		return sql.toString();
	}

	/**
	 * 去除字符串中第一个字段
	 * 如：abc,def,ghi返回def,ghi；去除第一个逗号后字符串
	 * @param column
	 * @return 返回：去除第一个逗号后字符串
	 */
	public  String stripFirstColumn(String column){
		// Returns everything after the first comma, e.g. cid,content,from_uid gives
		// content,from_uid; with no comma indexOf gives -1 and the whole string comes back.
		String temp = column.substring(column.indexOf(",")+1);
		return temp;
	}

	/**
	 * 查询双方所有未读的消息，并将其置为已读
	 * @return 返回：未读消息列表
	 */
	public ArrayList queryUnreadMessages(String fromUid, String toUid) {
		database = helper.getReadableDatabase();
		String columns = getColumns();
		// IN (?,?) on both sides matches messages in either direction between the two ids, newest
		// first.
		String sql="SELECT "+columns+" FROM t_chat"+
				" WHERE is_read = 8"+
				" AND from_uid IN (?,?)"+
				" AND to_uid IN (?,?)"
				+" ORDER BY create_date DESC;";
		Cursor c = database.rawQuery(sql, bindArgs(fromUid, toUid, fromUid, toUid));
		ArrayList list = new ArrayList();
		while(c.moveToNext()){
			ChatMessage message = new ChatMessage(c);
			list.add(message);
		}
		c.close();
		// Runs after the cursor is closed and marks the whole pair read, so the returned objects
		// still carry is_read 8 while their rows now hold 7.
		markMessagesRead(fromUid, toUid);
		return list;
	}

	/**
	 * 加载一页的消息历史记录
	 * @param fromUid 自己
	 * @param toUid 别人
	 * @return 返回：历史消息列表
	 */
	public ArrayList queryHistoryPage(String fromUid, String toUid, int page) {
		database = helper.getReadableDatabase();
		String columns = getColumns();
		//read = 7表示消息已读
		String sql="SELECT "+columns+" FROM t_chat"+
				" WHERE is_read = 7"+
				" AND from_uid IN (?,?)"+
				" AND to_uid IN (?,?)"+
				" ORDER BY create_date DESC"+
				" LIMIT "+(page-1)*10+",10;";
		Cursor c = database.rawQuery(sql, bindArgs(fromUid, toUid, fromUid, toUid));
		ArrayList list = new ArrayList();
		while(c.moveToNext()){
			ChatMessage message = new ChatMessage(c);
			list.add(message);
		}
		c.close();
		return list;
	}

	/**
	 * 析构前必须调用关闭
	 */
	public void close(){
		if(database != null){
			database.close();
			database = null;
		}
	}

	/**
	 * 保存消息
	 * @param msg
	 */
	public void insertMessage(ChatMessage msg) {
		database = helper.getWritableDatabase();
		// cid is left out so AUTOINCREMENT assigns it; msg.msgId is not stored.
		String columns = stripFirstColumn(getColumns());
		String sql="INSERT INTO t_chat ("+columns+") VALUES ( ?,?,?,?,?,?,? );";
		database.execSQL(sql, bindArgs(msg.content, msg.fromUid, msg.toUid, msg.createDate,
				msg.msgType, msg.isRead, msg.ctype));
	}

	/**
	 * 插入通讯人
	 * @param content
	 */
	public void insertContact(String muid, ConversationItem content) {
		database = helper.getWritableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO t_clist ")
		.append("(cl_uid")
		.append(",cl_uicon")
		.append(",cl_unick")
		.append(",cl_uaccount")
		.append(",cl_content")
		.append(",cl_date")
		.append(", cl_myid")
		.append(")")
		.append("VALUES(?,?,?,?,?,?,?)");
		// cl_type is not inserted, so new rows take the column default from DatabaseHelper.
		database.execSQL(sql.toString(), bindArgs(content.userId, content.userIcon, content.userNick,
				content.userAccount, content.content, content.date, muid));
	}

	/***
	 * 更新通信人的最新消息和时间
	 * @param
	 */
	public void updateContact(String auid, String content, String time, String muid) {
		database = helper.getWritableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE t_clist SET cl_content=?,")
		.append("cl_date=? WHERE cl_uid = ? ")
		.append("AND cl_myid = ?");
		// Touches only the row for this contact and owner; nothing changes when no row matches, so
		// a new contact needs insertContact first.
		database.execSQL(sql.toString(), bindArgs(content, time, auid, muid));
	}

	/**
	 * 统计未读消息数
	 * @param toUid
	 * @return 返回：大于零便是未读消息数，否则无未读消息
	 */
	public  int countUnread(String toUid){
		database = helper.getReadableDatabase();
		// Counts unread messages sent to toUid by anyone; with no match COUNT still returns one
		// row holding 0.
		String sql="SELECT COUNT(cid) AS ccount FROM t_chat WHERE is_read = 8 AND to_uid = ?";
		int ccount = 0;
		Cursor ccountCursor = database.rawQuery(sql, bindArgs(toUid));
		if(ccountCursor.moveToNext()){
			ccount = ccountCursor.getInt(ccountCursor.getColumnIndex("ccount"));
		}
		ccountCursor.close();
		return ccount;
	}

	/**
	 * 计算在聊天时，对方发来的未读消息条数；
	 * @param fromUid 我的UID
	 * @param toUid 他的UID
	 */
	public int countUnreadFrom(String fromUid, String toUid){
		database = helper.getReadableDatabase();
		String sql = "SELECT COUNT(cid) AS ccount FROM t_chat WHERE is_read = 8 AND from_uid = ? AND to_uid = ?";
		int unread = 0;
		// toUid is bound as the sender and fromUid as the receiver, so this counts unread messages
		// the other party sent to me.
		Cursor cursor = database.rawQuery(sql, bindArgs(toUid, fromUid));
		if(cursor.moveToNext()){
			unread = cursor.getInt(cursor.getColumnIndex("ccount"));
		}
		cursor.close();
		return unread;
	}

	/**
	 * 统计来自多少人发来的消息数
	 * @param toUid
	 * @return 返回：返回多少人发来的未读消息
	 */
	public  int countUnreadUsers(String toUid){
		database = helper.getReadableDatabase();
		// DISTINCT counts senders, not messages: three unread from one user and one from another
		// give 2.
		String sql = "SELECT COUNT(DISTINCT from_uid) AS userCount FROM t_chat WHERE is_read = 8 AND to_uid = ?";
		Cursor scursor = database.rawQuery(sql, bindArgs(toUid));
		int uuser = 0;
		if(scursor.moveToNext()){
			uuser = scursor.getInt(scursor.getColumnIndex("userCount"));
		}
		scursor.close();
		return uuser;
	}

	/**
	 * 将此双方的聊天消息状态置为已读
	 * @param fromUid 自己
	 * @param toUid 别人
	 */
	public void markMessagesRead(String fromUid, String toUid)  {
		String sql = 
				"UPDATE t_chat SET is_read = 7"+
						" WHERE from_uid IN (?,?)"+
						" AND to_uid IN (?,?);";
		// Uses a writable database straight from the helper rather than the database field, and
		// sets every message of the pair in either direction, whatever its current state.
		helper.getWritableDatabase().execSQL(sql, bindArgs(fromUid, toUid, fromUid, toUid));
	}

	/**
	 * 查询聊天通讯列表
	 * @return 返回：获取部分对话框，按时间排序
	 */
	public ArrayList queryContacts(String uid) {
		database = helper.getWritableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ")
		.append("cl_uid")
		.append(",cl_uicon")
		.append(",cl_unick")
		.append(",cl_uaccount")
		.append(",cl_content")
		.append(",cl_date")
		.append(",cl_type ")
		.append(" FROM t_clist WHERE cl_myid = ? ORDER BY cl_date DESC");
		// Newest conversation first, limited to rows owned by uid.
		Cursor c = database.rawQuery(sql.toString(), bindArgs(uid));
		ArrayList list = new ArrayList();
		while(c.moveToNext()){
			ConversationItem item = new ConversationItem(c);
			list.add(item);
		}
		c.close();
		return list;
	}

	/**
	 * 删除两人之间超过三天的聊天记录！
	 * @param rid 接收者
	 * @param sid 发送者
	 */
	public void deleteOldMessagesAsync(String rid, String sid){
		// Starts a new thread per call and returns at once; the deletion runs later in
		// OldMessageCleaner.
		Thread task = new Thread(new OldMessageCleaner(this, rid, sid));
		task.start();
	}

	/**
	 * 判断当前联系人是否存在与通信表中
	 * @param uid
	 * @return false:该联系人不存在
	 * true:存在
	 */
	public boolean contactExists(String uid, String muid){
		boolean code = false;
		int statuCode = 0;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(cl_uid) AS extsts FROM ")
		.append("t_clist WHERE cl_uid = ? ")
		.append("AND cl_myid = ?");
		database = helper.getReadableDatabase();
		Cursor c = database.rawQuery(sql.toString(), bindArgs(uid, muid));
		if(c.moveToNext()){
			statuCode = c.getInt(c.getColumnIndex("extsts"));
		}
		c.close();
		// Any count above zero, including duplicate rows for the same contact, counts as present.
		if(statuCode != 0){
			code = true;
		}
		return code;
	}

	/**
	 * 删除聊天列表中的一个联系人
	 * @param uid
	 */
	public void deleteContact(String uid, String muid){
		database = helper.getWritableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM t_clist WHERE cl_uid = ")
		.append("?").append(" AND cl_myid = ").append("?");
		// Removes every row for this contact and owner, duplicates included; the contact's
		// messages in t_chat are kept.
		database.execSQL(sql.toString(), bindArgs(uid, muid));
	}
}
