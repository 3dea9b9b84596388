/*
 * Handles two broadcasts. An agreement notice retries the update schedule. A software-update
 * request starts SOAgentService unless FeatureFlags.fotaDisabled is set. The retry path runs only
 * when AgentScheduler reports the EULA as agreed and a retry as pending; otherwise it returns
 * without scheduling anything.
 */
package com.sec.android.soagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.AgentScheduler;
import unnamed.FeatureFlags;
import unnamed.Logger;

public class FotaAgreeReceiver extends BroadcastReceiver {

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
		} else if ("com.sec.android.diagmon.intent.FOTA_AGREED".equals(action)) {
			if (!AgentScheduler.isEulaAgreed(context) || !AgentScheduler.needsEulaRetry(context)) {
				return;
			}
			Logger.info("Eual Agree retry");
			// Two schedules are requested, one with no explicit delay and one 1000 ms out; how
			// they combine is left to AgentScheduler.
			AgentScheduler.scheduleUpdate(context);
			AgentScheduler.scheduleUpdate(context, 1000L);
		} else if ("sec.fota.action.SOFTWARE_UPDATE".equals(action)) {
			if (!FeatureFlags.fotaDisabled) {
				Intent serviceIntent = new Intent(context, SOAgentService.class);
				serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				context.startService(serviceIntent);
			}
		}
	}
}
