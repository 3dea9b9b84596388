/*
 * Loads the native library named native-lib once, when the class is first initialized, and exposes
 * two native methods that return character arrays.
 */
package com.sec.android.soagent.common;

public class NativeHelper {

    static {
        System.loadLibrary("native-lib");
    }

    public static native char[] getServerID();
    public static native char[] getServerPassword();
}
