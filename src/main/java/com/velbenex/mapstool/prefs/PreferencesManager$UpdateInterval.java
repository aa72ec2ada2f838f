package com.velbenex.mapstool.prefs;

/**
 * Stored in preferences by constant name, so renaming a value breaks saved settings.
 */
public enum PreferencesManager$UpdateInterval {
    NEVER,
    WEEKLY,
    MONTHLY
}
