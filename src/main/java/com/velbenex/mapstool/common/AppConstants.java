/*
 * Holds application-wide constants, read once when the class is first used: names and version
 * strings come from a resource bundle for the default locale, and the temp, log and config paths
 * are built under the user's home directory. Static fields are initialized in the order written,
 * so the bundle must come first and each path must come after the pieces it joins. A missing
 * bundle key throws during class initialization, and the class then cannot be used.
 */
package com.velbenex.mapstool.common;

import java.util.Locale;
import java.util.ResourceBundle;

import com.velbenex.mapstool.prefs.BundleLoader;

import org.apache.commons.lang.SystemUtils;

public final class AppConstants {

	private static final ResourceBundle bundle = BundleLoader.loadBundleWithLoader("com/luxstudio90/mapstool/ui/Bundle",
			Locale.getDefault(), Thread.currentThread().getContextClassLoader());
	
	public static final String lineSeparator = SystemUtils.LINE_SEPARATOR;
	public static final String fileSeparator = SystemUtils.FILE_SEPARATOR;
	public static final String userHome = SystemUtils.USER_HOME;
	public static final String userDir = SystemUtils.USER_DIR;
	public static final String shortName = bundle.getString("APP.shortName"); // NOI18N
	public static final String fullName = bundle.getString("APP.fullName"); // NOI18N
	public static final String version = bundle.getString("APP.version"); // NOI18N
	public static final String build = bundle.getString("APP.build"); // NOI18N
	// directories
	private static String applicationDir = bundle.getString("APP.application.dir"); // NOI18N
	private static String configFileName = bundle.getString("APP.config.file.name"); // NOI18N
	private static String licenseFileName = bundle.getString("APP.license.file.name"); // NOI18N
	/**
	 * With an application directory of "app" and "/" as separator, this gives the home path
	 * followed by "/app/.tmp"; logsDir and configDir follow the same pattern.
	 */
	public static final String tmpDir = userHome + fileSeparator + applicationDir + fileSeparator + ".tmp"; // NOI18N
	public static final String logsDir = userHome + fileSeparator + applicationDir + fileSeparator + "logs"; // NOI18N
	public static final String configDir = userHome + fileSeparator + applicationDir + fileSeparator + ".config"; // NOI18N 
	public static final String configFile = configDir + fileSeparator + configFileName; // NOI18N
	/**
	 * The file that the FileHandler of logging.properties writes.
	 */
	public static final String logFile = logsDir + fileSeparator + "mapstool.log"; // NOI18N
	// values
	public static final String testSoundFile = bundle.getString("APP.sound.test.file");
	/**
	 * These three values are written into the ISO volume descriptor by FirmwareBuilder.
	 */
	public static final String systemId = shortName + " RECORDING";
	public static final String dataPreparer = shortName;
	public static final String appId = shortName + " " + version;

}
