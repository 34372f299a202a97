/*
 * Background task that trims the chat history between two users: it finds their newest message
 * date, steps back three days and deletes every message of the pair dated at or before that point.
 * It works through the ChatDao's database field and closes it when done.
 */
package com.zaldaria.im;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class OldMessageCleaner implements Runnable {
	private final String firstUid;
	 private final String secondUid;
	 final ChatDao dao;

	 OldMessageCleaner(ChatDao chatDao ,String fromUid, String toUid) {
		 dao = chatDao;
		 firstUid = fromUid;
		 secondUid = toUid;
	 }

	 @Override
	 public void run() {
		 dao.database = dao.helper.getWritableDatabase();
		 StringBuilder sql = new StringBuilder();
		 // MAX compares the date text, which gives the latest time for the yyyy-MM-dd HH:mm:ss
		 // form parsed below; with no messages it returns NULL and nothing is deleted.
		 sql.append("SELECT MAX(create_date) AS maxdate")
		 .append(" FROM t_chat WHERE from_uid IN (?,?)")
		 .append(" AND to_uid IN (?,?);");
		 Cursor cursor = dao.database.rawQuery(sql.toString(),
				 ChatDao.bindArgs(firstUid, secondUid, firstUid, secondUid));
		 try {
		 if(cursor.moveToNext()){
			 try {
				 String before = cursor.getString(cursor.getColumnIndex("maxdate"));
				 if(before != null && !"".equals(before)){
					 SimpleDateFormat simpleFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					 Date before2= simpleFormat.parse(before);
					 Calendar calendar = Calendar.getInstance();
					 calendar.setTime(before2);
					 // The cutoff is relative to the newest message, not the current time: newest
					 // on day 10 at noon gives a cutoff of day 7 at noon, and rows at exactly that
					 // time are deleted too.
					 calendar.add(Calendar.DAY_OF_MONTH, -3);	//获取最新消息三天前的时间
					 Date before3 = calendar.getTime();
					 String threeDay = simpleFormat.format(before3);
					 
					 StringBuilder clearSql = new StringBuilder();
					 clearSql.append("DELETE FROM t_chat ")
					 .append("WHERE from_uid IN (?,?) ")
					 .append("AND to_uid IN (?,?) ")
					 .append("AND create_date <= ?");
					 dao.database.execSQL(clearSql.toString(),
							 ChatDao.bindArgs(firstUid, secondUid, firstUid, secondUid, threeDay));
				 }
			} catch (ParseException e) {
				// A date that does not match the pattern is logged and nothing is deleted.
				System.out.println("时间格式有误！"+e);
			}
		 }
		 } finally {
			 cursor.close();
			 // Closes the database held in the shared dao field; later ChatDao calls fetch a
			 // database from the helper again.
			 dao.database.close();
		 }
	 }
}
