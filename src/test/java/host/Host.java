/*
 * Reads steps from the host system property, split on ';', and does each in order against the one
 * Robolectric application. It echoes each step after "> " and prints any result. The first word of
 * a step picks the action; the rest is either split at its first '=' into a key and value or, for
 * the provider and broadcast steps, split into words. Files written by file steps are removed in a
 * finally block even when a step throws, and the agent's full state is printed last.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The README's start: runs the agent under Robolectric from a list of steps (-Dhost="step; step").
 * Robolectric has already created SOApplication from the manifest, as a first start does.
 * <pre>
 * prop KEY=VALUE            a system property
 * global|system|secure KEY=VALUE   a device setting
 * pref KEY=VALUE            DEVICE_PREFERENCE; VALUE true/false, int:N, long:N, long:+N (now + N ms), or text
 * file PATH=TEXT            a file the device holds; removed, with the folders made for it, when the run ends
 * network MCCMNC / sim MCCMNC / imei SLOT=IMEI   telephony
 * cell CI=TAC               the phone is registered on an LTE cell
 * user N                    the process runs as user N
 * restart                   the process starts again (SOApplication.onCreate)
 * broadcast ACTION [KEY=VALUE ...] [@CLASS]   VALUE as for pref, + for a space; @CLASS sends it to that receiver alone;
 *                           CONNECTIVITY_CHANGE carries the active network's info
 * jobs                      runs every scheduled job once, as when they are due
 * job ID                    runs one scheduled job
 * query URI CALLER          queries the manifest's provider as package CALLER would, prints the rows
 * insert URI CALLER KEY=VALUE ...              inserts a row (+ for a space), prints the returned URI
 * update URI CALLER COLUMN=VALUE KEY=VALUE ... sets the values in the rows where COLUMN is VALUE, prints the count
 * delete URI CALLER COLUMN=VALUE               deletes the rows where COLUMN is VALUE, prints the count
 * call URI METHOD CALLER    calls the provider's method, prints the Bundle
 * dump URI                  prints the provider's dump
 * service CLASS [KEY=VALUE ...]   starts one of the agent's services, as an alarm or job would
 * worker CLASS              runs a worker as WorkManager would
 * server stop|start         stops the server stand-in, or starts a new one
 * print                     prints the agent's state (also done at the end)
 * </pre>
 */
@RunWith(HostRunner.class)
public class Host {
    @Test
    public void run() throws IOException, ClassNotFoundException {
        // The server is started before any step, so the agent's requests have somewhere to go from
        // the first step on.
        System.out.println("Server stand-in: " + Device.server().baseUrl());
        Device.grantPermissions();
        keystore.AndroidKeyStoreProvider.install();
        List<File> written = new ArrayList<>();
        try {
            run(System.getProperty("host", "").split(";"), written);
        } finally {
            for (File file : written) {
                file.delete();
            }
        }
        System.out.print(Device.state());
    }

    /** Does each step; a file step adds the file it writes, then the folders it makes, to the front of written. */
    static void run(String[] steps, List<File> written) throws IOException, ClassNotFoundException {
        // An empty step, such as the one after a trailing ';', is skipped.
        for (String step : steps) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            // Splits off only the first word, so rest keeps its own spaces for the steps that
            // parse it further.
            String[] words = step.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            // Splits at the first '=', so the value may contain more '='; with no '=' the whole
            // rest is the key and the value is empty.
            String key = rest.contains("=") ? rest.substring(0, rest.indexOf('=')) : rest;
            String value = rest.contains("=") ? rest.substring(rest.indexOf('=') + 1) : "";
            Context context = Device.app();
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (words[0]) {
                case "prop": ShadowSystemProperties.override(key, value); break;
                case "global": Settings.Global.putString(context.getContentResolver(), key, value); break;
                case "system": Settings.System.putString(context.getContentResolver(), key, value); break;
                case "secure": Settings.Secure.putString(context.getContentResolver(), key, value); break;
                case "pref": put(Device.prefs().edit(), key, value).commit(); break;
                case "file":
                    File file = new File(key);
                    List<File> made = new ArrayList<>(Collections.singletonList(file));
                    for (File dir = file.getParentFile(); dir != null && !dir.exists(); dir = dir.getParentFile()) {
                        made.add(dir);
                    }
                    // Inserting at the front also puts a later file step's entries before earlier
                    // ones, so nested folders made by two steps still empty in order.
                    written.addAll(0, made);
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), value.getBytes(StandardCharsets.UTF_8));
                    break;
                case "network": shadowOf(telephony).setNetworkOperator(rest); break;
                case "sim":
                    shadowOf(telephony).setSimOperator(rest);
                    // The SIM operator is set together with a ready SIM state.
                    shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
                    break;
                case "imei": shadowOf(telephony).setImei(Integer.parseInt(key), value); break;
                case "cell":
                    shadowOf(telephony).setAllCellInfo(java.util.Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                            .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(Integer.parseInt(key)).setTac(Integer.parseInt(value)).build())
                            .build()));
                    break;
                // Keeps the app id and replaces the user part: with uid 10123, user 10 gives 10 *
                // 100000 + 10123 = 1010123.
                case "user": ShadowProcess.setUid(Integer.parseInt(rest) * 100000 + android.os.Process.myUid() % 100000); break;
                // Calls onCreate again on the same application object, so state the agent keeps in
                // memory is not reset.
                case "restart": Device.app().onCreate(); break;
                case "broadcast": Device.broadcast(intent(rest)); break;
                case "jobs": Device.runJobs(); break;
                // Prints whether the job asked to be rescheduled.
                case "job": System.out.println("reschedule: " + Device.runJob(Integer.parseInt(rest))); break;
                case "query": System.out.println(rows(Device.query(Uri.parse(words(rest)[0]), words(rest)[1]))); break;
                case "insert": System.out.println(Device.provider(Uri.parse(words(rest)[0]), words(rest)[1]).insert(Uri.parse(words(rest)[0]), values(rest, 2))); break;
                case "update":
                case "delete":
                    Uri uri = Uri.parse(words(rest)[0]);
                    // The third word is the selection COLUMN=VALUE, split at its first '='; for
                    // update, the values to set start at the fourth word.
                    String[] row = words(rest)[2].split("=", 2);
                    String[] args = {row[1].replace('+', ' ')};
                    ContentProvider provider = Device.provider(uri, words(rest)[1]);
                    // The column goes into the selection as COLUMN=? with its value as the
                    // argument, + in the value becoming a space.
                    System.out.println(words[0].equals("update")
                            ? provider.update(uri, values(rest, 3), row[0] + "=?", args) : provider.delete(uri, row[0] + "=?", args));
                    break;
                case "call":
                    // The caller is the third word, after the URI and the method.
                    Bundle bundle = Device.provider(Uri.parse(words(rest)[0]), words(rest)[2]).call(words(rest)[1], null, null);
                    System.out.println(bundle);
                    break;
                case "dump":
                    PrintWriter writer = new PrintWriter(System.out);
                    // The dump is made with android as the calling package.
                    Device.provider(Uri.parse(rest), "android").dump(null, writer, null);
                    writer.flush();
                    break;
                case "service":
                    String[] parts = words(rest);
                    // The class name is replaced by a throwaway first word so that intent parses
                    // only the extras; then the action is cleared and the class set, and the class
                    // must be a full name.
                    Intent start = intent(rest.replaceFirst("^\\S+", "x")).setClassName(context, parts[0]).setAction(null);
                    context.startService(start);
                    Device.runStartedServices();
                    break;
                case "worker": System.out.println(Device.runWorker(Class.forName(rest).asSubclass(androidx.work.Worker.class))); break;
                case "server":
                    if (rest.equals("stop")) {
                        Device.stopServer();
                    } else {
                        Device.server();
                    }
                    break;
                case "print": System.out.print(Device.state()); break;
                // An unknown step stops the run, and the finally block in the test method still
                // removes the written files.
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
        }
    }

    static String[] words(String text) {
        return text.trim().split("\\s+");
    }

    /** The KEY=VALUE words from the given one on, as a provider's values; + for a space. */
    static ContentValues values(String text, int from) {
        ContentValues values = new ContentValues();
        String[] words = words(text);
        for (int i = from; i < words.length; i++) {
            // Each word must contain '='; the value after the first '=' has + turned into a space,
            // and every value is put as a string.
            values.put(words[i].substring(0, words[i].indexOf('=')), words[i].substring(words[i].indexOf('=') + 1).replace('+', ' '));
        }
        return values;
    }

    static String rows(Cursor cursor) {
        // A provider that returns no cursor is printed as "null".
        if (cursor == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder();
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                out.append(i == 0 ? "" : " | ").append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
            }
            out.append('\n');
        }
        // The cursor is closed here, after all its rows have been read.
        cursor.close();
        return out.toString();
    }

    static Intent intent(String spec) {
        String[] words = spec.trim().split("\\s+");
        Intent intent = new Intent(words[0]);
        for (int i = 1; i < words.length; i++) {
            if (words[i].startsWith("@")) {
                // @CLASS makes the intent explicit, and a leading dot is replaced by the agent's
                // package, so @.Foo becomes com.sec.android.soagent.Foo.
                intent.setClassName("com.sec.android.soagent", words[i].substring(1).replaceFirst("^\\.", "com.sec.android.soagent."));
                continue;
            }
            String key = words[i].substring(0, words[i].indexOf('='));
            // parse types the value, so an extra can be a boolean, int or long; anything else is a
            // string with + as a space.
            Object value = parse(words[i].substring(words[i].indexOf('=') + 1));
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else {
                intent.putExtra(key, ((String) value).replace('+', ' '));
            }
        }
        return intent;
    }

    static Object parse(String value) {
        if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf(value);
        } else if (value.startsWith("int:")) {
            return Integer.valueOf(value.substring(4));
        } else if (value.startsWith("long:+")) {
            return System.currentTimeMillis() + Long.parseLong(value.substring(6));
        } else if (value.startsWith("long:")) {
            return Long.valueOf(value.substring(5));
        }
        // Anything else, including an empty text, stays a string.
        return value;
    }

    static SharedPreferences.Editor put(SharedPreferences.Editor editor, String key, String text) {
        Object value = parse(text);
        if (value instanceof Boolean) {
            return editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            return editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            return editor.putLong(key, (Long) value);
        }
        // Preference strings keep + as it is; only broadcast extras and provider values turn it
        // into a space.
        return editor.putString(key, (String) value);
    }
}
