/*
 * Starts the application and holds two startup steps that StartupTask calls back into. main
 * initializes the shared AppContext and hands the rest of startup to a StartupTask running on a
 * Swing worker. Any failure in main itself is logged and ends the application.
 */
package com.velbenex.mapstool;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.common.DialogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Main class
 *
 */
public final class MapsTool {

    /**
     * Package-visible so that StartupTask and UncaughtHandler log through the same named logger.
     */
    static final Logger logger = Logger.getLogger(MapsTool.class.getName());

    private MapsTool() {
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        try {
            final MapsTool tool = new MapsTool();
            AppContext.APP.initialize();
            new StartupTask(tool).execute();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, t.getMessage(), t);
            AppContext.exit(true);
        }
    }

    static void configureLogging() {
        try {
            // configure logging framework
            try (final InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("logging.properties")) {
                LogManager.getLogManager().readConfiguration(is);
            }
        } catch (IOException ex) {
            logger.log(Level.SEVERE, new StringBuilder().append("Cannot configure application log ").append(ex.getMessage()).toString(), ex);
        }
    }

    static void showLicenseAgreement() {
        final URL licUrl = AppUtils.getClassLoader().getResource("license/license.html");
        final String[] options = {new StringBuilder().append("\u2713 ").append(AppContext.APP.messages.getText("LicenseAgreement.buttonAggree.text")).toString(),
            new StringBuilder().append("\u2613 ").append(AppContext.APP.messages.getText("LicenseAgreement.buttonDisaggree.text")).toString()};
        // Button indices map onto the option constants. The agree button returns 0, which equals
        // YES_OPTION, the disagree button returns 1, which is NO_OPTION, and closing the dialog
        // returns CLOSED_OPTION. The disagree button is preselected.
        final Object optionSelect = JOptionPane.showOptionDialog(null,
                DialogHelper.createHtmlPanel(licUrl, DialogHelper.largeDialogSize),
                AppContext.APP.messages.getText("LicenseAgreement.title"),
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                AppContext.APP.uiResources.getMessageIcon(3),
                options,
                options[1]);
        // Only the agree choice stores the flag and saves preferences, so the dialog is skipped on
        // the next start. Every other result exits the application.
        switch ((Integer) optionSelect) {
            case JOptionPane.YES_OPTION:
                //user select aggree
                AppContext.APP.prefs.licenseAgreed = true;
                AppContext.APP.prefs.savePreferences();
                break;
            case JOptionPane.NO_OPTION:
            case JOptionPane.CANCEL_OPTION:
            case JOptionPane.CLOSED_OPTION:
            default:
                AppContext.exit(false);
                break;
        }
    }
}
