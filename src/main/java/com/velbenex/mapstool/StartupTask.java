/*
 * Runs the application's startup in two phases on a Swing worker. doInBackground runs on the
 * worker thread: it sets the look and feel and event queue, shows the splash screen and applies
 * the saved locale. It then creates the working directories, configures logging and builds the
 * main frame. done runs on the event dispatch thread: it hides the splash, asks for the license if
 * not yet agreed, shows the frame and decides whether to check for updates. The frame field is
 * filled by the first phase and read only by the second, after get has returned without error.
 */
package com.velbenex.mapstool;

import com.velbenex.mapstool.exceptions.MapsToolException;
import com.velbenex.mapstool.exceptions.ParseException;
import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.UiResources;
import com.velbenex.mapstool.help.MainFrame;
import com.velbenex.mapstool.help.SplashFrame;
import com.velbenex.mapstool.help.events.AppEventQueue;
import com.velbenex.mapstool.update.UpdateChecker;
import com.velbenex.mapstool.io.data.Handler;
import com.velbenex.mapstool.prefs.PreferencesManager;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

final class StartupTask extends SwingWorker<Object, Void> {

    /**
     * Set at the end of doInBackground and stays null if that phase fails, in which case get
     * throws before done reaches it.
     */
    private MainFrame frame;
    private MapsTool tool;
    private final SplashFrame splash;

    StartupTask(MapsTool tool) {
        this.splash = new SplashFrame();
        this.tool = tool;
    }

    @Override
    protected final void done() {
        // The handler is installed here too, so that a failure of the background phase before it
        // was installed there, rethrown below, still reaches it: it shows the error and exits.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(this.tool));
        try {
            get();
            splash.setShown(false);
            // The license dialog exits the application unless the user agrees, so the frame is
            // shown only after acceptance.
            if (!AppContext.APP.prefs.licenseAgreed) {
                MapsTool.showLicenseAgreement();
            }
            frame.setVisible(true);
            //check for updates
            boolean doUpdateCheck = false;
            final PreferencesManager.UpdateInterval updateInterval = AppContext.APP.prefs.updateInterval;
            UpdateChecker.logger.log(Level.CONFIG, "Auto update is set to: {0}", updateInterval);
            if (updateInterval == PreferencesManager.UpdateInterval.NEVER) {
                UpdateChecker.logger.log(Level.WARNING, "Auto update is disabled");
            } else {
                boolean isWeekly = (updateInterval == PreferencesManager.UpdateInterval.WEEKLY);
                boolean isMonthly = (updateInterval == PreferencesManager.UpdateInterval.MONTHLY);
                if (isWeekly || isMonthly) {
                    final long lastCheck = AppContext.APP.prefs.lastUpdateCheck;
                    // A stored time of zero counts as never checked, so a WEEKLY setting with
                    // lastUpdateCheck 0 checks at once. An interval other than NEVER, WEEKLY or
                    // MONTHLY leaves doUpdateCheck false.
                    if (lastCheck == 0L) {
                        doUpdateCheck = true;
                    } else {
                        final Date lastCheckDate = new Date(lastCheck);
                        final Date currentDate = new Date(System.currentTimeMillis());
                        // For a stored time the decision is left to UpdateChecker, told through
                        // isMonthly which of the two intervals is set.
                        doUpdateCheck = UpdateChecker.isCheckDue(isMonthly, lastCheckDate, currentDate);
                    }
                }
            }
            if (doUpdateCheck) {
                frame.checkForUpdate(true);
            }
        } catch (InterruptedException ex) {
            throw new MapsToolException(ex.getMessage(), ex);
        } catch (ExecutionException ex) {
            throw new MapsToolException(ex.getMessage(), ex);
        } catch (Exception ex) {
            throw new MapsToolException(ex.getMessage(), ex);
        }
    }

    @Override
    protected final Object doInBackground() throws IOException {
        //configure look and feel etc...
        try {
            // On a Mac the screen menu bar property is set and the menu bar UI backed up before
            // the look and feel changes. The matching restore runs after that change, below.
            if (UiResources.isMac()) {
                System.setProperty("apple.laf.useScreenMenuBar", "true");
                UiResources.backupMenuBarUI();
            }
            // use the GTK look and feel on Linux
            if (UiResources.isLinux()) {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
            } else {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            // The custom event queue is pushed only after the look and feel is set. A failure in
            // any of these steps surfaces as ParseException.
            Toolkit.getDefaultToolkit().getSystemEventQueue().push(new AppEventQueue());
            Handler.registerHandlerPackage();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException ex) {
            throw new ParseException(ex.getMessage(), ex);
        }
        UiResources.logger.log(Level.CONFIG, "Application Theme configured");
        if (UiResources.isMac()) {
            UiResources.restoreMenuBarUI();
        }
        //show splash screen
        splash.setShown(true);
        final Locale locale = AppContext.APP.prefs.locale;
        // The default locale is set before the bundle is reloaded and the option pane texts are
        // read from it, so the button labels appear in the saved language.
        Locale.setDefault(locale);
        JOptionPane.setDefaultLocale(locale);
        AppContext.APP.prefs.reloadBundle();
        MapsTool.logger.log(Level.CONFIG, "Application language is {0}", AppContext.APP.prefs.locale.getDisplayLanguage(Locale.US));
        UIManager.put("OptionPane.cancelButtonText", AppContext.APP.prefs.bundle.getString("OptionPane.cancelButtonText2"));
        UIManager.put("OptionPane.noButtonText", AppContext.APP.prefs.bundle.getString("OptionPane.noButtonText2"));
        UIManager.put("OptionPane.yesButtonText", AppContext.APP.prefs.bundle.getString("OptionPane.yesButtonText2"));
        splash.setStatus(AppContext.APP.messages.getText("SplashFrame.progress.msg03"));
        splash.setStatus(AppContext.APP.messages.getText("SplashFrame.progress.msg01"));
        //init dir structure
        File directory = new File(AppConstants.tmpDir);
        if (!(directory.exists() || directory.mkdirs())) {
            throw new IOException(new StringBuilder().append("Cannot create directory ").append(AppConstants.tmpDir).toString());
        }
        directory = new File(AppConstants.configDir);
        if (!(directory.exists() || directory.mkdirs())) {
            throw new IOException(new StringBuilder().append("Cannot create directory ").append(AppConstants.configDir).toString());
        }
        directory = new File(AppConstants.logsDir);
        if (!(directory.exists() || directory.mkdirs())) {
            throw new IOException(new StringBuilder().append("Cannot create directory ").append(AppConstants.logsDir).toString());
        }
        splash.setStatus(AppContext.APP.messages.getText("SplashFrame.progress.msg02"));
        // Logging is configured only after the logs directory exists.
        MapsTool.configureLogging();
        splash.setStatus(AppContext.APP.messages.getText("SplashFrame.progress.msg04"));
        // Installed near the end; failures before this point reach it through get in done,
        // which installs it as well.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(this.tool));
        splash.setStatus(AppContext.APP.messages.getText("SplashFrame.progress.msg05"));
        frame = new MainFrame();
        // The value is not used, since done calls get only to learn whether this phase failed.
        return false;
    }
}
