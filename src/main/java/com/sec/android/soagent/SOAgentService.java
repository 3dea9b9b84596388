/*
 * Background worker that runs setup, network and EULA checks on each queued intent. It then does
 * the update check, the accessory status check and registration of pending accessories, in that
 * order. IntentService handles one intent at a time on a single worker thread. The SYSSCOPESTATUS
 * receiver lives from onCreate to onDestroy. Each request is executed twice, the second time only
 * after the first succeeds, and only a double success counts.
 */
package com.sec.android.soagent;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sec.android.soagent.db.SetupStatus;

import java.util.ArrayList;

import unnamed.Accessory;
import unnamed.AccessoryDatabase;
import unnamed.AccessoryDb;
import unnamed.AccessoryParams;
import unnamed.AccessoryRequest;
import unnamed.AgentScheduler;
import unnamed.Logger;
import unnamed.ResponseResult;
import unnamed.ServerReporter;
import unnamed.StatusRequest;
import unnamed.UpdateRequest;

public class SOAgentService extends IntentService {
	/**
	 * Built in the constructor so onCreate can register it. The same instance must be passed to
	 * unregisterReceiver in onDestroy.
	 */
	private BroadcastReceiver statusReceiver = null;
	int retryCount = 0;

	public SOAgentService() {
		super("SOAgentService");
		statusReceiver = new SysScopeStatusReceiver(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter intentFilter = new IntentFilter("com.sec.intent.action.SYSSCOPESTATUS");
		registerReceiver(statusReceiver, intentFilter, Context.RECEIVER_EXPORTED);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(statusReceiver);
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (isSetupReady(this) == false) {
			return;
		}

		if (isNetworkConnected() == false) {
			return;
		}

		if (AgentScheduler.isEulaAgreed(this) == false) {
			runUpdateCheck();
		}

		// The EULA flag is read again rather than reused, so a change made during runUpdateCheck
		// is seen and one intent can run both checks.
		if (AgentScheduler.isEulaAgreed(this)
				&& AgentScheduler.isAccessoryCheckDue(this)) {
			runAccessoryCheck();
		}

		// Every stored accessory is scanned, not only the one that triggered the intent. Each
		// registerAccessory call rechecks the network.
		ArrayList<Accessory> accessories = AccessoryDb.getAccessories(this);
		for (Accessory accessory : accessories) {
			if (accessory.isRegistrationPending()) {
				Logger.info("Start to register accessory");
				registerAccessory(accessory);
			}
		}
	}

	protected void runUpdateCheck() {
		if (isNetworkConnected() == false) {
			return;
		}

		ResponseResult result = new ResponseResult(this, retryCount);

		UpdateRequest request = new UpdateRequest(this, result);
		// A first positive result is confirmed by a second request
		boolean executed = request.execute();
		if (executed) {
			executed = request.execute();
		}
		if (executed) {
			AccessoryDatabase.getInstance(this).insertLog(result.toString());
			ServerReporter.report("HTTP_UNAUTHORIZED");
		} else {
			// A result status of -1 skips markUpdateChecked, but the next update is still
			// scheduled below.
			if (result.getStatus() != -1.0F) {
				AgentScheduler.markUpdateChecked(this);
			}

			// A stored time of 0, or one already past, gives a delay of 86400000 ms. For example,
			// a time 10800000 ms ahead gives exactly that delay.
			long scheduledTime = AgentScheduler.getNextScheduledTime(this);
			if (scheduledTime == 0) {
				scheduledTime = 86400000L;
			} else {
				long current = System.currentTimeMillis();
				if (scheduledTime > current) {
					scheduledTime = scheduledTime - current;
				} else {
					scheduledTime = 86400000L;
				}
			}
			AgentScheduler.scheduleUpdate(this, scheduledTime);
		}
	}

	protected void runAccessoryCheck() {
		if (isNetworkConnected() == false) {
			return;
		}

		ResponseResult result = new ResponseResult(this, retryCount);
		StatusRequest request = new StatusRequest(this, result);
		boolean executed = request.execute();
		if (executed) {
			executed = request.execute();
		}
		if (executed) {
			AccessoryDatabase.getInstance(this).insertLog(result.toString());
			ServerReporter.report("HTTP_UNAUTHORIZED");
		}

		// Unlike runUpdateCheck, a stored time of 0 here takes the past-time branch and uses
		// ACCESSORY_CHECK_CYCLE. Scheduling and markAccessoryChecked run whatever the requests
		// returned.
		long scheduledTime = AgentScheduler.getNextScheduledTime(this);
		long current = System.currentTimeMillis();
		if (scheduledTime > current) {
			scheduledTime = scheduledTime - current;
		} else {
			scheduledTime = AgentScheduler.ACCESSORY_CHECK_CYCLE;
		}
		AgentScheduler.scheduleUpdate(this, scheduledTime);
		AccessoryDb.markAccessoryChecked(this);
	}

	protected void registerAccessory(Accessory accessory) {
		if (isNetworkConnected() == false) {
			return;
		}
		if (accessory == null) {
			Logger.error("Can't find Accessory");
			return;
		}

		AccessoryParams params = new AccessoryParams(this, accessory);
		AccessoryRequest request = new AccessoryRequest(this, params);
		boolean executed = request.execute();
		if (executed) {
			executed = request.execute();
		}
		// The accessory is marked registered and saved back only after both executions succeed; on
		// failure the stored record is left unchanged.
		if (executed) {
			AccessoryDatabase.getInstance(this).insertLog(params.toString());
			accessory.markRegistered();
			AccessoryDb.saveAccessory(this, accessory);
			ServerReporter.report("HTTP_UNAUTHORIZED");
		}
	}

	/**
	 * Returns true only when the active network's detailed state is CONNECTED. A missing manager
	 * or no active network gives false.
	 */
	public boolean isNetworkConnected() {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			Logger.error("ConnectivityManager is null");
		} else {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				Logger.error("NetworkInfo is null");
			} else {
				result = NetworkInfo.DetailedState.CONNECTED.equals(networkInfo.getDetailedState());
			}
		}
		return result;
	}

	/**
	 * Both SetupStatus checks must pass. The first one that fails is logged, and onHandleIntent
	 * returns without work.
	 */
	protected boolean isSetupReady(Context context) {
		boolean ready = false;
		if (SetupStatus.isSetupCompleted(context) == false) {
			Logger.info("Setup Wizard is not completed");
		} else if (SetupStatus.isEulaAgreed(context) == false) {
			Logger.info("EULA is not agreed");
		} else {
			ready = true;
		}
		return ready;
	}
}
