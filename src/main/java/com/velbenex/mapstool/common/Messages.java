/*
 * Looks up localized text by key in a resource bundle loaded once for the default locale, behind a
 * lazily created singleton. getText and getFormattedText wrap any result containing a tag-like
 * match in <html>…</html>, while getPlainText returns it unwrapped. All three return the key
 * between exclamation marks when the key is missing. getRegionLabel maps a Region to its label
 * through the messages object held by AppContext.
 */
package com.velbenex.mapstool.common;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.prefs.BundleLoader;

public final class Messages {
    /**
     * Matches a word-named opening tag with optional attributes, then anything, then an optional
     * matching close tag; find() accepts a match anywhere, so "Save <b>now</b>" matches and "a <
     * b" does not.
     */
    private static final Pattern htmlTagPattern = Pattern.compile("<(\\w+)( +.+)*>((.*))(</\\1>)?");

    public ResourceBundle bundle;
    private static volatile Messages instance = null;

    private Messages() {
        super();
        // The locale is read only here, so later changes to the default locale do not reach the
        // bundle.
        this.bundle = BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle",
                Locale.getDefault());
    }

    /**
     * The volatile field lets the unlocked read see a fully built instance; the second check under
     * the lock stops two threads from both loading the bundle.
     */
    public static Messages getInstance() {
        Messages result = instance;
        if (result == null) {
            synchronized (Messages.class) {
                result = instance;
                if (result == null) {
                    instance = result = new Messages();
                }
            }
        }
        return result;
    }

    public final String getText(String key) {
        String message;
        try {
            message = bundle.getString(key);
            if (!containsHtml(message)) {
                return message;
            }
            return "<html>" + message + "</html>";

        } catch (MissingResourceException e) {

            //noinspection HardCodedStringLiteral
            message = '!' + key + '!';

            // A missing key yields, for example, "!Menu.open!" rather than an exception.
            return message;
        }
    }

    public final String getFormattedText(String key, Object... objects) {
        String message;
        try {
            // MessageFormat treats single quotes as escapes; a malformed pattern throws
            // IllegalArgumentException, which is not caught here.
            message = MessageFormat.format(bundle.getString(key), objects);
            if (!containsHtml(message)) {
                return message;
            }
            return "<html>" + message + "</html>";

        } catch (MissingResourceException e) {

            //noinspection HardCodedStringLiteral
            message = '!' + key + '!';

            return message;
        }
    }

    public final String getPlainText(String key, Object... objects) {
        String message;
        try {
            message = MessageFormat.format(bundle.getString(key), objects);
            containsHtml(message);

            return message;

        } catch (MissingResourceException e) {
            //noinspection HardCodedStringLiteral
            message = '!' + key + '!';
            return message;
        }
    }

    public static String getRegionLabel(Region r) {
        String rv = null;
        // A null region throws NullPointerException here; a constant without a case leaves rv
        // null.
        switch (r) {
            case AUNZ: {
                rv = AppContext.APP.messages
                        .getText("MapsToolFrame.menuItemAustralia.text");
                break;
            }
            case NA: {
                rv = AppContext.APP.messages
                        .getText("MapsToolFrame.menuItemNorthAmerica.text");
                break;
            }
            case EEU: {
                rv = AppContext.APP.messages
                        .getText("MapsToolFrame.menuItemEasternEurope.text");
                break;
            }
            case EU: {
                rv = AppContext.APP.messages
                        .getText("MapsToolFrame.menuItemWesternEurope.text");
                break;
            }
        }
        return rv;
    }

    private static boolean containsHtml(String message) {
        Matcher matcher = htmlTagPattern.matcher(message);
        return matcher.find();
    }

}
