/*
 * Plain record for one province: its list position as id, and its name.
 */
package com.zaldaria.db;

public class Province{
	public int id;
	public String name;
	
}
