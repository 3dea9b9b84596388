/*
 * Decides on each incoming intent whether to register the device, send a heartbeat or just re-arm
 * the alarm, and runs it serially on the IntentService worker thread. onHandleIntent gates on
 * secondary user, intent validity and consumer id, then calls registerDevice or heartbeat. Both
 * follow the same pattern: on success they reset the retry count and schedule an alarm and a
 * network job for the stored next heartbeat time, and on failure they schedule a six-hour alarm. A
 * forbidden result clears that state through initializeServices. The canRetry flag, set in
 * onCreate, allows one immediate repeat for two AUTH error codes per service instance.
 */
package com.sec.android.soagent.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.sec.android.soagent.client.HeartbeatClient;
import com.sec.android.soagent.client.RegistrationClient;
import com.sec.android.soagent.client.RestfulClient;
import com.sec.android.soagent.device.DeviceInfo;
import com.sec.android.soagent.device.EmptyMandatoryFieldException;

import unnamed.AlarmScheduler;
import unnamed.DeviceUtils;
import unnamed.HeartbeatManager;
import unnamed.Logger;
import unnamed.NetworkJobScheduler;
import unnamed.Preferences;
import unnamed.RegistrationHelper;
import unnamed.ServerConfig;

public class SOAgentService extends IntentService {
    private static final String TAG = SOAgentService.class.getSimpleName();

    /**
     * Cleared after the first AUTH retry and set again only in onCreate, so a later intent handled
     * by the same instance gets no second retry.
     */
    private boolean canRetry;

    private HeartbeatManager heartbeatManager;

    public SOAgentService() {
        super("SOAgentService");
    }

    /**
     * Zeroes the stored heartbeat time and cancels both the alarm and the network job, so nothing
     * fires again until another intent arrives.
     */
    private void initializeServices() {
        Preferences.init(this);
        Preferences.setHeartbeatTime(this, 0L);

        AlarmScheduler.cancelAlarm(this);
        NetworkJobScheduler.cancelJob(this);
    }

    /**
     * Both client factories are overridable, so tests can substitute clients. Success, failure and
     * retry outcomes are all handled here rather than passed to the caller.
     */
    protected void heartbeat() {
        try {
            HeartbeatClient heartbeatClient = createHeartbeatClient();
            heartbeatClient.sendHeartbeat();

            Logger.logInfo(TAG, "Heartbeat is successful");
            Preferences.setRetryCount(this, 0);

            long nextHeartbeatMillis = Preferences.getHeartbeatTime(this),
                    currentTimeMillis = System.currentTimeMillis();

            // The delay counts from now to the stored next heartbeat time, which the client call
            // may have updated. A time one hour ahead gives 3600000 ms, while a zero or past time
            // falls back to 1209600000 ms, or 14 days.
            long duration = (nextHeartbeatMillis > currentTimeMillis) ?
                    (nextHeartbeatMillis - currentTimeMillis) : 1209600000L;

            AlarmScheduler.scheduleAlarm(duration, this);
            NetworkJobScheduler.scheduleJob(this, duration);
        } catch (EmptyMandatoryFieldException e) {
            Logger.logError(TAG, e.toString());

            int retryCount = Preferences.getRetryCount(this);
            Preferences.setRetryCount(this, ++retryCount);

            AlarmScheduler.scheduleAlarm(21600000L, this);
        } catch (RestfulClient.RestException e) {
            Logger.logError(TAG, e.toString());

            Preferences.setRetryCount(this, 0);

            AlarmScheduler.scheduleAlarm(21600000L, this);
        } catch (RestfulClient.DIRException e) {
            String errorCode = e.getCode();
            Logger.logWarning(TAG, errorCode + " : " + e.toString());

            // Both operands must hold, so only the first AUTH_2100 or AUTH_2001 error in this
            // instance repeats the call. Clearing canRetry before recursing stops the recursion
            // after one extra attempt.
            if ((errorCode.equals("AUTH_2100") || errorCode.equals("AUTH_2001")) && canRetry) {
                canRetry = false;
                Logger.logInfo(TAG, "Retry heartbeat");

                heartbeat();
            } else {
                Preferences.setRetryCount(this, 0);
                AlarmScheduler.scheduleAlarm(21600000L, this);
            }
        } catch (RestfulClient.ForbiddenException e) {
            Logger.logWarning(TAG, "Result code is forbidden");

            // No alarm or job is scheduled after this, so the device stays idle until some
            // external intent starts the service.
            initializeServices();
        }
    }

    /**
     * Follows the same success and failure handling as heartbeat but posts to the device endpoint
     * under ServerConfig.baseUrl. RegistrationHelper.prepare runs first, before the client is
     * built.
     */
    protected void registerDevice() {
        try {
            RegistrationHelper.prepare(getApplicationContext());

            RegistrationClient registrationClient = createRegistrationClient(ServerConfig.baseUrl + "/api/v1/device");
            registrationClient.register();

            Logger.logInfo(TAG, "Device registration is successful");
            Preferences.setRetryCount(this, 0);

            long nextHeartbeatMillis = Preferences.getHeartbeatTime(this),
                    currentTimeMillis = System.currentTimeMillis();

            long duration = (nextHeartbeatMillis > currentTimeMillis) ?
                    (nextHeartbeatMillis - currentTimeMillis) : 1209600000L;

            AlarmScheduler.scheduleAlarm(duration, this);
            NetworkJobScheduler.scheduleJob(this, duration);
        } catch (EmptyMandatoryFieldException e) {
            Logger.logError(TAG, e.toString());

            int retryCount = Preferences.getRetryCount(this);
            Preferences.setRetryCount(this, ++retryCount);

            AlarmScheduler.scheduleAlarm(21600000L, this);
        } catch (RestfulClient.RestException e) {
            Logger.logError(TAG, e.toString());

            Preferences.setRetryCount(this, 0);

            AlarmScheduler.scheduleAlarm(21600000L, this);
        } catch (RestfulClient.DIRException e) {
            String errorCode = e.getCode();
            Logger.logWarning(TAG, errorCode + " : " + e.toString());

            if ((errorCode.equals("AUTH_2100") || errorCode.equals("AUTH_2001")) && canRetry) {
                Logger.logInfo(TAG, "Retry device registration");
                canRetry = false;

                registerDevice();
            } else {
                // Only these two codes raise the separate DIR retry counter. Any other non-retried
                // code leaves it unchanged.
                if (errorCode.equals("DIR_2001")) {
                    int dirRetryCount = Preferences.getDirRetryCount(this);
                    Preferences.setDirRetryCount(this, ++dirRetryCount);
                } else if (errorCode.equals("DIR_2002")) {
                    int dirRetryCount = Preferences.getDirRetryCount(this);
                    Preferences.setDirRetryCount(this, ++dirRetryCount);
                }

                Preferences.setRetryCount(this, 0);

                AlarmScheduler.scheduleAlarm(21600000L, this);
            }
        } catch (RestfulClient.ForbiddenException e) {
            Logger.logWarning(TAG, "Result code is forbidden");

            initializeServices();
        }
    }

    /**
     * Building DeviceInfo can throw EmptyMandatoryFieldException, which reaches the caller's catch
     * before any network call.
     */
    protected HeartbeatClient createHeartbeatClient() throws EmptyMandatoryFieldException {
        return new HeartbeatClient(this, new DeviceInfo(this));
    }

    protected RegistrationClient createRegistrationClient(String urlApi) throws EmptyMandatoryFieldException {
        return new RegistrationClient(this, urlApi, new DeviceInfo(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        heartbeatManager = HeartbeatManager.getInstance();
        canRetry = true;
    }

    @Override
    public void onDestroy() {
        // Turns off the heartbeat manager fetched in onCreate, which is the only other use of that
        // field here.
        heartbeatManager.setEnabled(false);

        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logInfo(TAG, "Start SOAgentService");

        // Secondary users and invalid intents only re-arm the six-hour alarm and do no network
        // work.
        if (DeviceUtils.isSecondaryUser()) {
            AlarmScheduler.scheduleAlarm(21600000L, this);

            return;
        }

        if (RegistrationHelper.isValidIntent(this, intent) == false) {
            AlarmScheduler.scheduleAlarm(21600000L, this);

            return;
        }

        if (TextUtils.isEmpty(DeviceUtils.getConsumerId(this))) {
            Logger.logWarning(TAG, "Consumer id is empty");

            int UNRetryCount = Preferences.getUnRetryCount(this);
            int UNRetryThreshold = Preferences.getUnRetryThreshold(this);
            Logger.logInfo(TAG, "UNRetryCount: " + UNRetryCount + ", UNRetryThreshold: " + UNRetryThreshold);

            // The count is compared before it is incremented. With threshold 3, counts 0 to 2 give
            // a six-hour alarm and count 3 onward gives 86400000 ms, or 24 hours.
            if (UNRetryCount < UNRetryThreshold) AlarmScheduler.scheduleAlarm(21600000L, this);
            else AlarmScheduler.scheduleAlarm(86400000L, this);

            Preferences.setUnRetryCount(this, ++UNRetryCount);
        } else {
            Logger.logInfo(TAG, "Consumer id is not empty");
            // A present consumer id resets the empty-id counter, so the shorter retry interval
            // applies again the next time the id is missing.
            Preferences.setUnRetryCount(this, 0);

            if (!Preferences.isDeviceAdded(this)) {
                Logger.logInfo(TAG, "Device is not added");

                Logger.logInfo(TAG, "Start to add device");
                registerDevice();
            } else {
                Logger.logInfo(TAG, "Device is added");

                // If RegistrationHelper does not request a heartbeat now, the stored time decides.
                // A past time triggers a heartbeat, a future time schedules an alarm for the
                // remaining gap, and zero, as written by initializeServices, also triggers a
                // heartbeat.
                if (RegistrationHelper.shouldHeartbeatNow(this)) {
                    // HB
                    heartbeat();
                } else {
                    long nextHeartbeatMillis = Preferences.getHeartbeatTime(this);
                    if (nextHeartbeatMillis > 0) {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (nextHeartbeatMillis < currentTimeMillis) {
                            // HB
                            Logger.logInfo(TAG, "Start to update device");
                            heartbeat();
                        } else {
                            // Set Alarm
                            Logger.logInfo(TAG, "HB time is future");
                            AlarmScheduler.scheduleAlarm(nextHeartbeatMillis - currentTimeMillis, this);
                        }
                    } else {
                        Logger.logWarning(TAG, "HB time is zero");
                        heartbeat();
                    }
                }
            }
        }
    }
}
