/*
 * Checked exception that carries only a message; ActivityAttacher throws it when no activity is
 * attached.
 */
package com.dortedex.lib.async;

public class NullException extends Exception {

    private static final long serialVersionUID = 1570792469327261373L;

    /**
     * Constructor.
     *
     * @param message the message.
     */
    public NullException(String message) {
        super(message);
    }
}
