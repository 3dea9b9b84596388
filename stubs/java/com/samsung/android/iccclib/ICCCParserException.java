// Stand-in for the integrity check library's parse error (no registry serves it).
package com.samsung.android.iccclib;

public class ICCCParserException extends Exception {
    public ICCCParserException(String message) {
        super(message);
    }

    public ICCCParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
