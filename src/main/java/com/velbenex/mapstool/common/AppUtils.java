/*
 * Collects helpers used across the application: loading and scaling icons from the classpath,
 * formatting sizes, durations and HTML snippets, date arithmetic, URL encoding and normalization,
 * and file tasks such as cleaning, writability checks and handing folders, links and mail
 * addresses to the desktop. Most members are static; only loadIcon needs the lazily created
 * singleton, and it keeps its last result in a shared static field. I/O failures in the desktop
 * and cleaning helpers are logged and reported as false rather than thrown.
 */
package com.velbenex.mapstool.common;

import com.velbenex.mapstool.MapsTool;
import com.velbenex.mapstool.exceptions.ParseException;

import java.awt.Desktop;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

public final class AppUtils {

	private static final Logger logger = Logger.getLogger(AppUtils.class.getName());
	private static ImageIcon icon;
	private static volatile AppUtils instance;

	private AppUtils() {
	}

	/**
	 * Double-checked locking; the field is volatile so a thread outside the lock never sees a
	 * partly built instance.
	 */
	public static AppUtils getInstance() {

		if (instance == null) {
			synchronized (AppUtils.class) {
				if (instance == null) {
					instance = new AppUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * A width or height of -1 keeps the original image size; a resource that cannot be found
	 * raises ParseException.
	 */
	public ImageIcon loadIcon(String name, final int width, final int height) {

		// The name is resolved by the MapsTool class loader, so it is a classpath path rather than
		// a file path.
		final URL url = MapsTool.class.getClassLoader().getResource(name);
		if (url != null) {
			// Both the loaded and the scaled icon are stored in the static field before being
			// returned.
			icon = new ImageIcon(url);
			if (width != -1 && height != -1) {

				final Image img = icon.getImage();
				final Image newimg = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
				icon = new ImageIcon(newimg);
			}
		} else {
			throw new ParseException("Could not find icon file " + name);
		}
		return icon;

	}

	/**
	 * Uses decimal units: exp is the whole power of 1000, so 1500 gives exp 1, unit "k" and "1.5
	 * kB", and 2500000 gives "2.5 MB"; the number is formatted in the default locale.
	 */
	public static String formatSize(final long size) {

		if (size <= 0) {
			return "0";
		}
		if (size < 1000) {
			return size + " B";
		}
		final int exp = (int) (Math.log(size) / Math.log(1000));
		final String unit = new StringBuilder().append("kMGTPE".charAt(exp - 1)).toString();
		return String.format("%.1f %sB", size / Math.pow(1000, exp), unit);
	}

	/**
	 * Deletes the directory's contents but keeps the directory itself; returns false for a missing
	 * path, a plain file, a non-writable directory or an I/O failure.
	 */
	public static boolean cleanDirectory(final File file) {

		try {
			if (!file.exists() || !file.isDirectory()) {
				return false;
			}
			if (!isWritableDirectory(file)) {
				return false;
			}
			FileUtils.cleanDirectory(file);
			logger.log(Level.CONFIG, "Directory {0} cleaned", file.getName());
			return true;
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "Cannot clean directory " + file, ex);
		}
		return false;
	}

	/**
	 * Only acts on a Mac, where it walks the whole tree and deletes each file whose lowercase name
	 * contains "ds_store"; elsewhere it returns 0.
	 */
	public static int removeOsJunk(final File file) {

		int counter = 0;
		if (UiResources.isMac()) {
			final Iterator<File> iterator = FileUtils.iterateFiles(file, null, true);
			while (iterator.hasNext()) {
				final File f = iterator.next();
				if (f.getName().toLowerCase().contains("ds_store")) {
					f.delete();
					++counter;
				}
			}
			if (counter > 0) {
				logger.log(Level.CONFIG, "Cleaned {0} OS junk file(s)", counter);
			}
		}
		return counter;
	}

	public static boolean isWritableDirectory(final File file) {

		if (file == null) {
			throw new IllegalArgumentException("Empty directory specified ");
		}
		if (!file.isDirectory()) {
			throw new IllegalArgumentException(file.getAbsolutePath() + " is not a directory");
		}
		boolean result;
		try {
			// Writability is tested by creating and deleting a real temporary file in the
			// directory; any exception counts as not writable.
			final Path path = Files.createTempFile(file.toPath(), null, null);
			path.toFile().delete();
			result = true;
		} catch (IOException e1) {
			logger.warning(e1.getMessage());
			result = false;
		} catch (Exception e2) {
			logger.warning(e2.getMessage());
			result = false;
		}
		return result;
	}

	public static boolean openDirectory(final File file) {

		if (Desktop.isDesktopSupported()) {
			try {
				File f = file;
				// A file argument opens its parent folder instead.
				if (file.isFile()) {
					f = file.getParentFile();
				}
				Desktop.getDesktop().open(f);
				return true;
			} catch (IOException ex) {
				logger.log(Level.SEVERE, "Cannot open directory " + file, ex);
			}
		}
		return false;
	}

	public static boolean openUrl(final URL url) {

		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().browse(url.toURI());
				return true;
			} catch (IOException ex) {
				logger.log(Level.SEVERE, "Cannot open URL " + url, ex);
			} catch (URISyntaxException ex) {
				logger.log(Level.SEVERE, "Invalid URL " + url, ex);
			}
		}
		return false;
	}

	public static boolean openMailUrl(final URL url) {

		if (Desktop.isDesktopSupported()) {
			try {
				Desktop.getDesktop().mail(url.toURI());
				return true;
			} catch (IOException ex) {
				logger.log(Level.SEVERE, "Cannot open mail URL " + url, ex);
			} catch (URISyntaxException ex) {
				logger.log(Level.SEVERE, "Invalid mail URL " + url, ex);
			}
		}
		return false;
	}

	/**
	 * Returns the input unchanged if UTF-8 is unavailable. For example "a b+c" becomes "a+b%2Bc"
	 * and then "a%20b%2Bc"; a literal plus is already escaped, so the replace only touches spaces.
	 */
	public static String urlEncode(final String str) {

		String encoded = str;
		try {
			encoded = URLEncoder.encode(str, "UTF-8");
			/*
			 * URLEncoder produces form encoding, where spaces become "+";
			 * replace them with "%20".
			 */

			encoded = encoded.replace("+", "%20");

		} catch (UnsupportedEncodingException ex) {
			logger.log(Level.SEVERE, "Cannot encode string " + str, ex);
		}
		return encoded;
	}

	/**
	 * The multi-argument URI constructor quotes illegal characters and every percent sign, so
	 * "%25" is turned back into "%" to keep escapes already in the input: a path "/a b%20c"
	 * becomes "/a%20b%2520c" and then "/a%20b%20c".
	 */
	public static URL normalizeUrl(final String url) throws MalformedURLException, URISyntaxException {

		final URL u = new URL(url);
		final URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(),
				u.getRef());
		return new URL(uri.toString().replace("%25", "%"));
	}

	/**
	 * "Name" becomes "Name ... ": one space, three dots and a closing space.
	 */
	public static String padWithDots(final String s) {

		final String f = s + " ";
		return StringUtils.rightPad(f, f.length() + 3, ".") + " ";
	}

	public static String indentLine(final String line) {

		// Two spaces are put before the line.
		return StringUtils.leftPad(line, line.length() + 2) + AppConstants.lineSeparator;
	}

	public static ClassLoader getClassLoader() {

		return MapsTool.class.getClassLoader();
	}

	public static URL findResource(final String name) {

		return MapsTool.class.getClassLoader().getResource(name);
	}

	/**
	 * d1 is moved to the start of its day and d2 to the last millisecond of its day, so the
	 * floored result counts calendar days: both on the same day gives 0, consecutive days give 1,
	 * and d2 on the day before d1 gives -1.
	 */
	public static int daysBetween(final Date d1, final Date d2) {

		final Calendar date1 = DateUtils.toCalendar(d1);
		date1.set(Calendar.MILLISECOND, 0);
		date1.set(Calendar.SECOND, 0);
		date1.set(Calendar.MINUTE, 0);
		date1.set(Calendar.HOUR_OF_DAY, 0);
		final Calendar date2 = DateUtils.toCalendar(d2);
		date2.set(Calendar.MILLISECOND, 999);
		date2.set(Calendar.SECOND, 59);
		date2.set(Calendar.MINUTE, 59);
		date2.set(Calendar.HOUR_OF_DAY, 23);
		final long diff = date2.getTimeInMillis() - date1.getTimeInMillis();
		final long ms = 24 * 60 * 60 * 1000;
		final double days = diff / (double) ms;
		return (int) Math.floor(days);
	}

	public static int monthsDifference(final Date d1, final Date d2) {

		final Calendar sDate = Calendar.getInstance();
		final Calendar eDate = Calendar.getInstance();
		sDate.setTime(d1);
		eDate.setTime(d2);
		// The years count twelve months each: January against December of the year before gives 1.
		return (sDate.get(Calendar.YEAR) - eDate.get(Calendar.YEAR)) * 12
				+ sDate.get(Calendar.MONTH) - eDate.get(Calendar.MONTH);
	}

	public static String formatDuration(final long seconds) {

		// Days are split off and printed first, so the hours shown are the remainder within a
		// day.
		final int days = (int) TimeUnit.SECONDS.toDays(seconds);
		// Each unit is the total in that unit minus what the next larger unit already covers, so
		// 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second.
		final long hours = TimeUnit.SECONDS.toHours(seconds) - (days * 24);
		final long minutes = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
		final long secs = TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60);
		final StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(String.format("%d%s%s", days, " day(s)", ", "));
		}
		if (hours > 0) {
			sb.append(String.format("%d%s%s", hours, " hour(s)", ", "));
		}
		if (minutes > 0) {
			sb.append(String.format("%d%s%s", minutes, " min(s)", ", "));
		}
		// Seconds are always printed, even when zero; days, hours and minutes only when positive.
		sb.append(String.format("%d%s", secs, " sec(s)"));
		return sb.toString();
	}

	public static String bold(final String str, final boolean wrapHtml) {
		final String b = new StringBuilder("<b>").append(str).append("</b>").toString();
		if (wrapHtml) {
			return wrapHtml(b);
		}
		return b;
	}

	public static String colored(final String str, final String color, final boolean wrapHtml) {
		final String f = new StringBuilder("<span style='color:").append(color).append(";'>").append(str)
				.append("</span>").toString();
		if (wrapHtml) {
			return wrapHtml(f);
		}
		return f;
	}

	public static String wrapHtml(final String str) {
		return new StringBuilder("<html>").append(str).append("</html>").toString();
	}

	/**
	 * Returns a new map of the application name, version and build from AppConstants, the current
	 * time, and JVM and OS properties; a missing property is stored as null.
	 */
	public static Map getSystemInfo() {
		final Map<String, String> map = new HashMap<>();
		map.put("app_name", AppConstants.shortName);
		map.put("app_version", AppConstants.version);
		map.put("app_build_date", AppConstants.build);
		map.put("app_system_date", new Date(System.currentTimeMillis()).toString());
		map.put("os_name", System.getProperty("os.name"));
		map.put("os_arch", System.getProperty("os.arch"));
		map.put("os_version", System.getProperty("os.version"));
		map.put("java_version", System.getProperty("java.version"));
		map.put("java_vendor", System.getProperty("java.vendor"));
		return map;
	}
}
