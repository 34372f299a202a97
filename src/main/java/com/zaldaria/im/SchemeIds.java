/*
 * Four Android integer resource ids that share one package and type prefix and are numbered
 * consecutively.
 */
package com.zaldaria.im;

public final class SchemeIds {
	public static final int scheme_1=0x7f070000;
	public static final int scheme_2=0x7f070001;
	public static final int scheme_3=0x7f070002;
	public static final int scheme_4=0x7f070003;
}
