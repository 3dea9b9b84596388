/*
 * A checked exception that carries only a message and no cause.
 */
package com.sec.android.soagent.device;

public class EmptyMandatoryFieldException extends Exception {
    public EmptyMandatoryFieldException(final String message) {
        super(message);
    }
}
