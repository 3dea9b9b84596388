/*
 * Starts SOAgentService when a connectivity broadcast reports a fully CONNECTED network and there
 * is work pending. Work means, checked in order, an accessory needing registration, the EULA not
 * yet agreed, or an accessory check being due. The service rechecks the network and these states
 * itself. With nothing pending, only AgentScheduler.rescheduleNext runs.
 */
package com.sec.android.soagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import unnamed.AccessoryDb;
import unnamed.AgentScheduler;
import unnamed.Logger;

public class NetworkReceiver extends BroadcastReceiver {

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
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// A missing NetworkInfo extra, or any state short of CONNECTED such as CONNECTING,
			// lands in the not-available branch. The receiver then waits for a later broadcast.
			if (networkInfo != null && NetworkInfo.DetailedState.CONNECTED.equals(networkInfo.getDetailedState())) {
				if (AccessoryDb.needsRegistration(context)) {
					Logger.info("Start to register accessory");
					startAgentService(context);
				} else if (!AgentScheduler.isEulaAgreed(context)) {
					startAgentService(context);
				} else if (AgentScheduler.isAccessoryCheckDue(context)) {
					startAgentService(context);
				} else {
					// Even when idle, the next alarm is refreshed so the schedule survives this
					// connectivity change.
					Logger.info("Nothing to do");
					AgentScheduler.rescheduleNext(context);
				}
			} else {
				Logger.info("Network is not available");
			}
		}
	}

	private void startAgentService(Context context) {
		Intent serviceIntent = new Intent(context, SOAgentService.class);
		serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.startService(serviceIntent);
	}
}
