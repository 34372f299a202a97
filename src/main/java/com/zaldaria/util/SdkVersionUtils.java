/*
 * Tells whether the device's API level is at least the given one.
 */
package com.zaldaria.util;

import android.os.Build;

public class SdkVersionUtils {
    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
