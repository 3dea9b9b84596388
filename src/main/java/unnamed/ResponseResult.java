/*
 * Keeps the outcome of the latest attempt only: each record call overwrites status, code and
 * message, logs the result, and tells the caller whether the authorization was refused. The retry
 * count is fixed at construction and appears only in the log line.
 */
package unnamed;

import android.content.Context;

import com.sec.android.soagent.client.RestfulClient;

/**
 * How one request of the other versions' agent ended: the HTTP status the server answered with
 * (-1 while no answer came), and the error code and message of a failure.
 */
public final class ResponseResult {
    private final int retryCount;
    /**
     * Stays -1 until record runs. It is a float although only int statuses are stored, and
     * toString casts it back to int.
     */
    private float status = -1.0F;
    private String code = "";
    private String message = "";

    /**
     * The context is not kept.
     */
    public ResponseResult(Context context, int retryCount) {
        this.retryCount = retryCount;
    }

    public float getStatus() {
        return status;
    }

    /**
     * Records an attempt; true when the server refused its authorization (AUTH_2001 or AUTH_2100),
     * so that one retry is due.
     */
    public boolean record(int status, Exception failure) {
        this.status = status;
        // Cleared first, so a success that follows a failure does not keep the old code and
        // message.
        code = "";
        message = "";
        // Server error codes come from DIRException, and a forbidden answer gets a fixed code. Any
        // other exception keeps only its text, so code stays empty and no retry is signalled.
        if (failure instanceof RestfulClient.DIRException) {
            code = ((RestfulClient.DIRException) failure).getCode();
            message = failure.getMessage();
        } else if (failure instanceof RestfulClient.ForbiddenException) {
            code = "HTTP_FORBIDDEN";
            message = failure.getMessage();
        } else if (failure != null) {
            message = failure.toString();
        }
        Logger.info("ResponseResult", toString());
        // For example, a DIRException with code AUTH_2100 returns true, while a ForbiddenException
        // returns false because its code is HTTP_FORBIDDEN.
        return "AUTH_2001".equals(code) || "AUTH_2100".equals(code);
    }

    @Override
    public String toString() {
        return "ResponseResult{status=" + (int) status + ", code=" + code + ", message=" + message
                + ", retryCount=" + retryCount + "}";
    }
}
