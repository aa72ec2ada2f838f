/*
 * Reads the server host, URLs and support address from the preferences bundle held by AppContext
 * when the class is first loaded. It fixes each of the three request timeouts at 30 seconds (30
 * 000 ms).
 */
package com.velbenex.mapstool.network;

import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import com.velbenex.mapstool.common.AppContext;

/**
 * Http config params.
 */
public final class HttpConfig {
    private static final ResourceBundle bundle = AppContext.APP.prefs.bundle;
    public static final int CONNECTION_REQUEST_TIMEOUT_MS = (int) TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS);
    public static final int CONNECT_TIMEOUT_MS = (int) TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS);
    public static final int SOCKET_TIMEOUT_MS = (int) TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS);
    /**
     * getString throws MissingResourceException for a missing key, which fails class
     * initialisation: the first use gets ExceptionInInitializerError and later uses get
     * NoClassDefFoundError.
     */
    public static final String SUPPORT_EMAIL = bundle.getString("HTTP.support.email");
    public static final String APP_HOST_NAME = bundle.getString("HTTP.app.host.name");
    public static final String APP_URL = bundle.getString("HTTP.app.url");
    public static final String APP_PROCESS_URL = bundle.getString("HTTP.app.process.url");
    public static final String APP_HELP_URL = bundle.getString("HTTP.app.help.url");
    public static final String APP_TRANSLATE_URL = bundle.getString("HTTP.app.translate.url");
    public static final String APP_DONATE_URL = bundle.getString("HTTP.app.donate.url");
    public static final String APP_JAVAFX_URL = bundle.getString("HTTP.app.javafx.url");
}
