/*
 * Wraps a required Locale with a flag icon looked up from its country code. It builds display
 * strings that pair the English name with a localized name. Only the one-argument constructor is
 * public, so callers always get the looked-up icon.
 */
package com.velbenex.mapstool.common;

import java.util.Locale;

import javax.swing.ImageIcon;

public final class LocaleItem {
    public Locale locale;
    public ImageIcon flagIcon;

    /**
     * Ctor.
     * 
     * @param loc Locale instance
     */
    public LocaleItem(Locale loc) {
        this(loc, null);
    }

    /**
     * Ctor.
     * 
     * @param loc Locale instance
     * @param icon flag icon, looked up from the country if null
     */
    private LocaleItem(Locale loc, ImageIcon icon) {
        super();

        // Precondition: every later method dereferences locale, so null is rejected at
        // construction.
        if (loc == null) {
            throw new IllegalArgumentException("Missing Locale information");
        }

        locale = loc;
        flagIcon = icon;

        if (flagIcon == null) {
            // The country code is lowercased using English rules, so the default locale's case
            // mapping cannot change it. For example, "DE" becomes "de".
            flagIcon = UiResources.getFlagIcon(locale.getCountry().toLowerCase(Locale.ENGLISH));
        }
    }


    public final String getDisplayName() {
        final StringBuilder sbldr = new StringBuilder();
        // The language's English name comes first, then its name in the item's own locale. For
        // example, Locale.GERMAN gives "German (Deutsch)".
        sbldr.append(getEnglishLanguageName()).append(" (").append(getLanguageName(locale)).append(")");

        return sbldr.toString();
    }

    /**
     * Returns localized display name.
     * 
     * @param displayLocale Locale instance.
     * @return display string
     */
    public final String getDisplayNameIn(Locale displayLocale) {
        // For example, Locale.GERMANY shown in Locale.FRENCH gives "Germany (Allemagne)". A locale
        // without a country yields empty names on both sides of the parentheses.
        return getEnglishCountryName() + " (" + getCountryName(displayLocale) + ")";
    }

    private String getEnglishCountryName() {
        return locale.getDisplayCountry(Locale.US);
    }

    private String getEnglishLanguageName() {
        return locale.getDisplayLanguage(Locale.US);
    }

    private String getCountryName(Locale displayLocale) {
        return locale.getDisplayCountry(displayLocale);
    }

    private String getLanguageName(Locale displayLocale) {
        return locale.getDisplayLanguage(displayLocale);
    }
}
