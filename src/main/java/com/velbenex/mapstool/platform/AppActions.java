/*
 * Application callbacks that platform menu events use to check state and act.
 */
package com.velbenex.mapstool.platform;

public interface AppActions {
    public boolean isBusy();
    public boolean hasOpenDialog();
    public void showAbout();
    public void showPreferences();
    public void quit();
}
