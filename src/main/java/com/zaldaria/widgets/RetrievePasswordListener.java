/*
 * Callbacks for the retrieve-password popup's get-code, submit and back buttons.
 */
package com.zaldaria.widgets;

public interface RetrievePasswordListener {
	public void onGetCodeClick();

	public void onSubmitClick();

	public void onBackClick();
}
