/*
 * Turns a cover-attached broadcast into an accessory registration. When the broadcast carries a
 * serial number, it starts AccessoryService with the setup-wizard-complete action, type PHONE
 * COVER and that serial. This is the same entry point AccRegisterReceiver uses.
 */
package com.sec.android.soagent.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sec.android.soagent.service.AccessoryService;

import unnamed.Logger;
import unnamed.ActionReceiver;

public class PhoneCoverReceiver extends ActionReceiver
{
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = ActionReceiver.extractAction(paramContext, paramIntent);
    if ("com.samsung.android.intent.action.COVER_ATTACHED".equals(action))
    {
      // A cover without a serial is dropped here and never reaches AccessoryService.
      String serialNumber = paramIntent.getStringExtra("serialNumber");
      // TextUtils.isEmpty treats null and "" alike, so both skip registration.
      if (!TextUtils.isEmpty(serialNumber))
      {
    	  Logger.logCode(16);
        Intent localIntent = new Intent(paramContext, AccessoryService.class);
        localIntent.setAction("com.samsung.android.intent.action.ACCESSORY_SETUPWIZARD_COMPLETE");
        // No modelName or mcc extras are sent, so AccessoryService stores both as empty strings.
        localIntent.putExtra("type", "PHONE COVER");
        localIntent.putExtra("serialNumber", serialNumber);
        localIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        paramContext.startService(localIntent);
      }
    }
  }
}
