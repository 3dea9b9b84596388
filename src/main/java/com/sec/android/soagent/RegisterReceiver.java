/*
 * Handles boot, accessory setup-complete and accessory-timer broadcasts. Until
 * AccessoryGate.isReady is true, every action goes to AccessoryGate.startAgent and is otherwise
 * dropped. On boot it rebuilds the update alarm from the stored next time. On setup-complete it
 * stores a changed accessory. Non-boot actions then start SOAgentService when registration, EULA
 * or an accessory check is pending.
 */
package com.sec.android.soagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.Accessory;
import unnamed.AccessoryDb;
import unnamed.AccessoryGate;
import unnamed.AgentScheduler;
import unnamed.Logger;

public class RegisterReceiver extends BroadcastReceiver {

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
		} else if (!AccessoryGate.isReady()) {
			AccessoryGate.startAgent(context);
		} else {
			Logger.debug("Receive broadcast meassage:" + action);
			if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
				if (!AccessoryDb.needsRegistration(context)
						&& AgentScheduler.isEulaAgreed(context)) {
					long scheduledTime = AgentScheduler
							.getNextScheduledTime(context);
					// A stored time of 0 or less skips this one-off schedule. A past time becomes
					// a 300000 ms delay. For example, a time 120000 ms ahead gives a delay of
					// exactly 120000.
					if (scheduledTime > 0L) {
						long current = System.currentTimeMillis();
						if (scheduledTime > current) {
							AgentScheduler.scheduleUpdate(context,
									scheduledTime - current);
						} else {
							AgentScheduler.scheduleUpdate(context,
									300000L);
						}
					}
				} else {
					// Before EULA agreement, or while registration is pending, the first update is
					// simply set 300000 ms out.
					AgentScheduler.scheduleUpdate(context,
							300000L);
				}
				AgentScheduler.rescheduleNext(context);
			} else {
				if ("com.samsung.android.intent.action.ACCESSORY_SETUPWIZARD_COMPLETE"
						.equals(action)) {
					int eulaAgree = intent.getIntExtra(
							"eula_agree", 0);
					// A missing extra also reads as 0, so an intent without eula_agree returns
					// before anything is stored or started.
					if (eulaAgree == 0) {
						Logger.info("Accessory EULA is not agreed");
						return;
					}
					Accessory accessory = parseAccessory(intent);
					// The MCC is normalized before the comparison, so both the change check and
					// the saved record see the same form.
					accessory.normalizeMcc();
					if (AccessoryDb.isAccessoryChanged(context, accessory)) {
						Logger.info("Update Accessory DB : " + accessory.describe());
						AccessoryDb.saveAccessory(context, accessory);
						AgentScheduler.scheduleAccessoryUpdate(context);
					}
				} else if ("sec.soagent.action.ACCESSORY_TIME".equals(action)) {
					AgentScheduler.scheduleAccessoryUpdate(context);
					AgentScheduler.scheduleAccessoryCheck(context);
				}

				// Boot never reaches this block, so a reboot alone does not start the service.
				if (AccessoryDb.needsRegistration(context)) {
					Logger.info("Start to register accessory");
					startAgentService(context);
				} else if (!AgentScheduler.isEulaAgreed(context)) {
					startAgentService(context);
				} else if (AgentScheduler.isAccessoryCheckDue(context)) {
					startAgentService(context);
				}
			}
		}
	}

	private Accessory parseAccessory(Intent intent) {
		Accessory accessory = new Accessory();
		accessory.setType(intent
				.getStringExtra("type"));
		accessory.setSerialNumber(intent
				.getStringExtra("serialNumber"));
		accessory.setModelName(intent
				.getStringExtra("modelName"));
		accessory.setMcc(intent.getStringExtra("mcc"));
		return accessory;
	}

	private void startAgentService(Context context) {
		Intent serviceIntent = new Intent(context, SOAgentService.class);
		serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.startService(serviceIntent);
	}
}
