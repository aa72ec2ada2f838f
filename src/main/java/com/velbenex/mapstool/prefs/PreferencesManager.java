package com.velbenex.mapstool.prefs;

/**
 * Holds the preference value types.
 */
public final class PreferencesManager {

    /**
     * Not instantiable; the class only groups the nested value types.
     */
    private PreferencesManager() {
    }

    /**
     * Stored in preferences by constant name, so renaming a value breaks saved settings.
     */
    public enum UpdateInterval {
        NEVER,
        WEEKLY,
        MONTHLY
    }
}
