/*
 * Integer ids of string resources for the app name, settings action, send button and service
 * labels. Their entry numbers run from 0 to 5 with no gaps.
 */
package com.zaldaria.im;

public final class StringIds {
	
    public static final int app_name = 0x7f060000;

    public static final int hello_world = 0x7f060002;
    public static final int action_settings = 0x7f060001;
	/** Send button desciprion string.
	 */
	public static final int im_send=0x7f060003;
    public static final int im_service_label = 0x7f060004;
    public static final int foreground_service_started= 0x7f060005;
}
