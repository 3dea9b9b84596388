package unnamed;

/** The type under which the log database is handed around. */
public interface DatabaseApi {
}
