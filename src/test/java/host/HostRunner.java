package host;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.UUID;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric as the agent's host. Before the sandbox creates SOApplication it points the agent's
 * one server setting at a free port on this machine, where the server stand-in is then started,
 * and gives the server's id and password for this run.
 */
public class HostRunner extends RobolectricTestRunner {
    static {
        // The server's id and password: one setting that the native-lib stand-in and the server
        // stand-in both read; a value made for this run.
        for (String key : new String[] {"soagent.server.id", "soagent.server.password"}) {
            if (System.getProperty(key) == null) {
                System.setProperty(key, UUID.randomUUID().toString());
            }
        }
        if (System.getProperty("soagent.server.url") == null) {
            // Port 0 asks the OS for any free port. Try-with-resources closes the socket straight
            // after reading it, so the port is unbound again when the test server binds it.
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("soagent.server.url", "http://127.0.0.1:" + socket.getLocalPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
