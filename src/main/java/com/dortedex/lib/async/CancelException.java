/*
 * Checked exception with only the default constructor, carrying no message or cause.
 */
package com.dortedex.lib.async;

public class CancelException extends Exception {

    private static final long serialVersionUID = 7792170488592542101L;

}
