/*
 * Callbacks for doPost replies, each tagged with the caller's request code.
 */
package com.zaldaria.activites.base;

import org.json.JSONObject;

public interface OnSuccessListener {
	public void onSuccess(int responseCode, JSONObject result);

	public void onFailure(int responseCode, int msg);
}
