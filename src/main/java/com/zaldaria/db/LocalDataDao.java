/*
 * Reads and writes the province, city and search keyword tables created by DatabaseHelper. Queries
 * and inserts are built as SQL text by buildSelectSql and buildInsertSql; each method that touches
 * the database opens the shared helper's database, does its work, then closes it. Provinces are
 * stored under their list index and cities point at that index through p_id, which ties getCities
 * and indexOfCity to the ids saved by saveProvinces. Keywords form a recent-search list capped at
 * 30 entries.
 */
package com.zaldaria.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldaria.widgets.AreaItem;

import java.util.ArrayList;

/**
 * <code>LocalDataDao</code> 存储处理类
 * 
 */
public class LocalDataDao {

	public LocalDataDao() {
	}

	public int getProvinceId(String provinceStr) {
		// Stays -1 when no row matches; only the first match is read.
		int id = -1;
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		String sql = buildSelectSql("t_province", new String[] { "id" },
				"province = ?");
		System.out.println("======================================\n" + sql);
		// Names are saved trimmed, so provinceStr must be trimmed to match.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(provinceStr) });
		while (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("id"));
			break;
		}
		cursor.close();
		db.close();
		return id;
	}

	/**
	 * Returns the position of city in getCities' list for that province, or -1; city must not be
	 * null.
	 */
	public int indexOfCity(String provinceId, String city) {
		int index = -1;
		ArrayList<AreaItem> citys = this.getCities(provinceId);
		for (int i = 0; i < citys.size(); i++){
			if(city.equals(citys.get(i).label)){
				index = i;
				break;
			}
		}
		return index;
	}

	public String buildSelectSql(String table, String[] columns,
			String selection) {
		StringBuilder builder = new StringBuilder(" SELECT ");
		for (int i = 0; i < columns.length; i++) {
			builder.append(columns[i]);
			builder.append(" , ");
		}
		// Removes the comma of the trailing " , "; columns must be non-empty, e.g.
		// {"id","province"} gives " SELECT id , province   FROM ...".
		builder.deleteCharAt(builder.length() - 2);
		builder.append(" FROM ");
		builder.append(table);
		if (selection != null && !("".equals(selection))) {
			builder.append(" WHERE ");
			builder.append(selection);
		}
		builder.append(" ; ");
		return builder.toString();
	}

	public String buildInsertSql(String table, String[] columns, String[] values) {
		StringBuilder builder = new StringBuilder(" INSERT INTO ");
		builder.append(table);
		builder.append(" ( ");
		for (int i = 0; i < columns.length; i++) {
			builder.append(columns[i]);
			builder.append(" , ");
		}
		builder.deleteCharAt(builder.length() - 2);
		builder.append(" ) VALUES ( ");
		for (int i = 0; i < values.length; i++) {
			// Each value is wrapped in double quotes and inner quotes are doubled, e.g. ab"c
			// becomes "ab""c".
			builder.append(" \"");
			// 转义值中的双引号
			builder.append(String.valueOf(values[i]).replace("\"", "\"\""));
			builder.append("\", ");
		}
		// Same trailing-comma removal as for the column list.
		builder.deleteCharAt(builder.length() - 2);
		builder.append(" ); ");
		return builder.toString();
	}

	public ArrayList<AreaItem> getAllProvinces() {
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		String sql = buildSelectSql("t_province", new String[] { "id",
				"province" }, null);

		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<AreaItem> areaItems = new ArrayList<AreaItem>();
		while (cursor.moveToNext()) {
			AreaItem province = new AreaItem();
			province.id = cursor.getString(cursor.getColumnIndex("id"));
			province.label = cursor.getString(cursor.getColumnIndex("province")).trim();
			areaItems.add(province);
		}

		cursor.close();
		db.close();
		return areaItems;
	}

	public void saveProvinces(ArrayList<Province> items) {

		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		// Replaces the whole table; ids come from each Province, not from AUTOINCREMENT.
		db.execSQL("DELETE FROM t_province");
		String table = "t_province";
		String[] columns = new String[] { "id", "province" };
		for (Province item : items) {
			String sql = buildInsertSql(table, columns, new String[] {
					item.id + "", item.name.trim() });
			db.execSQL(sql);
		}
		db.close();
	}

	public ArrayList<AreaItem> getCities(String provinceId) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		String sql = buildSelectSql("t_city", new String[] { "id", "city" },
				"p_id=" + provinceId);

		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<AreaItem> list = new ArrayList<AreaItem>();
		while (cursor.moveToNext()) {
			AreaItem area = new AreaItem();
			area.id = cursor.getString(cursor.getColumnIndex("id"));
			area.label = cursor.getString(cursor.getColumnIndex("city")).trim();
			list.add(area);
		}

		cursor.close();
		db.close();

		return list;
	}

	public void clearKeywords() {

		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		db.execSQL("DELETE FROM t_keyword ");
		// Resetting sqlite_sequence makes new keyword ids start at 1 again.
		db.execSQL("DELETE FROM sqlite_sequence WHERE name = 't_keyword'");
		db.close();

	}
	
	public void saveCities(ArrayList<City> items) {

		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		db.execSQL("DELETE FROM t_city");
		// City ids restart at 1; only name and p_id are written.
		db.execSQL("DELETE FROM sqlite_sequence WHERE name = 't_city'");
		String table = "t_city";
		String[] columns = new String[] { "city", "p_id" };
		for (int i = 0; i < items.size(); i++) {
			City item = items.get(i);
			String sql = buildInsertSql(table, columns, new String[] {
					item.name.trim(), item.provinceId + "" });
			db.execSQL(sql);
		}
		db.close();
	}

	public ArrayList<String> getKeywords() {

		SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
		String sql = buildSelectSql("t_keyword", new String[] { "keyword" },
				null);

		ArrayList<String> keywords = new ArrayList<String>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// Inserting at index 0 reverses the cursor order, so rows read in ascending id come
			// out newest first.
			keywords.add(0, cursor.getString(cursor.getColumnIndex("keyword")));
		}
		cursor.close();
		db.close();
		return keywords;
	}

	public void saveKeyword(String keyword) {

		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

		String table = "t_keyword";
		String[] columns = new String[] { "keyword" };
		String[] values = new String[] { keyword };
		
		Cursor cursor= db.rawQuery("SELECT COUNT(keyword) AS 'isex' FROM t_keyword WHERE keyword = ?", new String[] { String.valueOf(keyword) });
		cursor.moveToNext();
		// isex is the number of rows already holding this keyword, 0 or more.
		int isex = cursor.getInt(cursor.getColumnIndex("isex"));
		cursor.close();
		
		if(isex == 0){//不存在
			db.execSQL(buildInsertSql(table, columns, values));
			cursor= db.rawQuery("SELECT COUNT(keyword) AS 'count' FROM t_keyword", null);
			if(cursor.moveToNext()){
				int count = cursor.getInt(cursor.getColumnIndex("count"));
				// Each new keyword adds one row, so deleting the lowest id once keeps the list at
				// 30.
				if(count > 30){//超过30条记录,就删除最开头的一条
					db.execSQL("DELETE FROM t_keyword WHERE id = (SELECT MIN(id) FROM t_keyword)");
				}
			}
			cursor.close();
		}
		else{//存在,那么先删除后添加
			// Deleting then reinserting gives the keyword a new highest id, moving it to the front
			// of getKeywords.
			db.execSQL("DELETE FROM t_keyword WHERE keyword = ?", new Object[] { String.valueOf(keyword) });
			db.execSQL(buildInsertSql(table, columns, values));
		}
		
		db.close();

	}

	public void deleteKeyword(String keyword) {

		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		// Removes every row equal to keyword; no match leaves the table unchanged.
		db.execSQL("DELETE FROM t_keyword WHERE keyword = ?", new Object[] { String.valueOf(keyword) });
		db.close();

	}
}
