/*
 * Holds the application's settings in one lazily created shared instance, loaded from a
 * java.util.prefs node that uses ProjectPreferencesFactory and a configured file. Loading parses
 * each stored string, falls back to defaults on bad values and keeps only recent files and folders
 * that still exist, then reloads the UI resource bundle. Callers change the public fields and call
 * savePreferences to persist them.
 */
package com.velbenex.mapstool.prefs;

import com.velbenex.mapstool.MapsTool;
import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.math.NumberUtils;

public final class UserPreferences {
    private static final Logger LOGGER = Logger.getLogger(UserPreferences.class.getName());
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile UserPreferences instance;
    private Preferences preferences;
    public Locale locale;
    public ResourceBundle bundle;
    public boolean licenseAgreed = false;
    public PreferencesManager.UpdateInterval updateInterval = PreferencesManager.UpdateInterval.MONTHLY;
    public long lastUpdateCheck;
    public boolean deleteDestination;
    public boolean replaceFiles;
    public boolean generateFirmware;
    public boolean copyTestSound;
    public boolean onlineSources;
    public final SourceFileList recentSources = new SourceFileList();
    public final DestinationDirList recentDestinations = new DestinationDirList();
    
    /**
     * Both system properties must be set before the first Preferences call, because
     * java.util.prefs picks its factory once, on first use; any failure here is wrapped in
     * PreferencesException.
     */
    private UserPreferences() {
        try {            
            System.setProperty("java.util.prefs.PreferencesFactory", ProjectPreferencesFactory.class.getName());
            System.setProperty(ProjectPreferencesFactory.CONFIG_FILE_PROPERTY, AppConstants.configFile);
            preferences = Preferences.userNodeForPackage(MapsTool.class);
        } catch (Exception e) {
            throw new PreferencesException("Cannot create application configuration file ", e);
        }
        loadPreferences();
    }
    
    /**
     * Double-checked locking: the unlocked read avoids synchronizing once the instance exists, and
     * the second read inside the lock stops two threads from each building one.
     */
    public static UserPreferences getInstance() {
        UserPreferences result = instance;
        
        if (result == null) {
            synchronized (UserPreferences.class) {
                result = instance;
                if (result == null) {
                    instance = result = new UserPreferences();
                }
            }
        }
        
        return result;
    }

    private void loadPreferences() {
        try {
            // Values are stored as strings; each get supplies the default used when a key is
            // absent, here en_US.
            String userLocale = preferences.get("user_locale", Locale.US.toString());
            try {
                locale = LocaleUtils.toLocale(userLocale);
            } catch (IllegalArgumentException e) {
                LOGGER.log(Level.SEVERE, "Invalid locale found in preferences: {0}. Switching to default", userLocale);
                locale = Locale.US;
            }
            try {
                // valueOf needs the exact constant name; an unknown name falls back to MONTHLY
                // with a warning.
                updateInterval = PreferencesManager.UpdateInterval.valueOf(preferences.get("update_interval", PreferencesManager.UpdateInterval.MONTHLY.toString()));
            } catch (IllegalArgumentException e) {
                LOGGER.log(Level.WARNING, "Invalid interval in user preferences {0}", e.getMessage());
                updateInterval = PreferencesManager.UpdateInterval.MONTHLY;
            }
            String updateChecked = preferences.get("update_check", "0");
            // Rejects non-numeric text, but isNumber also accepts forms such as 1.5 that
            // Long.parseLong rejects; those reach the NumberFormatException handler below.
            if (!NumberUtils.isNumber(updateChecked)) {
                updateChecked = "0";
            }
            lastUpdateCheck = Long.parseLong(updateChecked);
            // Boolean.valueOf yields true only for "true" in any case, so a corrupted value reads
            // as false even where the default is true.
            deleteDestination = Boolean.valueOf(preferences.get("delete_destination", Boolean.TRUE.toString()));
            replaceFiles = Boolean.valueOf(preferences.get("replace_files", Boolean.FALSE.toString()));
            generateFirmware = Boolean.valueOf(preferences.get("generate_firmware", Boolean.TRUE.toString()));
            copyTestSound = Boolean.valueOf(preferences.get("copy_test_sound", Boolean.TRUE.toString()));
            onlineSources = Boolean.valueOf(preferences.get("online_sources", Boolean.FALSE.toString()));            
            licenseAgreed = Boolean.valueOf(preferences.get("license_agreed", Boolean.FALSE.toString()));
            // Slots are read from MAX_SIZE down to 1; absent slots and paths that no longer exist
            // or are not regular files are skipped.
            for (int i = SourceFileList.MAX_SIZE; i > 0; i--) {
                final String sourceFile = preferences.get("source_file_" + i, null);
                if (sourceFile != null) {
                    File file = new File(sourceFile);
                    if (file.exists() && file.isFile()) {
                        recentSources.add(file);
                    }
                }
            }
            // Destinations use the same slot count as sources and keep any existing path that is
            // not a regular file.
            for (int i = SourceFileList.MAX_SIZE; i > 0; i--) {
                final String destinationDir = preferences.get("destination_dir_" + i, null);
                if (destinationDir != null) {
                    File dir = new File(destinationDir);
                    if (dir.exists() && !dir.isFile()) {
                        recentDestinations.add(dir);
                    }
                }
            }
        } catch (NumberFormatException e) {
            // Both handlers turn the failure into the unchecked PreferencesException, which
            // propagates out of the constructor and getInstance.
            throw new PreferencesException("Cannot load user preferences last update date " + e.getMessage(), e);
        } catch (Exception e) {
            throw new PreferencesException("Cannot load user preferences " + e.getMessage(), e);
        } finally {
            // Runs on failure as well, so bundle is loaded even when reading preferences throws.
            reloadBundle();
        }
    }
    
    public final void reloadBundle() {
        // Clears the cache so a changed bundle or default locale is read afresh rather than served
        // from an earlier lookup.
        ResourceBundle.clearCache();
        // Uses the JVM default locale, not the locale field loaded above.
        Locale l = Locale.getDefault();
        bundle = BundleLoader.loadBundleWithLoader("com/luxstudio90/mapstool/ui/Bundle", l, AppUtils.getClassLoader());
        // messages can be null; when present it is switched to the new bundle.
        if (AppContext.APP.messages != null) {
            AppContext.APP.messages.bundle = bundle;
        }
    }
    
    public final void savePreferences() {
        try {
            // Each value is written back as a string in the form loadPreferences parses, such as
            // the enum name and the decimal lastUpdateCheck.
            preferences.put("user_locale", locale + "");
            preferences.put("update_interval", updateInterval.toString());
            preferences.put("update_check", "" + lastUpdateCheck);
            preferences.put("delete_destination", deleteDestination + "");
            preferences.put("replace_files", replaceFiles+ "");
            preferences.put("generate_firmware", generateFirmware + "");
            preferences.put("copy_test_sound", copyTestSound + "");
            preferences.put("online_sources", onlineSources + "");
            preferences.put("license_agreed", licenseAgreed + "");
            // Slots are numbered from 1 in list order; higher slots from an earlier, longer list
            // are removed, so that they are not loaded again.
            int i = 1;
            for (File f : recentSources) {
                preferences.put("source_file_" + (i++), f.getAbsolutePath());
            }
            for (; i <= SourceFileList.MAX_SIZE; i++) {
                preferences.remove("source_file_" + i);
            }
            i = 1;
            for (File f : recentDestinations) {
                preferences.put("destination_dir_" + (i++), f.getAbsolutePath());
            }
            for (; i <= SourceFileList.MAX_SIZE; i++) {
                preferences.remove("destination_dir_" + i);
            }
            // Pushes the puts and removes to the backing store; failures are wrapped in
            // PreferencesException.
            preferences.flush();
        } catch (BackingStoreException e) {
            throw new PreferencesException("Cannot save user preferences " + e.getMessage(), e);
        } catch (Exception e) {
            throw new PreferencesException("Cannot save user preferences " + e.getMessage(), e);
        }
    }
    
    public final boolean isUsLocale() {
        // Compares against en_US exactly, so a locale such as plain en does not count.
        return locale.equals(Locale.US);
    }
}
