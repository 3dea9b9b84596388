/*
 * Receives the accessory setup-wizard-complete broadcast and, when its eula_agree extra is
 * nonzero, forwards the whole broadcast to AccessoryService under the same action; otherwise it
 * only logs an error.
 */
package com.sec.android.soagent.receiver;

import android.content.Context;
import android.content.Intent;

import com.sec.android.soagent.service.AccessoryService;

import unnamed.Logger;
import unnamed.ActionReceiver;

public class AccRegisterReceiver extends ActionReceiver
{
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = ActionReceiver.extractAction(paramContext, paramIntent);
    if ("com.samsung.android.intent.action.ACCESSORY_SETUPWIZARD_COMPLETE".equals(action))
    {
      // A missing eula_agree extra defaults to 0, so it is treated as not agreed and the broadcast
      // is dropped.
      int eulaAgree = paramIntent.getIntExtra("eula_agree", 0);
      if (eulaAgree == 0) {
    	  Logger.logError("AccRegisterReceiver", "Accessory EULA is not agreed");
      } else {
    	  
        Logger.logCode(9);
        Intent localIntent = new Intent(paramContext, AccessoryService.class);
        localIntent.setAction("com.samsung.android.intent.action.ACCESSORY_SETUPWIZARD_COMPLETE");
        // All incoming extras are copied, so AccessoryService can read type, serialNumber,
        // modelName and mcc from them.
        localIntent.putExtras(paramIntent);
        // setFlags replaces every flag on this intent.
        localIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        paramContext.startService(localIntent);
      }
    }
  }
}
