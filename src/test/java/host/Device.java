/*
 * Plays the platform's part around the agent, giving tests and the Host script a way to make the
 * agent act and to read what it did. Broadcasts and job runs end by idling the main looper and
 * running every started service, so each call returns only once the work it set off is done. The
 * one ServerStandIn is kept in a static field across tests until stopServer drops it. state
 * gathers the Log and Accessories tables, the sorted preferences, the pending jobs, the alarms and
 * the server report into one printable text.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.os.PersistableBundle;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowJobService;

import server.ServerStandIn;

import unnamed.AccessoryDatabase;
import unnamed.ExecutorHolder;
import unnamed.LogDatabaseHelper;

/** The platform's part: delivers broadcasts, runs started services and due jobs, reads the agent's state. */
public final class Device {
    private static ServerStandIn server;

    private Device() {
    }

    /** The server stand-in, started once on the address the agent's server setting names. */
    public static ServerStandIn server() {
        if (server == null) {
            String url = System.getProperty("soagent.server.url");
            try {
                server = new ServerStandIn(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1))).start();
            } catch (IOException e) {
                // An IOException from starting the server becomes an unchecked failure of the
                // calling test.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        // The agent's one preference file; mode 0 is Context.MODE_PRIVATE.
        return app().getSharedPreferences("DEVICE_PREFERENCE", 0);
    }

    public static JobScheduler jobs() {
        return (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** Stops the server stand-in; the next call to server() starts a new one. */
    public static void stopServer() {
        if (server != null) {
            server.stop();
            // Clearing the field is what lets server() start a fresh instance.
            server = null;
        }
    }

    /** The permissions the manifest asks for, as the platform grants them to this system agent. */
    public static void grantPermissions() {
        shadowOf(app()).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET");
    }

    /** The manifest's provider for the URI's authority, as a caller of the given package reaches it. */
    public static ContentProvider provider(Uri uri, String callingPackage) {
        try {
            // The provider class comes from the manifest entry for the authority, so the URI must
            // name an authority the manifest declares.
            String name = app().getPackageManager().resolveContentProvider(uri.getAuthority(), 0).name;
            ContentProvider provider = Robolectric.buildContentProvider(Class.forName(name).asSubclass(ContentProvider.class))
                    .create(uri.getAuthority()).get();
            // The provider sees the given package as its caller, so its checks on the caller can
            // be exercised.
            shadowOf(provider).setCallingPackage(callingPackage);
            return provider;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Cursor query(Uri uri, String callingPackage) {
        return provider(uri, callingPackage).query(uri, null, null, null, null);
    }

    /**
     * Sends a broadcast to the manifest's receivers, then runs the services they start. An intent
     * that names a receiver reaches that receiver alone, as the platform delivers an explicit
     * intent; a network change carries the active network's info, as the platform sends it.
     */
    public static void broadcast(Intent intent) {
        // The extra is added only when it is missing, so a caller can still send its own network
        // info.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && !intent.hasExtra(ConnectivityManager.EXTRA_NETWORK_INFO)) {
            intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                    ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        }
        if (intent.getComponent() == null) {
            app().sendBroadcast(intent);
        } else {
            // Finds the registered receiver whose class matches the component and calls only the
            // first match; a class that matches none receives nothing.
            for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
                if (wrapper.broadcastReceiver.getClass().getName().equals(intent.getComponent().getClassName())) {
                    wrapper.broadcastReceiver.onReceive(wrapper.context, intent);
                    break;
                }
            }
        }
        // Idling the main looper runs whatever the receivers posted before the services they
        // started are run.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
    }

    public static void runStartedServices() {
        Intent intent;
        // Loops until no started service is left, so a service started by another service run here
        // is also run.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(type, intent).create().get();
                if (service instanceof IntentService) {
                    // onHandleIntent is protected, so it is called by reflection on this thread
                    // and runs before the service is destroyed.
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, intent);
                } else {
                    // Flags 0 and start id 1, as for a first start.
                    service.onStartCommand(intent, 0, 1);
                }
                service.onDestroy();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // After each service, the main-thread work it posted runs before the next service is
            // taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs each job that is pending now once, as JobScheduler does when they are due. */
    public static void runJobs() {
        // Copies the list first because runJob cancels and reschedules jobs during the loop.
        for (JobInfo info : new ArrayList<>(jobs().getAllPendingJobs())) {
            runJob(info.getId());
        }
    }

    /**
     * Runs one pending job. A one-off job stops being pending when it starts; it is pending again
     * when it finishes asking to be rescheduled. Returns whether it asked so.
     */
    public static boolean runJob(int id) {
        JobInfo info = jobs().getPendingJob(id);
        // Runs any pending job at once, whatever latency or constraints it has; asking for a job
        // that is not pending is a test error.
        if (info == null) {
            throw new IllegalStateException("job " + id + " is not scheduled");
        }
        if (!info.isPeriodic()) {
            // As the platform does, a one-off job leaves the pending set before it runs, so the
            // service can schedule it anew; a periodic job stays.
            jobs().cancel(id);
        }
        Bundle transientExtras = info.getTransientExtras();
        // A job with no extras gets an empty bundle.
        JobParameters params = new JobParameters(null, null, id, info.getExtras() == null ? new PersistableBundle() : info.getExtras(),
                transientExtras, null, 0, false, false, false, null, null, null);
        try {
            Class<? extends Service> type = Class.forName(info.getService().getClassName()).asSubclass(Service.class);
            JobService service = (JobService) Robolectric.buildService(type).create().get();
            // After onStartJob returns, an empty task is submitted to the agent's shared executor
            // and waited on, so work the job queued earlier has run by then when that executor
            // runs its tasks in order.
            service.onStartJob(params);
            ((ExecutorService) ExecutorHolder.getInstance().executor).submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            ShadowJobService shadow = org.robolectric.shadow.api.Shadow.extract(service);
            // Only a job that has called jobFinished with reschedule set counts; one still
            // running, or finished without it, gives false.
            boolean reschedule = shadow.getIsJobFinished() && shadow.getIsRescheduleNeeded();
            // Puts the same JobInfo back, unless the service already scheduled the job itself
            // during its run.
            if (reschedule && !info.isPeriodic() && jobs().getPendingJob(id) == null) {
                jobs().schedule(info);
            }
            return reschedule;
        } catch (ReflectiveOperationException | java.util.concurrent.ExecutionException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a worker as WorkManager does: made with its parameters, then doWork on a worker thread. */
    public static ListenableWorker.Result runWorker(Class<? extends Worker> type) {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, null, null, null, null, null);
        try {
            Worker worker = type.getConstructor(Context.class, WorkerParameters.class).newInstance(app(), params);
            // doWork runs off the test thread, as WorkManager runs it, and get waits for its
            // result.
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(worker::doWork).get();
        } catch (ReflectiveOperationException | java.util.concurrent.ExecutionException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<String> rows(String table) {
        // The Log and Accessories tables are read from the one database that AccessoryDatabase's
        // helper opens.
        SQLiteDatabase db = ((LogDatabaseHelper) AccessoryDatabase.getInstance(app()).dbHelper).getReadableDatabase();
        List<String> rows = new ArrayList<>();
        // Ordered by rowid so rows come in insert order; each row is rendered as column=value
        // pairs joined by " | ".
        try (Cursor cursor = db.query(table, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : " | ").append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The Log table's messages, oldest first. */
    public static List<String> log() {
        List<String> messages = new ArrayList<>();
        for (String row : rows("Log")) {
            // Skips "message=", which is eight characters, so the message is everything after it
            // on the row.
            messages.add(row.substring(row.indexOf("message=") + 8));
        }
        return messages;
    }

    public static String state() {
        StringBuilder out = new StringBuilder("== Log\n");
        for (String row : rows("Log")) {
            out.append(row).append('\n');
        }
        out.append("== Accessories\n");
        for (String row : rows("Accessories")) {
            out.append(row).append('\n');
        }
        out.append("== DEVICE_PREFERENCE\n");
        // A TreeMap sorts the keys, so the printed preferences come in a stable order.
        for (Map.Entry<String, ?> entry : new TreeMap<>(prefs().getAll()).entrySet()) {
            out.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        out.append("== Scheduled jobs\n");
        for (JobInfo info : jobs().getAllPendingJobs()) {
            // One-off jobs show their delay and periodic ones their interval, followed by any
            // transient extras.
            out.append(info.getId()).append(' ').append(info.getService().getShortClassName())
                    .append(info.isPeriodic() ? " every " + info.getIntervalMillis() + " ms" : " after " + info.getMinLatencyMillis() + " ms")
                    .append(info.getTransientExtras().isEmpty() ? "" : " " + info.getTransientExtras()).append('\n');
        }
        out.append("== Package enabled setting: ")
                .append(app().getPackageManager().getApplicationEnabledSetting(app().getPackageName())).append('\n');
        out.append("== Alarms\n");
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            out.append("at ").append(alarm.triggerAtTime).append(' ').append(shadowOf(alarm.operation).getSavedIntent()).append('\n');
        }
        // The server report is left out when no server is running.
        if (server != null) {
            out.append("== Server stand-in\n").append(server.report());
        }
        return out.toString();
    }
}
