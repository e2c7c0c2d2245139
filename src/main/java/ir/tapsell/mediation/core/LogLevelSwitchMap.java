/*
 * Builds, once when the class loads, a table that turns each LogLevel ordinal into a fixed case
 * number from 1 (TRACE) to 6 (WTF), so a switch can branch on the table entry instead of on the
 * ordinal.
 */
package ir.tapsell.mediation.core;

import ir.tapsell.mediation.core.internal.log.LogLevel;

// Maps LogLevel ordinals to the case indices used by switch statements.
public abstract class LogLevelSwitchMap {
    public static final int[] $SwitchMap$ir$tapsell$mediation$core$internal$log$LogLevel;

    static {
        // Slots start at 0. Each store has its own try, so a constant that throws NoSuchFieldError
        // keeps its slot at 0 and the rest are still filled.
        int[] map = new int[LogLevel.values().length];
        try {
            map[LogLevel.TRACE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[LogLevel.DEBUG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[LogLevel.INFO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[LogLevel.WARN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[LogLevel.ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[LogLevel.WTF.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$tapsell$mediation$core$internal$log$LogLevel = map;
    }
}
