/*
 * Callback with no arguments, giving notice that preferences have changed.
 */
package com.velbenex.mapstool.prefs;

public interface PreferencesListener {
    void onPreferencesChanged();
}
