/*
 * Routes the macOS application menu's About, Preferences and Quit events to AppActions. About and
 * Preferences do nothing while the application is busy or already has a dialog open. Quit always
 * calls quit directly and ignores the QuitResponse.
 */
package com.velbenex.mapstool.platform;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

public final class AppEventHandler implements AboutHandler, PreferencesHandler, QuitHandler {
    private final AppActions actions;

    public AppEventHandler(final AppActions actions) {
        this.actions = actions;
    }

    @Override
    public void handleAbout(AppEvent.AboutEvent ae) {
        if (actions.isBusy()) return;
        if (actions.hasOpenDialog()) return;
        actions.showAbout();
    }

    @Override
    public void handlePreferences(AppEvent.PreferencesEvent pe) {
        if (actions.isBusy()) return;
        if (actions.hasOpenDialog()) return;
        actions.showPreferences();
    }

    @Override
    public void handleQuitRequestWith(AppEvent.QuitEvent qe, QuitResponse qr) {
        actions.quit();
    }
}
