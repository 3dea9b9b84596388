/*
 * Immutable holder whose body is set once in the constructor and is not checked for null.
 */
package unnamed;

/** A successful answer's body. */
public final class Response {
    public final String body;

    public Response(String body) {
        this.body = body;
    }
}
