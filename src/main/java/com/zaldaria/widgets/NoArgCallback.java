/*
 * Single-method callback that signals completion without passing any result.
 */
package com.zaldaria.widgets;

public interface NoArgCallback {
	public void onComplete();
}
