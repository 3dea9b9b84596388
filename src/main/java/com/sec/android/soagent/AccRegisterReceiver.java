/*
 * Turns a cover-attached broadcast into the accessory setup-complete broadcast that
 * RegisterReceiver handles. onReceive first rejects a null context, a null intent or an empty
 * action. For a cover-attached action with a non-empty serial number, sendSetupWizardComplete
 * forwards it with EULA agreement preset to 1. Other actions are ignored.
 */
package com.sec.android.soagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.Logger;

public class AccRegisterReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null) {
			Logger.error("Content is null!!");
			return;
		} else if (intent == null) {
			Logger.error("Intent is null!!");
			return;
		}

		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			Logger.error("Action is null!!");
		} else if ("com.samsung.android.intent.action.COVER_ATTACHED".equals(action)) {
			String serialNumber = intent
					.getStringExtra("serialNumber");

			if (TextUtils.isEmpty(serialNumber)) {
				Logger.error("Cover Serial Number is null!!");
			} else {
				sendSetupWizardComplete(context, serialNumber);
			}
		}
	}

	/**
	 * The explicit RegisterReceiver target means only that receiver gets the intent.
	 * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even in the stopped state. Type "PHONE
	 * COVER" marks the record as a cover.
	 */
	private void sendSetupWizardComplete(Context context, String serialNumber) {
		Intent registerIntent = new Intent(context, RegisterReceiver.class);
		registerIntent.setAction("com.samsung.android.intent.action.ACCESSORY_SETUPWIZARD_COMPLETE");
		registerIntent.putExtra("eula_agree", 1);
		registerIntent.putExtra("type", "PHONE COVER");
		registerIntent.putExtra("serialNumber", serialNumber);
		registerIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(registerIntent);
	}
}
