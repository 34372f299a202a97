/*
 * Holds one group parsed from JSON with short keys such as gid and gname; count and points stay
 * strings, and any missing key gives an empty string.
 */
package com.zaldaria.model;

import org.json.JSONObject;

/**
 * 群类
 */
public class Group {
	public String groupId;
	public String groupPicture;
	public String groupName;
	public String groupCount;
	public String groupPoints;

	public Group() {

	}

	public Group(JSONObject data) {
		groupId = data.optString("gid");
		groupPicture = data.optString("gpicture");
		groupName = data.optString("gname");
		groupCount = data.optString("gcount");
		groupPoints = data.optString("gpoints");
	}
}
