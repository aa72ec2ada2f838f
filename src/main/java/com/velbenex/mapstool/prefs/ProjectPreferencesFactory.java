/*
 * Supplies one lazily created preferences tree for both the user and the system root. Every node
 * writes into a single static Properties table shared by all nodes, keyed by the absolute node
 * path plus "/" plus the key, so the key "dir" of node "/app" is stored as "/app/dir". The file is
 * read into the table on the first get, key listing, sync or flush that succeeds, and a flush
 * writes the whole table back.
 */
package com.velbenex.mapstool.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * Preferences kept in one properties file, named by the system property CONFIG_FILE_PROPERTY,
 * instead of the platform's store. Each value is stored under its node path and key.
 */
public final class ProjectPreferencesFactory implements PreferencesFactory {

    public static final String CONFIG_FILE_PROPERTY = "com.velbenex.mapstool.prefs.configFile";
    private static Preferences root;

    @Override
    public Preferences systemRoot() {
        // System preferences therefore share the same store as user preferences.
        return userRoot();
    }

    @Override
    public synchronized Preferences userRoot() {
        if (root == null) {
            root = new FilePreferences(null, "");
        }
        return root;
    }

    private static final class FilePreferences extends AbstractPreferences {

        private static final Properties values = new Properties();
        private static boolean loaded;

        FilePreferences(AbstractPreferences parent, String name) {
            super(parent, name);
        }

        private static File file() {
            // The path is read anew on every call, and new File throws NullPointerException if the
            // property is not set.
            return new File(System.getProperty(CONFIG_FILE_PROPERTY));
        }

        private static void load() throws BackingStoreException {
            if (loaded) {
                return;
            }
            final File file = file();
            // A missing file leaves the table empty and still counts as loaded.
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException e) {
                    throw new BackingStoreException(e);
                }
            }
            // Set only after a successful read, so a failed load is tried again on the next
            // access.
            loaded = true;
        }

        private String key(String key) {
            return absolutePath() + "/" + key;
        }

        @Override
        protected void putSpi(String key, String value) {
            values.setProperty(key(key), value);
        }

        @Override
        protected String getSpi(String key) {
            try {
                load();
            } catch (BackingStoreException e) {
                // A read error answers as an absent value, so the caller of get receives its
                // default.
                return null;
            }
            return values.getProperty(key(key));
        }

        @Override
        protected void removeSpi(String key) {
            values.remove(key(key));
        }

        @Override
        protected void removeNodeSpi() {
            // Removes every stored key under this node's path; the prefix "/app/" also matches
            // keys of descendant nodes such as "/app/sub/x".
            values.keySet().removeIf(k -> ((String) k).startsWith(absolutePath() + "/"));
        }

        @Override
        protected String[] keysSpi() throws BackingStoreException {
            load();
            final Set<String> keys = new LinkedHashSet<>();
            for (String k : values.stringPropertyNames()) {
                final int slash = k.lastIndexOf('/');
                // Only keys whose part before the last slash equals this node's path belong to it,
                // so "/app/sub/x" is listed for "/app/sub" and not for "/app".
                if (k.substring(0, slash).equals(absolutePath())) {
                    keys.add(k.substring(slash + 1));
                }
            }
            return keys.toArray(new String[0]);
        }

        @Override
        protected String[] childrenNamesSpi() {
            return new String[0];
        }

        @Override
        protected AbstractPreferences childSpi(String name) {
            return new FilePreferences(this, name);
        }

        @Override
        protected void syncSpi() throws BackingStoreException {
            load();
        }

        @Override
        protected void flushSpi() throws BackingStoreException {
            load();
            final File file = file();
            // Creates the parent folders so that the first flush can write a new file.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                values.store(out, null);
            } catch (IOException e) {
                throw new BackingStoreException(e);
            }
        }
    }
}
