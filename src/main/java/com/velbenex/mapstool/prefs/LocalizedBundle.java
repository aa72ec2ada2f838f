package com.velbenex.mapstool.prefs;

import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A resource bundle over a loaded property bundle of the application's texts.
 */
public final class LocalizedBundle extends ResourceBundle {

    private final PropertyResourceBundle bundle;

    public LocalizedBundle(PropertyResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returning null lets ResourceBundle.getObject throw MissingResourceException for an unknown
     * key.
     */
    @Override
    protected Object handleGetObject(String key) {
        // Asked through the wrapped bundle, so its parent bundles answer too.
        return bundle.containsKey(key) ? bundle.getObject(key) : null;
    }

    /**
     * This bundle holds no keys of its own, so it lists the wrapped bundle's keys, parents
     * included.
     */
    @Override
    public Enumeration<String> getKeys() {
        return bundle.getKeys();
    }
}
