/*
 * Wires the application's shared services into one enum instance, APP, whose public fields other
 * code reads after initialize has run. initialize fetches each service singleton, registers a
 * ShutdownHook that closes the HTTP client at JVM exit, and only then marks the context as
 * initialized. Before any of that it builds a system fingerprint from OS and user properties plus
 * the first network hardware address; a failure there aborts initialization. exit ends the process
 * with status 0, or -1 on error.
 */
package com.velbenex.mapstool.common;

import com.velbenex.mapstool.download2.MapDownloader;
import com.velbenex.mapstool.exceptions.MapsToolException;
import com.velbenex.mapstool.update.UpdateChecker;
import com.velbenex.mapstool.network.HttpClientManager;
import com.velbenex.mapstool.prefs.UserPreferences;
import com.velbenex.mapstool.tutorial.TutorialLoader;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public enum AppContext {

	APP;

	/**
	 * Package-visible so that ShutdownHook can log through it.
	 */
	final static Logger logger = Logger.getLogger(AppContext.class.getName());
	private final AtomicBoolean initialized = new AtomicBoolean(false);
	private static final Object lock=new Object();

	public UserPreferences prefs;
	public UiResources uiResources;
	public UpdateChecker updateChecker;
	public DialogHelper dialogHelper;
	public SoundPlayer soundPlayer;
	public FirmwareBuilder firmwareBuilder;
	public AppUtils appUtils;
	public HttpClientManager httpClientManager;
	public ResourceExtractor resourceExtractor;
	public MapDownloader mapDownloader;
	public TutorialLoader tutorialLoader;
	public Messages messages;

	/**
	 * Initialize required context instances
	 */
	public void initialize() {

		// The flag is read without the lock and set true only at the end of the block, after the
		// hook is registered, so an exception earlier leaves the context uninitialized and a later
		// call runs the whole sequence again.
		if (!initialized.get()) {
			synchronized(lock){
				// Runs first: a SocketException while listing interfaces is rethrown as
				// MapsToolException, so no service field is set.
				final char[] systemFingerprint = getSystemFingerprint();
			appUtils = AppUtils.getInstance();
			prefs = UserPreferences.getInstance();
			uiResources = UiResources.getInstance();
			updateChecker = UpdateChecker.getInstance();
			dialogHelper = DialogHelper.getInstance();
			soundPlayer = SoundPlayer.getInstance();
			firmwareBuilder = FirmwareBuilder.getInstance();
			httpClientManager = HttpClientManager.getInstance();
			resourceExtractor = ResourceExtractor.getInstance();
			mapDownloader = MapDownloader.getInstance();
			tutorialLoader = TutorialLoader.getInstance();
			messages = Messages.getInstance();
			// add shutdown hook
			final ShutdownHook hook = new ShutdownHook(this);
			Runtime.getRuntime().addShutdownHook(hook);
			initialized.set(true);
			}
		}
	}

	public static void exit(final boolean onError) {
		if (onError) {
			System.exit(-1);
		} else {
			System.exit(0);
		}
	}

	private static char[] getSystemFingerprint() {
		try {
			final String separator = "#";
			final char[] FINGERPRINT_OS_ARCH = { 'o', 's', '.', 'a', 'r', 'c', 'h' };
			final char[] FINGERPRINT_OS_NAME = { 'o', 's', '.', 'n', 'a', 'm', 'e' };
			final char[] FINGERPRINT_OS_VERSION = { 'o', 's', '.', 'v', 'e', 'r', 's', 'i', 'o', 'n' };
			final char[] FINGERPRINT_USER_NAME = { 'u', 's', 'e', 'r', '.', 'n', 'a', 'm', 'e' };
			final char[] FINGERPRINT_DATA_MODEL = { 's', 'u', 'n', '.', 'a', 'r', 'c', 'h', '.', 'd', 'a', 't', 'a',
					'.', 'm', 'o', 'd', 'e', 'l' };
			final char[] FINGERPRINT_USER_COUNTRY = { 'u', 's', 'e', 'r', '.', 'c', 'o', 'u', 'n', 't', 'r', 'y' };

			// The six property names are read in this fixed order; a property the JVM lacks is
			// appended as "null".
			final String[] systemProperties = { String.valueOf(FINGERPRINT_OS_ARCH), String.valueOf(FINGERPRINT_OS_NAME),
					String.valueOf(FINGERPRINT_OS_VERSION), String.valueOf(FINGERPRINT_DATA_MODEL),
					String.valueOf(FINGERPRINT_USER_NAME), String.valueOf(FINGERPRINT_USER_COUNTRY) };
			final StringBuilder fingerprint = new StringBuilder();

			for (int i = 0; i < systemProperties.length; i++) {
				fingerprint.append(System.getProperty(systemProperties[i])).append(separator);
			}

			final String macAddress = AppContext.getMacAddress();

			if (macAddress != null) {
				fingerprint.append(macAddress).append(separator);
			}
			// The result has the form arch#name#version#model#user#country#, followed by the
			// hardware address and one more "#" when one was found.
			return fingerprint.toString().toCharArray();
		} catch (final IOException ie) {
			throw new MapsToolException(ie.getMessage(), ie);
		}
	}

	private static String getMacAddress() throws SocketException {
		/**
		 * Fetching the MAC address
		 */
		String adr = null, intrName = null;
		final Map<String, String> interfaces = new HashMap<String, String>();
		// Interfaces are visited in the order the platform returns them; the first one with a
		// non-empty hardware address wins, and null is returned when none has one.
		final Enumeration<NetworkInterface> interfaceList = NetworkInterface.getNetworkInterfaces();
		while (interfaceList.hasMoreElements()) {
			final NetworkInterface interf = interfaceList.nextElement();
			final byte[] macAddressValues = interf.getHardwareAddress();
			if (macAddressValues != null) {
				final StringBuilder macAddress = new StringBuilder();
				for (int i = 0; i < macAddressValues.length; i++) {
					// Each byte becomes two uppercase hex digits with "-" between bytes, so bytes
					// 0x0A and 0xFF give "0A-FF".
					macAddress.append(String.format("%02X%s", macAddressValues[i],
							(i < macAddressValues.length - 1) ? "-" : ""));
				}
				if (!macAddress.toString().isEmpty()) {
					interfaces.put(interf.getName(), macAddress.toString());
				}
				if (!macAddress.toString().isEmpty() && intrName == null) {
					intrName = interf.getName();
				}
			}
		}
		if (intrName != null) {
			adr = interfaces.get(intrName);
		}
		return adr;
	}

}
