/*
 * Checked exception that carries a message and, optionally, the underlying cause, which callers
 * must catch or declare.
 */
package ir.tapsell.internal;

public class TapsellException extends Exception {

    public TapsellException(String message){
        super(message);
    }

    public TapsellException(String message, Throwable exception){
        super(message, exception);
    }

}
