/*
 * Holds a name and phone pair that does not change after construction, plus a public selected flag
 * that multi-select lists toggle directly.
 */
package com.zaldaria.model;

/**
 * 联系人实体
 * 
 */
public class Contact {
	private String name;
	private String phone;
	/**
	 * 多选列表中表示已选中，true已选中，false未选中。
	 */
	public boolean selected = false;

	public Contact() {

	}

	public Contact(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public String toString() {
		return "name:" + name + "\tphone:" + phone;
	}
}
