/*
 * Modal dialog that copies the shared application preferences into Swing controls on three tabs
 * (general, SD card, download) and writes the edited values back on confirmation. The constructor
 * runs initComponents, which builds the controls with default states and localized texts, then
 * loadFromPreferences, which overwrites those defaults from AppContext.APP.prefs, fills the
 * language list and the region menu, and binds Enter and Escape. The static helpers take the
 * dialog as an argument and work through its package-private fields. saveAndClose reads each
 * control back into the same prefs object, saves it and notifies the listener, while close and
 * chooseDestination do not change prefs. While the task handler reports an active extraction, the
 * editable controls are disabled and saving is skipped.
 */
package com.velbenex.mapstool.help;

import com.velbenex.mapstool.help.widgets.DropDownButton;
import com.velbenex.mapstool.help.widgets.LanguageItem;
import com.velbenex.mapstool.help.widgets.LanguageRenderer;
import com.velbenex.mapstool.prefs.PreferencesManager.UpdateInterval;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.apache.commons.lang.LocaleUtils;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.DialogHelper;
import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.common.LocaleItem;
import com.velbenex.mapstool.common.LocaleNameType;
import com.velbenex.mapstool.common.Messages;
import com.velbenex.mapstool.common.UiResources;
import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.download.TaskHandler;
import com.velbenex.mapstool.network.HttpConfig;
import com.velbenex.mapstool.prefs.BundleLoader;
import com.velbenex.mapstool.prefs.PreferencesListener;

/**
 * User preferences dialog.
 */
public final class PreferencesDialog extends JDialog {

    /**
     * A class' logger.
     */
    static final Logger LOGGER = Logger.getLogger(PreferencesDialog.class.getName());

    /**
     * Handler telling whether a file extraction is running.
     */
    final TaskHandler taskHandler;

    /**
     * Listener notified when the preferences are saved.
     */
    final PreferencesListener controller;

    /**
     * Generic file chooser.
     */
    final JFileChooser fileChooser = new JFileChooser();

    private JButton cancelButton;
    private DropDownButton generateFirmwareButton;
    /**
     * The selected button's action command is the string that saveAndClose parses into an
     * UpdateInterval.
     */
    ButtonGroup updateIntervalGroup;
    private JButton okButton;

    /**
     * These controls are package-private so the static helpers below, which receive the dialog as
     * a parameter, can read their states.
     */
    JCheckBox cleanDestinationCheckBox;
    JCheckBox firmwareCheckBox;
    JCheckBox overwriteFilesCheckBox;
    JCheckBox remoteSourcesCheckBox;
    JCheckBox testSoundCheckBox;
    /**
     * Holds only LanguageItem entries, as added in loadFromPreferences; both that method and
     * saveAndClose cast its items to that type.
     */
    JComboBox languageComboBox;
    private JLabel cleanDestinationHelp;
    private JLabel disclaimerLabel;
    private JLabel firmwareHelp;
    private JLabel translateHelpLabel;
    private JLabel languageInfoLabel;
    /**
     * Starts with the bundle prefix text, and loadFromPreferences appends the last check time to
     * it.
     */
    private JLabel lastUpdateLabel;
    private JLabel remoteSourcesHelp;
    private JLabel checkForUpdateLabel;
    private JLabel destinationLabel;
    private JLabel downloadLabel;
    private JLabel languageLabel;
    private JLabel testSoundHelp;
    private JPanel buttonPanel;
    private JSeparator updateSeparator;
    private JSeparator destinationSeparator;
    private JSeparator languageSeparator;
    private JSeparator downloadSeparator;
    private JPanel downloadPanel;
    private JPanel generalPanel;
    private JPanel sdCardPanel;
    private JTabbedPane tabbedPane;
    private JToggleButton monthlyButton;
    private JToggleButton neverButton;
    private JToggleButton weeklyButton;

    /**
     * Create the preferences dialog.
     *
     * @param parent      the parent window
     * @param taskHandler the file extraction task handler
     * @param controller  the listener notified when the preferences are saved
     */
    public PreferencesDialog(JFrame parent, TaskHandler taskHandler, PreferencesListener controller) {
        // Passing true makes the dialog modal, so the owner frame is blocked until it closes;
        // initComponents sets the same flag again.
        super(parent, true);
        this.taskHandler = taskHandler;
        this.controller = controller;

        // Builds the controls first: loadFromPreferences dereferences them and would throw
        // NullPointerException if it ran before this.
        initComponents();
        // Replaces the defaults set during construction (monthly interval, ticked checkboxes) with
        // the stored preference values.
        loadFromPreferences();
    }

    /**
     * Load component texts and buttons states from the application preferences.
     */
    private void loadFromPreferences() {
        setIconImages(AppContext.APP.uiResources.getWindowIcons());
        // General panel
        Locale preferredLocale = AppContext.APP.prefs.locale;
        // LanguageRenderer draws the LanguageItem objects added below; the list holds those
        // objects rather than plain strings.
        languageComboBox.setRenderer(new LanguageRenderer());
        for (LocaleItem languageOption : UiResources.getLocales()) {
            // Adds one entry per locale from UiResources.getLocales(), named in full-language
            // form; the last argument flags the entry whose locale equals the preferred one.
            languageComboBox.addItem(LanguageItem.create(languageOption, LocaleNameType.LANGUAGE_FULL, preferredLocale,
                    languageOption.locale.equals(preferredLocale)));
        }

        // Select the item matching the preferred locale
        String preferredCode = preferredLocale.toString();
        // Compares each item's localeCode with Locale.toString() ignoring case, so a code written
        // fr_fr still matches a preferred locale printed as fr_FR. If nothing matches, the combo
        // box keeps its default selection, the first item added.
        for (int i = 0; i < languageComboBox.getItemCount(); i++) {
            if (((LanguageItem) languageComboBox.getItemAt(i)).localeCode.equalsIgnoreCase(preferredCode)) {
                languageComboBox.setSelectedIndex(i);
                break;
            }
        }

        try {
            // Turns the translate help label into a link to HttpConfig.APP_TRANSLATE_URL and keeps
            // the icon the label already has.
            AppContext.APP.dialogHelper.setupLinkLabel(
                    translateHelpLabel, translateHelpLabel.getIcon(),
                    new URL(HttpConfig.APP_TRANSLATE_URL));
        } catch (MalformedURLException ex) {
            // A malformed URL is only logged at WARNING level; the label keeps its plain text and
            // the dialog still opens.
            LOGGER.log(Level.WARNING, "Invalid URL " + HttpConfig.APP_TRANSLATE_URL, ex);
        }

        UpdateInterval updateInterval = AppContext.APP.prefs.updateInterval;
        // The three buttons share updateIntervalGroup, so selecting the one that matches the
        // stored interval deselects the other two.
        neverButton.setSelected(updateInterval.equals(UpdateInterval.NEVER));
        weeklyButton.setSelected(updateInterval.equals(UpdateInterval.WEEKLY));
        monthlyButton.setSelected(updateInterval.equals(UpdateInterval.MONTHLY));
        // The last-check line is shown only when checks are enabled and a check has been recorded.
        // A stored value of 0 means no check yet, so either NEVER or 0 hides the label.
        if (!updateInterval.equals(UpdateInterval.NEVER)
                && AppContext.APP.prefs.lastUpdateCheck != 0L) {
            // Appends the check time to the label's existing text, read by Date as milliseconds
            // since the epoch and formatted as date and time in the medium style of the JVM
            // default locale. Because the text is appended, this must run only once per dialog
            // instance, which the constructor ensures.
            String lastCheckText = lastUpdateLabel.getText() + " " + DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM, DateFormat.MEDIUM).format(
                    new Date(AppContext.APP.prefs.lastUpdateCheck));
            lastUpdateLabel.setText(lastCheckText);
            lastUpdateLabel.setVisible(true);
        } else {
            lastUpdateLabel.setVisible(false);
        }

        // SD card panel
        JPopupMenu dropDownMenu = new JPopupMenu();
        // Builds one menu entry per Region value, labelled by Messages.getRegionLabel; each entry
        // gets its own GenerateFirmwareAction bound to this dialog and that region.
        for (Region region : Region.values()) {
            JMenuItem item = new JMenuItem(Messages.getRegionLabel(region));
            item.addActionListener(new GenerateFirmwareAction(this, region));
            dropDownMenu.add(item);
        }
        // The same popup is stored both in the button's field and as its dropDownMenu client
        // property, so code reading either one sees the menu just built.
        generateFirmwareButton.dropDownMenu = dropDownMenu;
        generateFirmwareButton.putClientProperty("dropDownMenu", dropDownMenu);
        AppContext.APP.dialogHelper.setupPlainLabel(disclaimerLabel);

        // Each checkbox mirrors one stored boolean, and saveAndClose writes the states back to the
        // same fields.
        cleanDestinationCheckBox.setSelected(AppContext.APP.prefs.deleteDestination);
        overwriteFilesCheckBox.setSelected(AppContext.APP.prefs.replaceFiles);
        firmwareCheckBox.setSelected(AppContext.APP.prefs.generateFirmware);
        testSoundCheckBox.setSelected(AppContext.APP.prefs.copyTestSound);

        // Download panel
        remoteSourcesCheckBox.setSelected(AppContext.APP.prefs.onlineSources);

        // Disable everything during the file extraction
        boolean extracting = taskHandler.isTaskActive();
        // Disables the language, interval, SD-card and download controls when the task handler
        // reports an active extraction; saveAndClose checks the same flag again before writing
        // anything.
        languageComboBox.setEnabled(!extracting);
        neverButton.setEnabled(!extracting);
        weeklyButton.setEnabled(!extracting);
        monthlyButton.setEnabled(!extracting);
        cleanDestinationCheckBox.setEnabled(!extracting);
        firmwareCheckBox.setEnabled(!extracting);
        generateFirmwareButton.setEnabled(!extracting);
        testSoundCheckBox.setEnabled(!extracting);
        remoteSourcesCheckBox.setEnabled(!extracting);

        // Buttons
        DialogHelper.reorderButtons(buttonPanel);
        // Enter activates OK and Escape runs CloseDialogAction. This must happen after okButton exists.
        DialogHelper.bindEnterAndEscape(this, okButton, new CloseDialogAction(this));
    }

    /**
     * Show the disclaimer when the remote sources are enabled.
     */
    static void remoteSourcesToggled(PreferencesDialog dialog) {
        // Reads the box state at the time of the call, so the disclaimer appears only when the box
        // is ticked, and unticking shows nothing.
        if (dialog.remoteSourcesCheckBox.isSelected()) {
            AppContext.APP.dialogHelper.showDisclaimer(dialog);
        }
    }

    /**
     * Show the disclaimer.
     */
    static void disclaimerClicked(PreferencesDialog dialog) {
        // Shows the disclaimer with no condition, using the dialog as its parent.
        AppContext.APP.dialogHelper.showDisclaimer(dialog);
    }

    /**
     * Store the preferences unless an extraction is running, then close the dialog.
     */
    static void saveAndClose(PreferencesDialog dialog) {
        // When an extraction is active, nothing is read or saved and the listener is not notified.
        // The dialog still closes below, so the user's edits are discarded.
        if (!dialog.taskHandler.isTaskActive()) {
            // Converts the selected item's localeCode back into a Locale with
            // LocaleUtils.toLocale; for example, the code fr_FR gives language fr and country FR.
            Locale locale = LocaleUtils.toLocale(((LanguageItem) dialog.languageComboBox.getSelectedItem()).localeCode);
            AppContext.APP.prefs.locale = locale;
            LOGGER.log(Level.CONFIG, "User preferred locale set to {0}", locale);
            // The selected button's action command (WEEKLY, MONTHLY or NEVER, set in
            // initComponents) is parsed by name. Those strings must equal the enum constant names,
            // or valueOf throws IllegalArgumentException.
            AppContext.APP.prefs.updateInterval = UpdateInterval.valueOf(dialog.updateIntervalGroup.getSelection()
                    .getActionCommand());
            AppContext.APP.prefs.deleteDestination = dialog.cleanDestinationCheckBox.isSelected();
            // A disabled overwrite box saves false even if it is ticked; only a box that is both
            // enabled and ticked stores true.
            AppContext.APP.prefs.replaceFiles = dialog.overwriteFilesCheckBox.isEnabled()
                    && dialog.overwriteFilesCheckBox.isSelected();
            AppContext.APP.prefs.generateFirmware = dialog.firmwareCheckBox.isSelected();
            AppContext.APP.prefs.copyTestSound = dialog.testSoundCheckBox.isSelected();
            AppContext.APP.prefs.onlineSources = dialog.remoteSourcesCheckBox.isSelected();
            // All fields are assigned first and then persisted together in one call; the listener
            // is notified only afterwards, so it sees the values already stored.
            AppContext.APP.prefs.savePreferences();
            dialog.controller.onPreferencesChanged();
        }
        // Runs whether or not the preferences were saved above.
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * Close the dialog without saving.
     */
    static void close(PreferencesDialog dialog) {
        // Discards every edit: prefs keeps the values loaded when the dialog opened, and the
        // listener is not notified.
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * Let the user pick a writable destination directory.
     *
     * @return the selected directory, or null if none was chosen or it is not valid
     */
    static File chooseDestination(PreferencesDialog dialog) {
        // Holds the starting folder for the chooser; when it stays null, JFileChooser opens in the
        // user's default directory.
        File file = null;
        // The most recent destination is used as a starting point only if it still exists and is a
        // directory. A missing path or a regular file clears it, so the chooser falls back to its
        // default folder.
        if (!AppContext.APP.prefs.recentDestinations.isEmpty()
                && (!(file = AppContext.APP.prefs.recentDestinations.getFirst()).exists()
                || file.isFile())) {
            file = null;
        }
        // Opens the chooser in the parent of the last destination, where that destination is
        // listed; a previous destination of /media/card/maps starts the chooser in /media/card. A
        // root directory has no parent and is used as it is.
        if (file != null && file.getParentFile() != null) {
            file = file.getParentFile();
        }
        dialog.fileChooser.setCurrentDirectory(file);
        // The chooser is a field shared across calls, so the starting folder, mode and title are
        // set again on each call and override what an earlier call left.
        dialog.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dialog.fileChooser.setDialogTitle(AppContext.APP.messages.getText("PreferencesDialog.selectDestinationDialog.title"));
        // Only the approve option is handled; cancelling or closing the chooser falls through to
        // return null without any message.
        if (dialog.fileChooser.showDialog(dialog,
                AppContext.APP.messages.getText("PreferencesDialog.buttonSelect.text")) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = dialog.fileChooser.getSelectedFile();
            // An existing path that is not a regular file is treated as a directory; a path that
            // does not exist leads to the invalidDestination error showing the full path.
            if (selectedFile.exists() && !selectedFile.isFile()) {
                // A directory that AppUtils.isWritableDirectory rejects gets a read-only error
                // naming just the last element of its path.
                if (!AppUtils.isWritableDirectory(selectedFile)) {
                    JOptionPane.showMessageDialog(dialog,
                            AppContext.APP.messages.getFormattedText("PreferencesDialog.err.destinationReadOnly",
                                    selectedFile.getName()), AppConstants.shortName, JOptionPane.ERROR_MESSAGE,
                            AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
                } else {
                    // Paths containing an exclamation mark are refused with an invalid-character
                    // error even when writable; for example, /media/card!/maps is rejected.
                    if (!selectedFile.getPath().contains("!")) {
                        return selectedFile;
                    }
                    JOptionPane.showMessageDialog(dialog,
                            AppContext.APP.messages.getText("PreferencesDialog.err.invalidCharacter"),
                            AppConstants.shortName, JOptionPane.ERROR_MESSAGE,
                            AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
                }
            } else {
                // Shows the full path rather than the name only, since the selection does not
                // exist or is a regular file.
                JOptionPane.showMessageDialog(dialog,
                        AppContext.APP.messages.getFormattedText("PreferencesDialog.err.invalidDestination",
                                selectedFile.getPath()), AppConstants.shortName, JOptionPane.ERROR_MESSAGE,
                        AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
            }
        }
        // Reached after a cancel or after any error message. The user is not prompted again, so
        // callers must treat null as no choice.
        return null;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {// GEN-BEGIN:initComponents

        // The group must exist before the toggle buttons are added to it below.
        updateIntervalGroup = new ButtonGroup();
        tabbedPane = new JTabbedPane();
        generalPanel = new JPanel();
        languageLabel = new JLabel();
        languageSeparator = new JSeparator();
        translateHelpLabel = new JLabel();
        languageComboBox = new JComboBox<>();
        languageInfoLabel = new JLabel();
        checkForUpdateLabel = new JLabel();
        updateSeparator = new JSeparator();
        weeklyButton = new JToggleButton();
        monthlyButton = new JToggleButton();
        neverButton = new JToggleButton();
        lastUpdateLabel = new JLabel();
        sdCardPanel = new JPanel();
        destinationLabel = new JLabel();
        destinationSeparator = new JSeparator();
        cleanDestinationHelp = new JLabel();
        cleanDestinationCheckBox = new JCheckBox();
        overwriteFilesCheckBox = new JCheckBox();
        firmwareHelp = new JLabel();
        firmwareCheckBox = new JCheckBox();
        generateFirmwareButton = new DropDownButton();
        testSoundHelp = new JLabel();
        testSoundCheckBox = new JCheckBox();
        downloadPanel = new JPanel();
        downloadLabel = new JLabel();
        downloadSeparator = new JSeparator();
        remoteSourcesCheckBox = new JCheckBox();
        remoteSourcesHelp = new JLabel();
        disclaimerLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // Every text is loaded from the bundle for the JVM default locale, not for the preferred
        // locale picked in this dialog, so changing the language here does not relabel this dialog
        // once it is built.
        setTitle(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.title"));// NOI18N
        // Modal again, matching the super constructor; the size is fixed because the layouts below
        // use fixed widths and gaps.
        setModal(true);
        setResizable(false);

        // deriveFont with an int sets the style; OR-ing Font.BOLD into the current style keeps any
        // italic flag while making the section header bold.
        languageLabel.setFont(languageLabel.getFont().deriveFont(languageLabel.getFont().getStyle() | Font.BOLD));
        languageLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelLanguage.text"));// NOI18N

        translateHelpLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelHelpTranslate.text")); // NOI18N

        // deriveFont with a float sets the size, so the info text is one point smaller than the
        // label's default font and keeps its style.
        languageInfoLabel.setFont(languageInfoLabel.getFont().deriveFont(languageInfoLabel.getFont().getSize() - 1f));
        languageInfoLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelLanguageInfo.text"));// NOI18N
        // Top alignment keeps the text anchored under the combo box when the label is taller than
        // its text.
        languageInfoLabel.setVerticalAlignment(SwingConstants.TOP);

        checkForUpdateLabel.setFont(checkForUpdateLabel.getFont().deriveFont(
                checkForUpdateLabel.getFont().getStyle() | Font.BOLD));
        checkForUpdateLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelSectionCheckForUpdate.text"));// NOI18N

        // The action commands set on these three buttons are the exact strings that saveAndClose
        // passes to UpdateInterval.valueOf.
        updateIntervalGroup.add(weeklyButton);
        weeklyButton.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.toggleButtonUpdateWeekly.text"));// NOI18N
        weeklyButton.setActionCommand("WEEKLY");

        updateIntervalGroup.add(monthlyButton);
        // Monthly is the initial selection, so the group has a selected button before
        // loadFromPreferences applies the stored interval.
        monthlyButton.setSelected(true);
        monthlyButton.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.toggleButtonUpdateMonthly.text"));// NOI18N
        monthlyButton.setActionCommand("MONTHLY");

        updateIntervalGroup.add(neverButton);
        neverButton.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.toggleButtonUpdateNever.text"));// NOI18N
        neverButton.setActionCommand("NEVER");

        // Same one-point-smaller font as the info label; only the prefix is set here.
        lastUpdateLabel.setFont(lastUpdateLabel.getFont().deriveFont(lastUpdateLabel.getFont().getSize() - 1f));
        lastUpdateLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelLastUpdateCheck.text"));// NOI18N

        // General tab, horizontally: a 25-pixel left inset, then one column holding the language
        // section above the update section, with both separators fixed at 370 pixels wide and the
        // help texts indented by 6 more pixels.
        GroupLayout generalPanelLayout = new GroupLayout(generalPanel);
        generalPanel.setLayout(generalPanelLayout);
        generalPanelLayout.setHorizontalGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(generalPanelLayout.createSequentialGroup()
                        .addGap(25, 25, 25)
                        .addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(generalPanelLayout.createSequentialGroup()
                                        .addComponent(weeklyButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(monthlyButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(neverButton))
                                .addComponent(languageSeparator, GroupLayout.PREFERRED_SIZE, 370, GroupLayout.PREFERRED_SIZE)
                                .addComponent(languageLabel)
                                .addComponent(checkForUpdateLabel)
                                .addComponent(languageComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(updateSeparator, GroupLayout.PREFERRED_SIZE, 370, GroupLayout.PREFERRED_SIZE)
                                .addGroup(generalPanelLayout.createSequentialGroup()
                                        .addGap(6, 6, 6)
                                        .addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(lastUpdateLabel)
                                                .addComponent(languageInfoLabel)
                                                .addComponent(translateHelpLabel)
                                        )
                                )
                        )
                        .addContainerGap(113, Short.MAX_VALUE))
        );
        // General tab, top to bottom: the language header, separator, combo box, info text and
        // translate link, then a 27-pixel gap, the update header, a 12-pixel separator, the
        // centred row of three toggle buttons and the last-check label. The trailing gap can grow
        // to fill the tab.
        generalPanelLayout.setVerticalGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(generalPanelLayout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(languageLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(languageSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(languageComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(languageInfoLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(translateHelpLabel)
                        .addGap(27, 27, 27)
                        .addComponent(checkForUpdateLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(updateSeparator, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(monthlyButton)
                                .addComponent(weeklyButton)
                                .addComponent(neverButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lastUpdateLabel)
                        .addContainerGap(167, Short.MAX_VALUE))
        );

        // The general panel becomes the first tab, so it is the one shown when the dialog opens.
        tabbedPane.addTab(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.tabPaneGeneral.TabConstraints.tabTitle"), generalPanel); // NOI18N

        destinationLabel.setFont(destinationLabel.getFont().deriveFont(destinationLabel.getFont().getStyle() | Font.BOLD));
        destinationLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelSectionDestination.text"));// NOI18N

        // Help labels show only the help.png icon, with no text gap, and carry their explanation
        // as a tooltip.
        cleanDestinationHelp.setHorizontalAlignment(SwingConstants.CENTER);
        // getResource returns null when the image is not on the classpath, and the ImageIcon
        // constructor then throws, so the dialog cannot be built without this image.
        cleanDestinationHelp.setIcon(new ImageIcon(getClass().getResource("/com/velbenex/mapstool/img/help.png"))); // NOI18N
        cleanDestinationHelp.setToolTipText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelCleanDestinationHelp.toolTipText")); // NOI18N
        cleanDestinationHelp.setIconTextGap(0);

        // These ticked defaults, like the firmware and test sound boxes below, are replaced in
        // loadFromPreferences by the stored values.
        cleanDestinationCheckBox.setSelected(true);
        cleanDestinationCheckBox.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.checkBoxCleanDestination.text"));// NOI18N

        overwriteFilesCheckBox.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.checkBoxOverwriteFiles.text"));// NOI18N

        firmwareHelp.setHorizontalAlignment(SwingConstants.CENTER);
        firmwareHelp.setIcon(new ImageIcon(getClass().getResource("/com/velbenex/mapstool/img/help.png"))); // NOI18N
        firmwareHelp.setToolTipText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelFirmwareHelp.toolTipText")); // NOI18N
        firmwareHelp.setIconTextGap(0);

        firmwareCheckBox.setSelected(true);
        firmwareCheckBox.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.checkBoxFirmware.text"));// NOI18N

        // The button gets only an icon and a tooltip; its region menu is attached later, in
        // loadFromPreferences.
        generateFirmwareButton.setIcon(new ImageIcon(getClass().getResource("/com/velbenex/mapstool/img/icons/extract.png"))); // NOI18N
        generateFirmwareButton.setToolTipText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.buttonGenerateFirmware.toolTipText")); // NOI18N

        testSoundHelp.setHorizontalAlignment(SwingConstants.CENTER);
        testSoundHelp.setIcon(new ImageIcon(getClass().getResource("/com/velbenex/mapstool/img/help.png"))); // NOI18N
        testSoundHelp.setToolTipText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelTestSoundHelp.toolTipText")); // NOI18N
        testSoundHelp.setIconTextGap(0);

        testSoundCheckBox.setSelected(true);
        testSoundCheckBox.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.checkBoxTestSound.text"));// NOI18N

        // SD card tab, horizontally: the help icons, the checkboxes and the firmware button sit in
        // three side-by-side columns, and a stretchable gap pushes the button to the right edge of
        // the separator's width.
        GroupLayout sdCardPanelLayout = new GroupLayout(sdCardPanel);
        sdCardPanel.setLayout(sdCardPanelLayout);
        sdCardPanelLayout.setHorizontalGroup(sdCardPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(sdCardPanelLayout.createSequentialGroup()
                        .addGap(25, 25, 25)
                        .addGroup(sdCardPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(sdCardPanelLayout.createSequentialGroup()
                                        .addComponent(destinationLabel)
                                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGroup(sdCardPanelLayout.createSequentialGroup()
                                        .addGroup(sdCardPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(GroupLayout.Alignment.TRAILING, sdCardPanelLayout.createSequentialGroup()
                                                        .addGroup(sdCardPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(firmwareHelp)
                                                                .addComponent(testSoundHelp)
                                                                .addComponent(cleanDestinationHelp))
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                        .addGroup(sdCardPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(testSoundCheckBox)
                                                                .addComponent(firmwareCheckBox)
                                                                .addComponent(overwriteFilesCheckBox)
                                                                .addComponent(cleanDestinationCheckBox))
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(generateFirmwareButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addComponent(destinationSeparator))
                                        .addGap(104, 104, 104)))));
        // Rows are centre-aligned so each help icon lines up with its checkbox. The overwrite row
        // has no help icon, and the firmware row also holds the drop-down button.
        sdCardPanelLayout.setVerticalGroup(sdCardPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(sdCardPanelLayout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(destinationLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(destinationSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(sdCardPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(cleanDestinationHelp)
                                .addComponent(cleanDestinationCheckBox))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(overwriteFilesCheckBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(sdCardPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(firmwareCheckBox)
                                .addComponent(firmwareHelp)
                                .addComponent(generateFirmwareButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(sdCardPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(testSoundHelp)
                                .addComponent(testSoundCheckBox))
                        .addGap(221, 221, 221))
        );

        // Second tab.
        tabbedPane.addTab(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.tabPaneSDCard.TabConstraints.tabTitle"), sdCardPanel); // NOI18N

        downloadLabel.setFont(downloadLabel.getFont().deriveFont(downloadLabel.getFont().getStyle() | Font.BOLD));
        downloadLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelSectionDownload.text"));// NOI18N

        remoteSourcesCheckBox.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.checkBoxRemoteSources.text"));// NOI18N
        // Attached as an ActionListener, which setSelected does not trigger, so loading a ticked
        // state in loadFromPreferences does not fire it; only user clicks do.
        remoteSourcesCheckBox.addActionListener(new RemoteSourcesListener(this));

        remoteSourcesHelp.setHorizontalAlignment(SwingConstants.CENTER);
        remoteSourcesHelp.setIcon(new ImageIcon(getClass().getResource("/com/velbenex/mapstool/img/help.png"))); // NOI18N
        remoteSourcesHelp.setToolTipText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelRemoteSourcesHelp.toolTipText")); // NOI18N
        remoteSourcesHelp.setIconTextGap(0);

        disclaimerLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.labelDisclaimer.text"));// NOI18N
        // Mouse clicks on the disclaimer label go to DisclaimerClickListener, which is bound to
        // this dialog.
        disclaimerLabel.addMouseListener(new DisclaimerClickListener(this));

        GroupLayout downloadPanelLayout = new GroupLayout(downloadPanel);
        downloadPanel.setLayout(downloadPanelLayout);
        // Download tab, horizontally: the help icon column, then the checkbox with the disclaimer
        // label indented 29 pixels beneath it. The header row and the separator reserve 293 and
        // 113 pixels of trailing space.
        downloadPanelLayout.setHorizontalGroup(downloadPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(downloadPanelLayout.createSequentialGroup()
                        .addGap(25, 25, 25)
                        .addGroup(downloadPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(downloadPanelLayout.createSequentialGroup()
                                        .addGroup(downloadPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(downloadPanelLayout.createSequentialGroup()
                                                        .addComponent(downloadLabel)
                                                        .addGap(293, 293, 293))
                                                .addComponent(downloadSeparator, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE))
                                        .addGap(113, 113, 113))
                                .addGroup(downloadPanelLayout.createSequentialGroup()
                                        .addComponent(remoteSourcesHelp)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup(downloadPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(downloadPanelLayout.createSequentialGroup()
                                                        .addGap(29, 29, 29)
                                                        .addComponent(disclaimerLabel))
                                                .addComponent(remoteSourcesCheckBox))
                                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        ))
        );
        // Download tab, top to bottom: the header, separator, the centred help-and-checkbox row,
        // then the disclaimer, with a growable gap filling the rest of the tab.
        downloadPanelLayout.setVerticalGroup(downloadPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(downloadPanelLayout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(downloadLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(downloadSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(downloadPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(remoteSourcesHelp)
                                .addComponent(remoteSourcesCheckBox))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(disclaimerLabel)
                        .addContainerGap(309, Short.MAX_VALUE))
        );

        tabbedPane.addTab(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.tabPaneDownload.TabConstraints.tabTitle"), downloadPanel); // NOI18N

        // The tabs fill the centre of the content pane, and the button row is added to the south
        // below.
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        // Right-aligned flow. The OK-then-Cancel order added below is later passed to
        // DialogHelper.reorderButtons in loadFromPreferences.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okButton.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.buttonOk.text"));// NOI18N
        // The OK listener receives this dialog; okButton is also the target of the Enter binding
        // set up in loadFromPreferences.
        okButton.addActionListener(new OkButtonListener(this));
        buttonPanel.add(okButton);

        cancelButton.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("PreferencesDialog.buttonCancel.text"));// NOI18N
        cancelButton.addActionListener(new CancelButtonListener(this));
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // pack sizes the dialog to the layouts' preferred sizes first, so
        // setLocationRelativeTo(null) can centre that size on the screen rather than on the parent
        // frame.
        pack();
        setLocationRelativeTo(null);
    }// GEN-END:initComponents

}
