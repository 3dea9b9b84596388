/*
 * Writes a start entry to the accessory database log for every broadcast it receives. Only for the
 * lazy boot-complete action does it then schedule the pre-checker job through AgreementSettings.
 */
package com.sec.android.soagent.receiver;

import android.content.Context;
import android.content.Intent;

import unnamed.AccessoryDatabase;
import unnamed.Logger;
import unnamed.AgreementSettings;
import unnamed.ActionReceiver;

public class RegisterReceiver extends ActionReceiver
{
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    Logger.logInfo("RegisterReceiver", "Start Register Receiver");
    // This log entry is written before the action check, so it records broadcasts of any action.
    AccessoryDatabase.getInstance(paramContext).insertLog("Start Register Receiver");
    String action = ActionReceiver.extractAction(paramContext, paramIntent);
    if ("com.samsung.intent.action.LAZY_BOOT_COMPLETE".equals(action))
    {
    	Logger.logCode(1);
      AgreementSettings.schedulePreCheckerJob(paramContext);
    }
  }
}
