package com.velbenex.mapstool.help.widgets;

import java.util.Locale;

import javax.swing.Icon;

import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.common.LocaleItem;
import com.velbenex.mapstool.common.LocaleNameType;

/**
 * A language or country entry of a list: its label, its locale code and its flag.
 */
public final class LanguageItem {
    public String label;
    public String localeCode;
    public Icon icon;

    /**
     * Country names are given in the display locale; languages in English and in themselves. The
     * current entry is shown in bold.
     */
    public static LanguageItem create(LocaleItem localeItem, LocaleNameType nameType, Locale displayLocale,
            boolean current) {
        final LanguageItem item = new LanguageItem();
        // COUNTRY_FULL uses the display locale. Every other name type uses getDisplayName.
        item.label = nameType == LocaleNameType.COUNTRY_FULL ? localeItem.getDisplayNameIn(displayLocale)
                : localeItem.getDisplayName();
        if (current) {
            // Applied after the name is chosen, so both kinds of name can be marked as current.
            item.label = AppUtils.bold(item.label, true);
        }
        // Uses the Locale.toString form, for example "en_GB" for English in the United Kingdom.
        item.localeCode = localeItem.locale.toString();
        item.icon = localeItem.flagIcon;
        return item;
    }
}
