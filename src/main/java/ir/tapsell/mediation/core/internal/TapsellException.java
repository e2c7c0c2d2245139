/*
 * Checked exception the mediation core raises, with a message and optionally the underlying cause.
 */
package ir.tapsell.mediation.core.internal;

public class TapsellException extends Exception {
    public TapsellException(String message) {
        super(message);
    }

    public TapsellException(String message, Throwable cause) {
        super(message, cause);
    }
}
