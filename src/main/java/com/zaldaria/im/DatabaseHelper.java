/*
 * SQLiteOpenHelper for the chat database: onCreate builds t_chat, the message table, and t_clist,
 * the conversation list, from the DDL strings below. A version bump runs onUpgrade, which rebuilds
 * only t_clist.
 */
package com.zaldaria.im;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建聊天数据表，以及通信数据表
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名
	 */
	private static final String DATABASE_NAME = "zaldaria_im.db";
	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 2;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * @return	聊天数据表的创建DDL
	 */
	public String chatTableSql(){
		StringBuilder sql = new StringBuilder();
		// Dates are VARCHAR, so ORDER BY and MAX on create_date compare text, which follows time
		// order for a yyyy-MM-dd HH:mm:ss string.
		sql.append(" CREATE TABLE t_chat (  ")
		.append("        cid INTEGER PRIMARY KEY AUTOINCREMENT, ")
		.append("        content VARCHAR , ")
		.append("        from_uid VARCHAR NOT NULL, ")
		.append("        to_uid VARCHAR NOT NULL, ")
		.append("        create_date VARCHAR NOT NULL, ")
		.append("        msg_type INTEGER NOT NULL, ")
		.append("        is_read INTEGER NOT NULL, ")
		.append("        ctype INTEGER NOT NULL); ");
		return sql.toString();
	}

	/**
	 * @return	通讯数据表的创建DDL
	 */
	public String contactTableSql(){
		StringBuilder sql = new StringBuilder();
		// ChatDao.insertContact never supplies cl_type, so its rows take this column's default.
		sql.append(" CREATE TABLE t_clist(  ")
		.append("        cl_uid VARCHAR NOT NULL, ")
		.append("        cl_uicon VARCHAR NOT NULL, ")
		.append("        cl_unick VARCHAR NOT NULL, ")
		.append("\t\tcl_uaccount VARCHAR NOT NULL,")
		.append("        cl_content VARCHAR, ")
		.append("        cl_date VARCHAR NOT NULL, ")
		.append("        cl_type INTEGER DEFAULT 29, ")
		.append("        cl_myid VARCHAR NOT NULL); ");
		return sql.toString();
	}

	/**
	 * 数据库创建，执行DDL命令
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(this.chatTableSql());
		db.execSQL(this.contactTableSql());
	}

	/**
	 * 数据库更新，删除通讯表并重新创建
	 * 每次更新数据表DDL后都需要升级本软件版本，修改数据库DATABASE_VERSION
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every contact row is lost on upgrade while t_chat and its rows stay, so a change to
		// chatTableSql reaches only fresh installs.
		db.execSQL("DROP TABLE IF EXISTS t_clist");
		db.execSQL(this.contactTableSql());
	}
}
