/*
 * Plain record for one city: its name, position index and the index of its province.
 */
package com.zaldaria.db;

public class City{
	public int id;
	public String name;
	public int provinceId;
	
}
