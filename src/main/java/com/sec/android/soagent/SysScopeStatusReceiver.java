/*
 * Logs every SYSSCOPESTATUS broadcast as one line, both through Logger and as a row in the Log
 * table.
 */
package com.sec.android.soagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.TreeSet;

import unnamed.AccessoryDatabase;
import unnamed.Logger;

/**
 * The agent service's status receiver: while SOAgentService runs, the status that SYSSCOPESTATUS
 * carries (its extras) is written to the Log table.
 */
public class SysScopeStatusReceiver extends BroadcastReceiver {
    private final Context context;

    public SysScopeStatusReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.error("Intent is null!!");
            return;
        }
        // With no extras the status stays empty, and a bare "SysScope status : " line is still
        // logged and stored.
        StringBuilder status = new StringBuilder();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A TreeSet sorts the keys so the line does not depend on bundle order; extras {b=2,
            // a=1} give "a=1, b=2".
            for (String key : new TreeSet<>(extras.keySet())) {
                status.append(status.length() == 0 ? "" : ", ").append(key).append('=').append(extras.get(key));
            }
        }
        Logger.info("SysScope status : " + status);
        // The database is reached through the constructor's context, not the one passed to
        // onReceive.
        AccessoryDatabase.getInstance(this.context).insertLog("SysScope status : " + status);
    }
}
