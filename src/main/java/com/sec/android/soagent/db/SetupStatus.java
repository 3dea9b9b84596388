/*
 * Reports three setup flags: setup wizard done, EULA agreed and device added. The first two are
 * system settings read statically. getBundle packs all three under the KEY_ constants.
 */
package com.sec.android.soagent.db;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device's setup state: setup wizard done (Settings.Global device_provisioned), EULA agreed
 * (Settings.System samsung_eula_agree) and the agent's add-device state (DEVICE_PREFERENCE
 * DEVICE_ADD_COMPLETE). Read statically, or as the bundle a log collector gets.
 */
public class SetupStatus {
    public static final String KEY_SETUP_COMPLETED = "setupCompleted";
    public static final String KEY_EULA_AGREED = "eulaAgreed";
    public static final String KEY_DEVICE_ADDED = "deviceAdded";

    private final Context context;

    public SetupStatus(Context context) {
        this.context = context;
    }

    public static boolean isSetupCompleted(Context context) {
        // A missing setting reads as 0, so an unset value counts as not done.
        return Settings.Global.getInt(context.getContentResolver(), "device_provisioned", 0) != 0;
    }

    public static boolean isEulaAgreed(Context context) {
        // As above, an absent setting reads as not agreed.
        return Settings.System.getInt(context.getContentResolver(), "samsung_eula_agree", 0) != 0;
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SETUP_COMPLETED, isSetupCompleted(context));
        bundle.putBoolean(KEY_EULA_AGREED, isEulaAgreed(context));
        bundle.putBoolean(KEY_DEVICE_ADDED,
                context.getSharedPreferences("DEVICE_PREFERENCE", 0).getBoolean("DEVICE_ADD_COMPLETE", false));
        return bundle;
    }
}
