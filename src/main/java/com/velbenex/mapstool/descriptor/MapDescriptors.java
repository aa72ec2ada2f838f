/*
 * Reads map descriptor text into ordered key/value properties and derives MapInfo fields from
 * them. It also rewrites descriptor lines, file names and paths for particular CD names. populate
 * expects mapInfo.properties to hold a map such as readProperties builds, and fills cdName,
 * region, title and versions. The versions pair it sets feeds fixInternalVersion, and cdName
 * drives the NSCWEU_E rewrites in fixPaths. The class keeps no state beyond its logger and
 * singleton; the instance only gives access to populate, toTableModel and findTpdCountries.
 */
package com.velbenex.mapstool.descriptor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.LocaleItem;

public final class MapDescriptors {

	private static final Logger LOGGER = Logger.getLogger(MapDescriptors.class.getName());
	
	private static volatile MapDescriptors instance;
	
	private MapDescriptors() {}
	
	/**
	 * Double-checked locking: the volatile field makes a new instance visible to other threads,
	 * and the local copy keeps the fast path to a single read of that field.
	 */
	public static MapDescriptors getInstance() {
		MapDescriptors mapDescriptors = instance;
		if(mapDescriptors == null) {
			synchronized(MapDescriptors.class) {
				mapDescriptors = instance;
				if(mapDescriptors == null)
					instance = mapDescriptors = new MapDescriptors();
			}
		}	
		return mapDescriptors;
	}

	/**
	 * Returns null instead of throwing when the stream cannot be read; commons-io leaves the
	 * stream open, so closing it is up to the caller.
	 */
	public static List<String> readLines(InputStream inStream) {
		List<String> content;
		try {
			content = IOUtils.readLines(inStream, "UTF-8");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Cannot read map descriptor file", ex);
			content = null;
		}
		return content;
	}

	public static Map<String, String> readProperties(InputStream inStream) {
		List<String> content = readLines(inStream);
		// LinkedHashMap keeps file order, which toTableModel later shows as row order. If
		// readLines returned null, content.get(0) throws, and the catch then returns this map
		// empty.
		Map<String, String> properties = new LinkedHashMap();
		try {
			// First line is stored as the copyright
			properties.put(DescriptorKey.COPYRIGHT.toString(), content.get(0).trim());
			for (String str : content) {
				str = str.trim();
				if (str.contains(":")) {
					// Splits on the first colon only, so "Date: 12:30" keeps "12:30" as the value
					// and a line such as "Key:" stores an empty value.
					String[] pair  = str.split(":", 2);
					properties.put(pair[0].trim(), pair[1].trim());
				}
			}
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, null, ex);
		}
		return properties;
	}
	
	/**
	 * Looks the key up by its text and logs it at CONFIG. An absent key gives null: a later
	 * toString call turns that into a NullPointerException, and StringBuilder.append turns it into
	 * the text "null".
	 */
	private static Object getField(Map prop, DescriptorKey key) {
		Object result = prop.get(key.toString());
		LOGGER.log(Level.CONFIG, "Map: {0} -> {1}", new Object[]{key.toString(), result});
		return result;
	}
	
	public final void populate(MapInfo mapInfo) {
		Map prop = mapInfo.properties;
		// VOLUME must be present, since a null here throws NullPointerException out of populate
		// uncaught.
		mapInfo.cdName = getField(prop, DescriptorKey.VOLUME).toString();
		mapInfo.region = parseRegion(prop);
		parseCustomerVersion(prop);
		// The title joins six fields, for example "CD_8196 - V1, EU(x), info, supplier, date"; any
		// absent field appears as "null".
		StringBuilder sb = new StringBuilder("");
		sb.append(getField(prop, DescriptorKey.VOLUME)).append(" - ");
		sb.append(getField(prop, DescriptorKey.CUSTOMER_VERSION)).append(", ");
		sb.append(getField(prop, DescriptorKey.DB)).append(", ");
		sb.append(getField(prop, DescriptorKey.CUSTOMER_INFO)).append(", ");
		sb.append(getField(prop, DescriptorKey.SUPPLIER)).append(", ");
		sb.append(getField(prop, DescriptorKey.DATE));	
		mapInfo.title = sb.toString();
		mapInfo.versions = parseVersion(prop);	
	}

	public final TableModel toTableModel(MapInfo mapInfo) {
		Map properties = mapInfo.properties;
		// Map to table model
		DefaultTableModel model = new ReadOnlyTableModel(new Object[]{" ", " "});
		// Populate table model
		for (Object o : properties.entrySet()) {
			Map.Entry pair = (Map.Entry) o;
			model.addRow(new Object[]{pair.getKey(), pair.getValue()});
		}
		return model;
	}
	
	/**
	 * Region taken from the database entry, e.g. "EU(...)"
	 */
	private static Region parseRegion(Map prop) {
		Region region = null;
		try {                 
                        String dbValue;
			// For example, "EU(ab)" gives "EU" and then Region.EU. An empty value gives null
			// without logging. A value with no "(" gives indexOf -1 and substring throws; an
			// absent key throws on toString; an unknown prefix throws in valueOf. Each of these
			// ends in the catch and gives null.
			if (!StringUtils.isEmpty((dbValue = getField(prop, DescriptorKey.DB).toString() ) ) ) {
				region = Region.valueOf(dbValue.substring(0, dbValue.indexOf("(")));		        
				LOGGER.log(Level.CONFIG, "Map Region is {0}", region);
			}
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
			region = null;
		}
		return region;
	}
	
	/**
	 * Customer version of the map
	 */
	private static String parseCustomerVersion(Map prop) {
		String result;
		try {                        
                        // An absent key throws NullPointerException here, which is caught below
                        // and gives null.
                        result = getField(prop, DescriptorKey.CUSTOMER_VERSION).toString();                        
		} catch (Exception ex) {
			result = null;
			LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
		}
		return result;
	}

	/**
	 * Scans raw descriptor lines for the first that starts with the TPD_COUNTRY key text. It takes
	 * the tab-separated second field and turns its comma-separated codes into LocaleItems, so
	 * "<key>\tDE,FR" gives two items. It returns null when no line matches or the matching line
	 * has no second field.
	 */
	public final List findTpdCountries(List source) {
		List result;
		try {
			for (Iterator it = source.iterator(); it.hasNext();) {
				String entry = ((String) it.next()).trim();
				if (entry.startsWith(DescriptorKey.TPD_COUNTRY.toString())) {
                                        String value;
					String[] pair = entry.split("\t");
					value = pair[1].trim();                                                                        
					result = toLocales(new ArrayList(Arrays.asList(value.split(","))));
					return result;
				}
			}
			result = null;
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, null, ex);
			result = null;
		}
		return result;
	}
	
	/**
	 * Original internal version and the version with the fourth part removed
	 */
	private static String[] parseVersion(Map prop) {
		String revision, value;
		String[] parts;
		try {                        
			// StringBuilder.append turns an absent VERSION into "null", which yields
			// {"null","null"}, and fixInternalVersion then skips.
			value = new StringBuilder().append(getField(prop, DescriptorKey.VERSION)).toString();			
			parts = value.split("\\.");
			if(parts.length > 4) {
				LOGGER.log(Level.CONFIG, "Original internal version is {0}", value);
				// The fourth part is removed by its index, whatever text the other parts hold.
				parts = (String[])ArrayUtils.remove(parts, 3);					
				revision = StringUtils.join(parts, ".");
				LOGGER.log(Level.CONFIG, "Fixed internal version is {0}", revision);
			} else {
				revision = value;
			}
			parts = new String[] {value, revision};  
		} catch (Exception ex) {
			parts = null;
			LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
		}
		return parts;
	}
	
	/**
	 * Copies the descriptor lines. On each line containing the marker path it strips every "\" +
	 * versions[0] and writes a "; Fixed by" note line before it. It returns null when versions is
	 * not a pair, when both entries are equal, or when reading fails; every output line ends with
	 * AppConstants.lineSeparator.
	 */
	public static StringBuilder fixInternalVersion(InputStream inStream, String[] versions) {
		StringBuilder sb;
		if(versions == null || versions.length != 2) {
			LOGGER.log(Level.WARNING, "No version supplied. Skipped");
			return null;
		}
		if(versions[0].equals(versions[1])) {
			LOGGER.log(Level.WARNING, "Internal version identical {0} = {1}. Skipped", versions);
			return null;
		}
		try {
			List<String> lines = IOUtils.readLines(inStream, "UTF-8");
			sb = new StringBuilder();
			for(String str : lines) {		
				if(str.contains("ZIP_3kb\\fea\\V10\\BMW")) {
					str = str.replace(new StringBuilder("\\").append(versions[0]).toString(), "");
					LOGGER.log(Level.CONFIG, "Fixed created_cd for version {0}", versions[1]);
					sb.append("; Fixed by ").append(AppConstants.shortName).append(", ").
						append(AppConstants.version).append(AppConstants.lineSeparator);
				}
				sb.append(str).append(AppConstants.lineSeparator);				
			} 
		} catch (Exception ex) {
			sb = null;
			LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
		}
		return sb;
	}
	
	/**
	 * Create correct path for NSCWEU_E with respect to media image version
	 */
	public static List fixNscweuPaths(String cdName, List paths) {
		// The output keeps input order and size. Only CD_8195 and CD_8196, matched ignoring case,
		// change anything, and replace rewrites every NSCWEU_E in a matching path: for CD_8196,
		// "/MAP/NSCWEU_E/X" becomes "/MAP/NSCWEU_EUE_20140517/X".
		List result = new ArrayList(paths.size());
		for (String path : (List<String>) paths) {		
			if (path.contains("/NSCWEU_E/")) {
				if (cdName.equalsIgnoreCase(CdVersion.CD_8196.toString())) {
					path = path.replace("NSCWEU_E", "NSCWEU_EUE_20140517");
				} else if (cdName.equalsIgnoreCase(CdVersion.CD_8195.toString())) {
					path = path.replace("NSCWEU_E", "NSCWEU_EUE_20140518");
				}
			}
			result.add(path);
		}
		return result;
	}

	/**
	 * Returns the renamed name and path. mapInfo.cdName is read only when a NSCWEU_E case matches,
	 * so it must be non-null then.
	 */
	public static String[] fixPaths(MapInfo mapInfo, String name, String path, boolean isFile)  {
		if (name.endsWith(".")) {
			LOGGER.log(Level.CONFIG, "Fixing: {0}", name);
			// For example, "CREATE_C." becomes "CREATE_CD", while "README." just loses its
			// trailing dot.
			if (name.contains("CREATE_C.")) {
				name = name.replace("CREATE_C.", "CREATE_CD");
			} else {
				name = name.substring(0, name.length() - 1);
			}
			LOGGER.log(Level.CONFIG, "After fix: {0}", name);
		}
		// SPEECHRE.XML
		if (name.equalsIgnoreCase("SPEECHRE.XML")) {
			LOGGER.log(Level.CONFIG, "Fixing: {0}", name);
			name = "SPEECHRES.XML";
			LOGGER.log(Level.CONFIG, "After fix: {0}", name);
			LOGGER.log(Level.CONFIG, "Fixing: {0}", path);
			// The name test ignores case, but this replace matches only the upper-case text.
			path = path.replace("SPEECHRE.XML", "SPEECHRES.XML");
			LOGGER.log(Level.CONFIG, "After fix: {0}", path);
		}
		// The bare NSCWEU_E name is renamed only when isFile is false; the path-segment
		// rewrites below run in both cases.
		if (!isFile) {
			// NSCWEU_E
			if (name.equalsIgnoreCase("NSCWEU_E")) {
				if (mapInfo.cdName.equalsIgnoreCase(CdVersion.CD_8196.toString())) {
					name = "NSCWEU_EUE_20140517";
				} else if (mapInfo.cdName.equalsIgnoreCase(CdVersion.CD_8195.toString())) {
					name = "NSCWEU_EUE_20140518";
				}
			}
		}					
		// NSCWEU_E
		if (path.equalsIgnoreCase("/TPD/NSCWEU_E")) {
			// NSCWEU_E is incorrect directory for TPD
			if (mapInfo.cdName.equalsIgnoreCase(CdVersion.CD_8196.toString())) {
				path = path.replace("NSCWEU_E", "NSCWEU_EUE_20140517");
			} else if (mapInfo.cdName.equalsIgnoreCase(CdVersion.CD_8195.toString())) {
				path = path.replace("NSCWEU_E", "NSCWEU_EUE_20140518");
			}
		}	
		// NSCWEU_E		
		if(path.contains("/NSCWEU_E/")) {
			if (mapInfo.cdName.equalsIgnoreCase(CdVersion.CD_8196.toString())) {
				path = path.replace("/NSCWEU_E/", "/NSCWEU_EUE_20140517/");
			} else if (mapInfo.cdName.equalsIgnoreCase(CdVersion.CD_8195.toString())) {
				path = path.replace("/NSCWEU_E/", "/NSCWEU_EUE_20140518/");
			}
		}
		// NSCWEU_E
		if(name.contains("/NSCWEU_E/")) {
			if (mapInfo.cdName.equalsIgnoreCase(CdVersion.CD_8196.toString())) {
				name = name.replace("/NSCWEU_E/", "/NSCWEU_EUE_20140517/");
			} else if (mapInfo.cdName.equalsIgnoreCase(CdVersion.CD_8195.toString())) {
				name = name.replace("/NSCWEU_E/", "/NSCWEU_EUE_20140518/");
			}
		}
		// Index 0 holds the name and index 1 the path.
		return new String[] { name, path };
	}	
	
	/**
	 * Each country code starts as English for that country and is replaced by the first locale
	 * commons-lang lists for the country. An unlisted code such as "XX" stays en_XX, and order
	 * follows the source.
	 */
	private static List toLocales(List source) {
		List result = new ArrayList();	
		for (Iterator it = source.iterator(); it.hasNext();) {		
			String loc = (String) it.next();
			Locale locale = new Locale(Locale.ENGLISH.getLanguage(), loc);
			List list = LocaleUtils.languagesByCountry(loc);
			if (list.size() > 0) {
				locale = (Locale) list.get(0);
			}
			result.add(new LocaleItem(locale));
		}
		return result;
	}
}
