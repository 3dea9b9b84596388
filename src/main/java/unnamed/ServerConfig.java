/*
 * Exposes AgreementSettings.DEFAULT_SERVICE_URL under a shorter name; nothing here can change it.
 */
package unnamed;

/** The server's base URL: the one setting AgreementSettings reads (soagent.server.url). */
public final class ServerConfig {
    public static final String baseUrl = AgreementSettings.DEFAULT_SERVICE_URL;

    private ServerConfig() {
    }
}
