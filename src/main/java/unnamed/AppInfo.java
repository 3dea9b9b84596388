/*
 * Holds a fixed version string and returns it from getVersionName, with no package lookup.
 */
package unnamed;

/**
 * The agent's version, the same one SOAProvider's dump prints (the manifest names none).
 */
public final class AppInfo {
    public static final String VERSION_NAME = "7.5.13";

    private AppInfo() {
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
