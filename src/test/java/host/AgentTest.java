/*
 * Every agent test runs under HostRunner with the manifest's permissions granted and the key store
 * provider installed before it starts.
 */
package host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import keystore.AndroidKeyStoreProvider;

import unnamed.AccessoryDatabase;
import unnamed.DeviceProperties;

/**
 * A test of the agent in its host. Robolectric gives each test a new application and data folder;
 * the agent's singletons are cleared after each so the next start opens its own.
 */
@RunWith(HostRunner.class)
public abstract class AgentTest {
    @Before
    public void grantPermissions() {
        Device.grantPermissions();
        AndroidKeyStoreProvider.install();
    }

    @After
    public void clearSingletons() {
        // Without this, the next test would reach the database and properties opened for the
        // previous test's application and data folder.
        AccessoryDatabase.INSTANCE = null;
        DeviceProperties.instance = null;
    }
}
