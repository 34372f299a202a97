/*
 * Holds one conversation row for a list: the other user's id, icon, nickname and account, plus
 * message content, date and an integer type, set field by field or read from a database cursor.
 */
package com.zaldaria.im;

import android.database.Cursor;

public class ConversationItem {

    public ConversationItem(){}

    /**
     * Reads the cursor's current row by column name, so the cursor must already sit on a row and
     * include all seven cl_ columns.
     */
    public ConversationItem(Cursor cursor){
        this.userId = cursor.getString(cursor.getColumnIndex("cl_uid"));
        this.userIcon = cursor.getString(cursor.getColumnIndex("cl_uicon"));
        this.userNick = cursor.getString(cursor.getColumnIndex("cl_unick"));
        this.userAccount = cursor.getString(cursor.getColumnIndex("cl_uaccount"));
        this.content = cursor.getString(cursor.getColumnIndex("cl_content"));
        this.date = cursor.getString(cursor.getColumnIndex("cl_date"));
        this.type = cursor.getInt(cursor.getColumnIndex("cl_type"));
    }

    public int type;
    public String userId;
    public String userIcon;
    public String userNick;
    public String userAccount;
    public String content;
    public String date;
}
