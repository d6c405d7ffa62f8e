/*
 * Checked exception for Realm database failures, carrying a message and optionally the underlying
 * cause.
 */
package ir.soldetia.soldetiaMech.database.exceptions;

public class SoldetiaRealmException extends Exception {
    public SoldetiaRealmException(String message) {
        super(message);
    }

    public SoldetiaRealmException(String message, Throwable cause) {
        // Keeps the original throwable as the cause, so its stack trace is reported together with
        // this exception.
        super(message, cause);
    }
}
