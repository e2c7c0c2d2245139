/*
 * Checked exception the mediation core raises, with a message and optionally the underlying cause.
 */
package ir.tapsell.mediation.core.internal;

public class TapsellException extends Exception {
    public TapsellException(String string) {
        super(string);
    }

    public TapsellException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
