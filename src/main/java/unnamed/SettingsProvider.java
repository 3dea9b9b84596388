/*
 * Loads the carrier properties file lazily on the first getInstance call and keeps the accepted
 * key/value pairs in a public table. Later calls return the same instance, so a file that changes
 * or appears after the first call is never seen. If the file is absent, the table simply stays
 * empty.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The carrier settings of the OMC path (settings.properties, one key=value a line), read once; a
 * value that CarrierCodeUtils refuses is left out.
 */
public final class SettingsProvider {
    /**
     * Assigned only inside the synchronized getInstance.
     */
    private static SettingsProvider instance;
    public final Hashtable properties = new Hashtable();

    /**
     * Synchronized so that two concurrent first calls cannot both load the file.
     */
    public static synchronized SettingsProvider getInstance() {
        if (instance == null) {
            instance = new SettingsProvider();
            File file = new File(CarrierCodeUtils.getOmcPath(), "settings.properties");
            if (file.exists()) {
                Properties loaded = new Properties();
                // try-with-resources closes the stream even when loading fails.
                try (InputStream in = new FileInputStream(file)) {
                    loaded.load(in);
                } catch (IOException e) {
                    // The error is logged, and any pairs parsed before it are still filtered and
                    // kept below.
                    Logger.error("SettingsProvider", "Failed to read " + file + " : " + e);
                }
                for (String key : loaded.stringPropertyNames()) {
                    // Trailing spaces are trimmed before the check, so a line "key=450  " is both
                    // tested and stored as "450".
                    String value = loaded.getProperty(key).trim();
                    if (CarrierCodeUtils.isAllowedMccMnc(key, value)) {
                        instance.properties.put(key, value);
                    }
                }
            }
        }
        return instance;
    }
}
