package ir.tapsell.mediation.core.internal;

import android.content.SharedPreferences;

/**
 * A single action applied to a <code>SharedPreferences.Editor</code>.
 */
public interface SharedPrefsEditorAction {
    /**
     * Applies changes through the given editor.
     *
     * @param editor the <code>SharedPreferences.Editor</code> to change
     */
    void edit(SharedPreferences.Editor editor);
}
