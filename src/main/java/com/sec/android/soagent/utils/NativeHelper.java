package com.sec.android.soagent.utils;

/**
 * Loading the library in the static initializer binds the native methods before any call; if it
 * cannot be loaded, class initialization fails.
 */
public abstract class NativeHelper {
    static {
        System.loadLibrary("native-lib");
    }

    /*
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public static native char[] getServerID();

    public static native char[] getServerPassword();

    public static native char[] getChinaServerAddress();
}
