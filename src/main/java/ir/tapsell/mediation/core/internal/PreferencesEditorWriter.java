/*
 * Callback handed a SharedPreferences.Editor into which the implementer stages its writes.
 */
package ir.tapsell.mediation.core.internal;

import android.content.SharedPreferences;

public interface PreferencesEditorWriter {
    void write(SharedPreferences.Editor editor);
}
