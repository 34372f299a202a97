/*
 * One list row of two gifts: five gifts make the rows (1,2), (3,4) and (5,null).
 */
package com.zaldaria.adapter;

import com.zaldaria.model.Group;

/**
 * 礼品列表的一行：左右两个礼品，右边可能为空（礼品数为单数时的最后一行）。
 */
public class GiftRow {
	public Group left;
	public Group right;

	public GiftRow(Group left, Group right) {
		this.left = left;
		this.right = right;
	}
}
