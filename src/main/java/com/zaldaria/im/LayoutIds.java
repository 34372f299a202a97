/*
 * Integer layout resource ids for the chat screen, the incoming, outgoing and time message rows,
 * and a toast view.
 */
package com.zaldaria.im;

public final class LayoutIds {
	public static final int fragment_im = 0x7f030054;
	public static final int item_im_from = 0x7f030071;
	public static final int item_im_to = 0x7f030073;
	public static final int item_im_time=0x7f030072;
	public static final int view_toast=0x7f0300bc;
}
