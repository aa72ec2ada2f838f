/*
 * Central source of Swing presentation details: fixed colors, host operating system detection, the
 * offered UI locales, and icons for files, folders, windows, dialogs and country flags. Icon
 * requests pass through loadIconImage, which turns an IconSize mode into a path under the image
 * resources and a target size, then delegates loading to AppContext.APP.appUtils. The operating
 * system is detected once and cached in a static field. The menu bar UI entry can be saved and
 * later put back. The instance icon methods are reached through a lazily created singleton.
 */
package com.velbenex.mapstool.common;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.commons.lang.LocaleUtils;

import com.velbenex.mapstool.exceptions.ParseException;

public final class UiResources {

    public static final Color blackColor = Color.BLACK;
    public static final Color whiteColor = Color.WHITE;
    public static final Color darkRedColor = new Color(0xAA, 0x00, 0x00);
    public static final Color blueColor = Color.BLUE;
    /**
     * Read from the look and feel active when this class initializes. UIManager returns null for a
     * missing key, and later look-and-feel changes are not picked up.
     */
    public static final Color selectionForeground = UIManager.getColor("TextField.selectionForeground");
    public static final Color selectionBackground = UIManager.getColor("TextField.selectionBackground");
    public static final Logger logger;
    private static volatile UiResources instance;
    /**
     * Cached on the first call to getOperatingSystem. Without synchronization, two threads may
     * both compute it, but they store the same value.
     */
    private static OperatingSystem osType;
    /**
     * Holds the value saved by backupMenuBarUI under the same key it has in UIManager.
     */
    private static final Map menuBarDefaults;

    static {
        logger = Logger.getLogger(UiResources.class.getName());
        menuBarDefaults = new HashMap();
    }

    private UiResources() {
        // nothing to do
    }

    public static UiResources getInstance() {
        if (instance == null) {
            synchronized (UiResources.class) {
                if (instance == null) {
                    instance = new UiResources();
                }
            }
        }
        return instance;
    }

    public static boolean isMac() {
        return getOperatingSystem() == OperatingSystem.Mac;
    }

    public static boolean isWindows() {
        return getOperatingSystem() == OperatingSystem.Windows;
    }

    public static boolean isLinux() {
        return getOperatingSystem() == OperatingSystem.Linux;
    }

    public static void backupMenuBarUI() {
        menuBarDefaults.put("MenuBarUI", UIManager.get("MenuBarUI"));
    }

    /**
     * Call backupMenuBarUI first; before any backup, the map has no entry and null is put back for
     * the key.
     */
    public static void restoreMenuBarUI() {
        UIManager.put("MenuBarUI", menuBarDefaults.get("MenuBarUI"));
    }

    /**
     * Builds a new list on each call, with en_US first and fourteen more locales in a fixed order,
     * so callers may change their copy.
     */
    public static List<LocaleItem> getLocales() {
        final List<LocaleItem> result = new ArrayList<>();

        result.add(new LocaleItem(LocaleUtils.toLocale("en_US")));
        result.add(new LocaleItem(LocaleUtils.toLocale("bg_BG")));
        result.add(new LocaleItem(LocaleUtils.toLocale("da_DK")));
        result.add(new LocaleItem(LocaleUtils.toLocale("de_DE")));
        result.add(new LocaleItem(LocaleUtils.toLocale("fr_FR")));
        result.add(new LocaleItem(LocaleUtils.toLocale("hu_HU")));
        result.add(new LocaleItem(LocaleUtils.toLocale("it_IT")));
        result.add(new LocaleItem(LocaleUtils.toLocale("nl_NL")));
        result.add(new LocaleItem(LocaleUtils.toLocale("no_NO")));
        result.add(new LocaleItem(LocaleUtils.toLocale("pl_PL")));
        result.add(new LocaleItem(LocaleUtils.toLocale("ro_RO")));
        result.add(new LocaleItem(LocaleUtils.toLocale("ru_RU")));
        result.add(new LocaleItem(LocaleUtils.toLocale("sk_SK")));
        result.add(new LocaleItem(LocaleUtils.toLocale("sl_SI")));
        result.add(new LocaleItem(LocaleUtils.toLocale("sv_SE")));

        return result;
    }

    public final Icon getFileIcon() {
        // Prefers the look and feel's own file icon and falls back to the bundled 16x16
        // icons/file.png.
        Icon result = UIManager.getIcon("FileView.fileIcon");
        if (result == null) {
            result = loadSmallIcon("file.png");
        }
        return result;
    }

    public final Icon getFolderIcon() {
        Icon result;
        // Linux and Mac use the file-view directory icon, while Windows and Other use the tree's
        // open-folder icon. Either way, a missing icon falls back to a bundled 16x16 image.
        if (isLinux() || isMac()) {
            result = UIManager.getIcon("FileView.directoryIcon");
        } else {
            result = UIManager.getIcon("Tree.openIcon");
        }

        if (result == null) {
            result = loadSmallIcon("folder.png");
        }
        return result;
    }

    public final List getWindowIcons() {
        final List result = new ArrayList();
        // Six sizes, each loaded with IconSize.ICON at native size from the image root and
        // returned as a raw list of Image objects.
        final String[] icons = {"16x16.png", "32x32.png", "48x48.png", "64x64.png", "128x128.png", "256x256.png"};

        for (int i = 0; i < icons.length; i += 1) {
            result.add(loadIcon(icons[i]).getImage());
        }

        return result;
    }

    public final ImageIcon loadSmallIcon(final String imgName) {
        return loadIconImage(IconSize.SMALL, imgName, -1, -1);
    }

    private ImageIcon loadLargeIcon(final String imgName) {
        return loadIconImage(IconSize.CUSTOM, imgName, 48, 48);
    }

    public final ImageIcon getMessageIcon(final int messageType) {
        String imgFile;
        // PLAIN_MESSAGE and any unknown type fall back to the information image. For example,
        // WARNING_MESSAGE loads img/warning.png scaled to 48x48.
        switch (messageType) {
            case JOptionPane.INFORMATION_MESSAGE:
                imgFile = "information.png";
                break;
            case JOptionPane.WARNING_MESSAGE:
                imgFile = "warning.png";
                break;
            case JOptionPane.QUESTION_MESSAGE:
                imgFile = "question.png";
                break;
            case JOptionPane.ERROR_MESSAGE:
                imgFile = "error.png";
                break;
            default:
                imgFile = "information.png";
                break;
        }

        return loadLargeIcon(imgFile);
    }

    public final ImageIcon loadIcon(final String iconName) {
        return loadIconImage(IconSize.ICON, iconName, -1, -1);
    }

    /**
     * The name is lower-cased to form the file name. A ParseException from loadIcon falls back to
     * xx.png.
     */
    public static ImageIcon getFlagIcon(final String name) {
        // The name is lower-cased with the default locale, e.g. "DE" gives flags/de.png.
        final String imgPath = "com/velbenex/mapstool/img/flags/" + name.toLowerCase() + ".png";
        try {
            return AppContext.APP.appUtils.loadIcon(imgPath, -1, -1);
        } catch (final ParseException ex) {
            logger.log(Level.WARNING, ex.getMessage());
            // The fallback load is not inside the try, so a ParseException for xx.png reaches the
            // caller.
            return AppContext.APP.appUtils
                    .loadIcon("com/velbenex/mapstool/img/flags/xx.png", -1, -1);
        }
    }

    public static OperatingSystem getOperatingSystem() {
        if (osType == null) {
            // Lower-cases with a fixed English locale so the checks do not depend on the user's
            // locale. A missing property yields "generic" and thus Other.
            final String os = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
            // Mac is tested first because "darwin" contains "win" and would otherwise count as
            // Windows. For example, "Mac OS X" gives Mac, "Windows 10" gives Windows, "Linux"
            // matches via "nux", and "SunOS" gives Other.
            if ((os.contains("mac")) || (os.contains("darwin"))) {
                osType = OperatingSystem.Mac;
            } else if (os.contains("win")) {
                osType = OperatingSystem.Windows;
            } else if (os.contains("nux")) {
                osType = OperatingSystem.Linux;
            } else {
                osType = OperatingSystem.Other;
            }
        }

        return osType;
    }

    private static ImageIcon loadIconImage(final IconSize iconSize, final String iconName, final int width,
                                           final int height) {
        // SMALL gives 16x16 and CUSTOM the caller's size; for ICON the computed values are ignored
        // below.
        final int modWidth = getIconWidth(iconSize, width);
        final int modHeight = getIconHeight(iconSize, height);
        String imgPath = "com/velbenex/mapstool/img/";
        // Only SMALL icons live in the icons/ subfolder. For example, loadSmallIcon("folder.png")
        // reads com/velbenex/mapstool/img/icons/folder.png at 16x16, while ICON and CUSTOM read
        // from img/ directly.
        if (iconSize == IconSize.SMALL) {
            imgPath += "icons/";
        }
        imgPath += iconName;
        // A local, so that callers on other threads each get their own icon.
        final ImageIcon currentIcon;
        // ICON passes -1, -1 so the image keeps its native size; the other modes pass the computed
        // size.
        if (iconSize == IconSize.ICON) {
            currentIcon = AppContext.APP.appUtils.loadIcon(imgPath, -1, -1);
        } else {
            currentIcon = AppContext.APP.appUtils.loadIcon(imgPath, modWidth, modHeight);
        }
        return currentIcon;
    }

    private static int getIconWidth(final IconSize iconSize, final int width) {
        switch (iconSize) {
            case SMALL:
                return 16;
            case CUSTOM:
                return width;
            // ICON reaches this default, but loadIconImage discards the result for that mode.
            default:
                return 16;
        }
    }

    private static int getIconHeight(final IconSize iconSize, final int height) {
        switch (iconSize) {
            case SMALL:
                return 16;
            case CUSTOM:
                return height;
            // Mirrors getIconWidth, so SMALL icons come out square.
            default:
                return 16;
        }
    }
}
