/*
 * Opens the local SQLite file as a lazily created singleton bound to the application context, and
 * creates the province, city and search keyword tables on first open.
 */
package com.zaldaria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaldaria.application.SoukeApplication;

/**
 *
 * <code>DatabaseHelper</code> 数据库帮助类
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {

		// Version 1; onUpgrade does nothing, so raising it would leave the tables unchanged.
		super(context, "zaldaria.db", null, 1);
	}

	public static DatabaseHelper getInstance() {

		// Needs SoukeApplication's instance, so the first call must come after its onCreate.
		if(instance == null){
			instance = new DatabaseHelper(SoukeApplication.getInstance().getApplicationContext());
		}
		
		return instance;
	}
	public String buildCreateTableSql(String table, String... columns) {

		StringBuilder builder = new StringBuilder();
		builder.append(" CREATE TABLE IF NOT EXISTS ");
		builder.append(table);
		builder.append(" ( ");
		builder.append(" id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		for (int i = 0; i < columns.length; i++) {
			builder.append(columns[i]);
			builder.append(" NOT NULL, ");
		}
		// Removes the comma of the trailing ", ", e.g. "... province VARCHAR  NOT NULL, " loses
		// its last comma before " ); " is appended.
		builder.deleteCharAt(builder.length() - 2);
		builder.append(" ); ");

		return builder.toString();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(buildCreateTableSql("t_province", "province VARCHAR "));

		db.execSQL(buildCreateTableSql("t_city", "city VARCHAR ", "p_id INTEGER"));
		
		db.execSQL("CREATE TABLE IF NOT EXISTS t_keyword ( id INTEGER PRIMARY KEY AUTOINCREMENT, keyword VARCHAR NOT NULL );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


	}
}
