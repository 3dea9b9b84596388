/*
 * Sets up the agent when the process starts. It first initializes AgreementSettings. For any user
 * other than user 0, it disables the whole package. For user 0, it runs the preparation step and
 * then branches on whether add-device has completed. When add-device has not completed, it also
 * listens for power connections.
 */
package com.sec.android.soagent;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import unnamed.AccessoryDatabase;
import unnamed.Logger;
import unnamed.AgreementSettings;
import unnamed.PowerConnectReceiver;

public class SOApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        final Context applicationContext = this.getApplicationContext();
        AgreementSettings.init(applicationContext);
        // Only user 0 goes on to preparation and the completion check; every other user takes this
        // branch instead.
        if (UserHandle.myUserId() != 0) {
            Logger.debug("SOApplication", "It is disabled because you are not owner.");
            // This disables the whole package for this user. Flag 0 leaves the app free to be
            // killed.
            applicationContext.getPackageManager().setApplicationEnabledSetting(this.getPackageName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }
        else {
            AgreementSettings.prepare(applicationContext);
            if (AgreementSettings.isAddDeviceCompleted(applicationContext)) {
                AgreementSettings.onAddDeviceCompleted(applicationContext);
            }
            else {
                // On this path a log row is written first. Then a PowerConnectReceiver is
                // registered on the application context for power-connected broadcasts. Only after
                // that does the not-completed handler run.
                AccessoryDatabase.getInstance(applicationContext).insertLog("SOApplication - AddDevice NOT Completed");
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
                applicationContext.registerReceiver(new PowerConnectReceiver(), intentFilter);
                AgreementSettings.onAddDeviceNotCompleted(applicationContext);
            }
        }
    }
}
