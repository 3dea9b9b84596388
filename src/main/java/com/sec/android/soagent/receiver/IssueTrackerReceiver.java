/*
 * Stores ITRACKER_UT as TEST_DIVISION in the DEVICE_PREFERENCE shared preferences when the HQM
 * test-division broadcast carries exactly that TESTDIVISION value; other values and actions are
 * ignored.
 */
package com.sec.android.soagent.receiver;

import android.content.Context;
import android.content.Intent;

import unnamed.Logger;
import unnamed.ActionReceiver;

public class IssueTrackerReceiver extends ActionReceiver
{
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = ActionReceiver.extractAction(paramContext, paramIntent);
    if ("com.sec.android.intent.action.ACT_HQM_TEST_DIVISION".equals(action))
    {
      String test_division = paramIntent.getStringExtra("TESTDIVISION");
      // Comparing from the constant keeps a missing TESTDIVISION extra (null) from throwing.
      if ("ITRACKER_UT".equals(test_division))
      {
    	  Logger.logInfo("IssueTrackerReceiver", "onReceive : UT");
        paramContext.getSharedPreferences("DEVICE_PREFERENCE", 0).edit().putString("TEST_DIVISION", "ITRACKER_UT").apply();
      }
    }
  }
}
