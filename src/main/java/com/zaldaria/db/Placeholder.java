package com.zaldaria.db;

/**
 * <code>Placeholder</code> 占位对象
 * 
 */
public class Placeholder {
	
}
