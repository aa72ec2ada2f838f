/*
 * Loads a resource bundle through ResourceBundle.getBundle, with the default or a given class
 * loader, and wraps property-file bundles in LocalizedBundle; bundles of any other kind are
 * returned unchanged.
 */
package com.velbenex.mapstool.prefs;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public abstract class BundleLoader {
    public static final ResourceBundle loadBundle(String baseName, Locale locale) {
        return wrapBundle(ResourceBundle.getBundle(baseName, locale));
    }
    
    public static final ResourceBundle loadBundleWithLoader(String baseName, Locale locale, ClassLoader loader) {
        return wrapBundle(ResourceBundle.getBundle(baseName, locale, loader));
    }

    private static ResourceBundle wrapBundle(ResourceBundle result) {
        if (!(result instanceof PropertyResourceBundle)) {
            return result;
        }
        return new LocalizedBundle((PropertyResourceBundle)result);
    }
}
