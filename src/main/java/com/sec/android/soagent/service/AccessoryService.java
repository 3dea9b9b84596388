/*
 * Builds an AccessoryInfo from the intent extras and looks up the accessory database for a row
 * with the same type and formatted serial number. Only an unseen accessory with a usable serial is
 * saved, after which the accessory job is scheduled through AgreementSettings. As an
 * IntentService, it runs onHandleIntent on a worker thread, one intent at a time.
 */
package com.sec.android.soagent.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import unnamed.AccessoryDatabase;
import unnamed.AccessoryInfo;
import unnamed.Logger;
import unnamed.AgreementSettings;

public class AccessoryService extends IntentService
{
  /**
   * Set in onCreate, which runs before any onHandleIntent call, so the handler can rely on it.
   */
  public Context appContext;

  public AccessoryService()
  {
    super("AccessoryService");
  }

  public final void onCreate()
  {
    super.onCreate();
    this.appContext = getApplicationContext();
  }

  public final void onHandleIntent(Intent paramIntent)
  {
    Logger.logInfo("AccessoryService", "Start Accessory Service!!");
    Logger.logCode(10);
    AccessoryInfo localAccessoryInfo = new AccessoryInfo();
    String str = paramIntent.getStringExtra("type");
    // Without a type extra, the field keeps whatever default AccessoryInfo gives it.
    if (!TextUtils.isEmpty(str))
      localAccessoryInfo.type = str;
    str = paramIntent.getStringExtra("serialNumber");
    if (TextUtils.isEmpty(str))
      str = "";
    localAccessoryInfo.serialNumber = str;
    str = paramIntent.getStringExtra("modelName");
    if (TextUtils.isEmpty(str))
      str = "";
    localAccessoryInfo.modelName = str;
    str = paramIntent.getStringExtra("mcc");
    if (TextUtils.isEmpty(str))
      str = "";
    localAccessoryInfo.mcc = str;
    localAccessoryInfo.status = 0;
    // The query uses the serial passed through formatSerial, while localAccessoryInfo keeps the
    // raw serial that is later checked and saved.
    String[] selectionArgs = {localAccessoryInfo.type, AgreementSettings.formatSerial(localAccessoryInfo.serialNumber)};
    // The accessory is new when no stored row matches its type and serial number
    boolean isNewAccessory;
    // try-with-resources closes the cursor after counting and skips close when it is null; a null
    // cursor counts as no match, so the accessory is treated as new.
    try (Cursor cursor = AccessoryDatabase.getInstance(this.appContext).query("acctype = ? and accsn = ?", selectionArgs))
    {
      isNewAccessory = cursor == null || cursor.getCount() <= 0;
    }
    if (isNewAccessory)
    {
        Logger.logCode(11);
        Logger.logInfo("AccessoryService", "This is a new accessory");
        str = localAccessoryInfo.serialNumber;
      // Empty, whitespace-only and the bare prefix TWID: are rejected; for example " " trims to ""
      // and is logged as an empty serial.
      if ((!TextUtils.isEmpty(str)) && (!TextUtils.isEmpty(str.trim())) && (!"TWID:".equals(str)))
      {
        Logger.logCode(13);
        Logger.logInfo("AccessoryService", "Insert new accessory into accessory DB");
        AgreementSettings.saveAccessory(this.appContext, localAccessoryInfo);
        AgreementSettings.scheduleAccessoryJob(this.appContext);
      }
      else
      {
        Logger.logCode(12);
        Logger.logError("AccessoryService", "Serial number is empty");
      }
    }
    else {
    	Logger.logInfo("AccessoryService", "This is not a new accessory");
    }
  }
}
