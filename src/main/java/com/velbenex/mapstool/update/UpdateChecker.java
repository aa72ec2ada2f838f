/*
 * Lazily created singleton that fetches the latest version string from the GetLatestVersion
 * endpoint, records the time of each successful check in the preferences, and shows a dialog with
 * a link to the application page when the served version is higher than the running one.
 * isCheckDue lets callers decide whether a scheduled check should run, and compareVersions orders
 * the two version strings.
 */
package com.velbenex.mapstool.update;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.network.ApiEndpoint;
import com.velbenex.mapstool.network.ApiKeys;
import com.velbenex.mapstool.network.ApiResult;
import com.velbenex.mapstool.network.ClientException;
import com.velbenex.mapstool.network.HttpConfig;
import com.velbenex.mapstool.network.InvalidResponseException;
import com.velbenex.mapstool.network.JsonResponseHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the web service for the newest version of the application and tells the user about it.
 */
public final class UpdateChecker {

    public static final Logger logger = Logger.getLogger(UpdateChecker.class.getName());
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile UpdateChecker instance;

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Weekly checks are due after seven days, monthly ones once the month has changed.
     */
    public static boolean isCheckDue(boolean isMonthly, Date lastCheck, Date now) {
        if (isMonthly) {
            return AppUtils.monthsDifference(now, lastCheck) != 0;
        }
        // A gap of exactly seven days already counts as due; six days does not.
        return AppUtils.daysBetween(lastCheck, now) >= 7;
    }

    /**
     * Checks for a newer version and records the time of the check. The start-up check speaks
     * only when a newer version is served; a check asked by the user always answers.
     */
    public void checkForUpdate(JFrame frame, boolean startup) {
        final String latest;
        try {
            latest = fetchLatestVersion();
        } catch (ClientException | IOException | JSONException ex) {
            // On failure the last-check time stays unchanged, and only a check asked for by the
            // user shows a warning.
            logger.log(Level.WARNING, "Cannot check for update", ex);
            if (!startup) {
                JOptionPane.showMessageDialog(frame, AppContext.APP.messages.getText("UpdateChecker.err.cannotCheck"),
                        AppConstants.shortName, JOptionPane.WARNING_MESSAGE,
                        AppContext.APP.uiResources.getMessageIcon(JOptionPane.WARNING_MESSAGE));
            }
            return;
        }
        // Recorded before comparing, so any answer from the service, newer or not, counts as a
        // completed check.
        AppContext.APP.prefs.lastUpdateCheck = System.currentTimeMillis();
        AppContext.APP.prefs.savePreferences();
        logger.log(Level.CONFIG, "Newest version is {0}, this is {1}", new Object[] {latest, AppConstants.version});
        // For example, "2.10" against "2.9" compares 10 with 9, so the newer-version dialog
        // appears.
        if (compareVersions(latest, AppConstants.version) > 0) {
            final JLabel link = new JLabel(HttpConfig.APP_URL);
            try {
                // A malformed application URL is only logged; the dialog still shows the address
                // as the label's text.
                AppContext.APP.dialogHelper.setupLinkLabel(link, null, new URL(HttpConfig.APP_URL));
            } catch (MalformedURLException ex) {
                logger.log(Level.SEVERE, "Invalid URL " + HttpConfig.APP_URL, ex);
            }
            JOptionPane.showMessageDialog(frame,
                    new Object[] {AppContext.APP.messages.getFormattedText("UpdateChecker.msg.newVersion", latest,
                            AppConstants.version), link},
                    AppConstants.shortName, JOptionPane.INFORMATION_MESSAGE,
                    AppContext.APP.uiResources.getMessageIcon(JOptionPane.INFORMATION_MESSAGE));
        } else if (!startup) {
            JOptionPane.showMessageDialog(frame,
                    AppContext.APP.messages.getFormattedText("UpdateChecker.msg.upToDate", AppConstants.version),
                    AppConstants.shortName, JOptionPane.INFORMATION_MESSAGE,
                    AppContext.APP.uiResources.getMessageIcon(JOptionPane.INFORMATION_MESSAGE));
        }
    }

    private static String fetchLatestVersion() throws IOException {
        final HttpGet get = AppContext.APP.httpClientManager.createGet(ApiEndpoint.GetLatestVersion);
        try {
            final JsonResponseHandler handler = new JsonResponseHandler();
            final String response = (String) AppContext.APP.httpClientManager.getHttpClient().execute(get, handler);
            // An error flagged in the handler's result is raised before the body is parsed.
            if (handler.result != null && handler.result.error) {
                throw new InvalidResponseException(handler.result.description);
            }
            final JSONObject object = new JSONObject(response);
            // A body without a Version key is read as a service result, so its description becomes
            // the exception message.
            if (!object.has(ApiKeys.Version.toString())) {
                final ApiResult result = JsonResponseHandler.parseResult(response);
                throw new InvalidResponseException(result.description);
            }
            return object.getString(ApiKeys.Version.toString());
        } finally {
            // Releasing in finally frees the connection both on success and on every exception.
            get.releaseConnection();
        }
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers.
     */
    static int compareVersions(String left, String right) {
        final String[] a = left.trim().split("\\.");
        final String[] b = right.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as "0", so "1.2" equals "1.2.0".
            final String x = i < a.length ? a[i] : "0";
            final String y = i < b.length ? b[i] : "0";
            // Parts that are not both all digits fall back to string order, so "1.10a" sorts
            // before "1.9a" because '1' comes before '9'.
            final int result = x.matches("\\d+") && y.matches("\\d+")
                    ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
