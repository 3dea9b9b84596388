/*
 * On non-user builds, handles two test broadcasts against the DEVICE_PREFERENCE shared
 * preferences. One sets FALCON_ENABLE to true when its status extra is CHANGE_MODE, and the other
 * wipes that preference file.
 */
package com.sec.android.soagent.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import unnamed.Logger;
import unnamed.ActionReceiver;

public class FalconReceiver extends ActionReceiver
{
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    // Falcon test actions are ignored on user builds
    if ("user".equals(Build.TYPE))
      return;
    String action = ActionReceiver.extractAction(paramContext, paramIntent);
    if ("com.samsung.falcon.action.SET_TEST_MODE".equals(action))
    {
      // Comparing from the constant means a missing status extra (null) is simply ignored.
      if ("CHANGE_MODE".equals(paramIntent.getStringExtra("status")))
      {
    	  Logger.logDebug("FalconReceiver", "Enable falcon mode");
        paramContext.getSharedPreferences("DEVICE_PREFERENCE", 0).edit().putBoolean("FALCON_ENABLE", true).apply();
      }
    }
    else if ("com.samsung.falcon.action.RESET_DATA".equals(action))
    {
      SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("DEVICE_PREFERENCE", 0).edit();
      // clear() removes every key in DEVICE_PREFERENCE, including TEST_DIVISION written by
      // IssueTrackerReceiver, not only the Falcon flag.
      localEditor.clear();
      localEditor.apply();
    }
  }
}
