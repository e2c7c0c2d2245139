/*
 * Holds a table, filled when the class loads, that maps each UserConsentStatus ordinal to a case
 * number: APPROVED 1, REJECTED 2, UNKNOWN 3.
 */
package ir.tapsell.mediation.core.gdpr;

// Maps UserConsentStatus ordinals to the case indices used by switch statements.
public abstract class UserConsentStatusSwitchMap {
    public static final int[] $SwitchMap$ir$tapsell$mediation$core$gdpr$UserConsentStatus;

    static {
        // A constant that throws NoSuchFieldError leaves its slot at the default 0 without
        // stopping the other entries.
        int[] map = new int[UserConsentStatus.values().length];
        try {
            map[UserConsentStatus.APPROVED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[UserConsentStatus.REJECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[UserConsentStatus.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$ir$tapsell$mediation$core$gdpr$UserConsentStatus = map;
    }
}
