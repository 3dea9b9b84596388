/*
 * Acts only on the charger-connected action, as resolved by ActionReceiver.extractAction: it
 * writes a Log row and schedules the pre-check job. Every other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by SOApplication while the device is not added: a charger being connected starts
 * another pre-check, which schedules the add job.
 */
public final class PowerConnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal keeps a null action from throwing.
        if ("android.intent.action.ACTION_POWER_CONNECTED".equals(ActionReceiver.extractAction(context, intent))) {
            AccessoryDatabase.getInstance(context).insertLog("PowerConnectReceiver - schedulePreCheckerJobService");
            AgreementSettings.schedulePreCheckerJob(context);
        }
    }
}
