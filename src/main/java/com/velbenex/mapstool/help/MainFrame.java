/*
 * Main window of a tool that reads a maps image file, shows its details, and then either copies it
 * to a chosen folder or downloads region maps into a folder. The constructor calls initComponents
 * to create every widget and menu, then applies per-OS menu changes and attaches drop-down buttons
 * for the source and destination fields. Choosing a source runs a DiscReadTask. The build control
 * runs an IsoCopyTask, and a region entry runs a FileDownloadTask. Each task is held in the single
 * field currentTask and reports back through the TaskHandler callbacks and "progress" property
 * events; removeListener defers end-of-task handling to the event thread. The package-visible
 * static methods take the frame as a parameter and forward to its private methods, and the build
 * button and menu item switch between the "start" and "stop" action commands while a task runs.
 */
package com.velbenex.mapstool.help;

import com.apple.eawt.Application;
import com.velbenex.mapstool.platform.AppActions;
import com.velbenex.mapstool.platform.AppEventHandler;
import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.common.LocaleItem;
import com.velbenex.mapstool.common.LocaleNameType;
import com.velbenex.mapstool.common.DialogHelper;
import com.velbenex.mapstool.common.Messages;
import com.velbenex.mapstool.common.OpenUrlTask;
import com.velbenex.mapstool.common.OpenHelpListener;
import com.velbenex.mapstool.common.OpenTutorialsListener;
import com.velbenex.mapstool.common.UiResources;
import com.velbenex.mapstool.descriptor.MapInfo;
import com.velbenex.mapstool.descriptor.MapDescriptors;
import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.download.BaseTask;
import com.velbenex.mapstool.download.DiscReadTask;
import com.velbenex.mapstool.download.FileDownloadTask;
import com.velbenex.mapstool.download.IsoCopyTask;
import com.velbenex.mapstool.download.TaskHandler;
import com.velbenex.mapstool.help.widgets.LanguageItem;
import com.velbenex.mapstool.help.widgets.DropDownButton;
import com.velbenex.mapstool.help.widgets.LanguageRenderer;
import com.velbenex.mapstool.help.widgets.LogOutput;
import com.velbenex.mapstool.help.widgets.MapFileFilter;
import com.velbenex.mapstool.network.HttpConfig;
import com.velbenex.mapstool.prefs.BundleLoader;
import com.velbenex.mapstool.prefs.PreferencesListener;
import com.velbenex.mapstool.download2.FetchMapsTask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultEditorKit;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Acts as the platform action target, the task handler, the preferences listener and the property
 * listener for its own tasks, so it is passed as "this" wherever one of those roles is needed.
 */
public final class MainFrame extends JFrame implements AppActions,
        TaskHandler, PreferencesListener, PropertyChangeListener {

    /**
     * Package-visible, so other classes in this package can log through the same logger.
     */
    static final Logger log = Logger.getLogger(
            MainFrame.class.getName());
    /**
     * Kept for the life of the window so the chooser retains its directory and selection between
     * picks; chooseSource sets its start folder and mapsImageLoaded clears its selection when a
     * load fails.
     */
    final JFileChooser sourceChooser = new JFileChooser();
    /**
     * The chosen maps image, or null when nothing is chosen or a choice was rejected; toggleBuild
     * requires it to exist and mapsImageLoaded reads its name and parent.
     */
    File  sourceFile;
    /**
     * Reused on every destination pick; setDestinationFile moves its current directory to the
     * parent of the chosen folder so the next dialog opens one level up.
     */
    private final JFileChooser destChooser = new JFileChooser();
    /**
     * The chosen destination folder, or null; IsoCopyTask writes into it, buildFinished names it
     * in the completion message, and updateRightInfo shows disk space only while it is set.
     */
    File  destFile;
    /**
     * Details of the loaded image, taken from the DiscReadTask result; toggleBuild compares its
     * size with free space and skips that check when it is null.
     */
    MapInfo mapInfo;
    /**
     * The only task handle kept; every read, build or download replaces it, and cancelling,
     * activity checks and the cancel prompt all act on this one reference.
     */
    private BaseTask currentTask;
    /**
     * Set to true only in the constructor's Mac branch; it selects dock badge versus window title
     * for progress and suppresses the small menu icons.
     */
    private boolean isMac = false;
    /**
     * Assigned only in the Mac branch, so setProgressTitle uses it only when isMac is true.
     */
    private Application macApplication;
    private JButton sourceButton;
    private JButton destButton;
    /**
     * Its action command is "start" while idle and "stop" while a build or download runs;
     * toggleBuild branches on that command.
     */
    JButton buildButton;
    private JButton exitButton;
    private JButton helpButton;
    private JLabel titleLabel;
    private JLabel donateLabel;
    private JLabel logoLabel;
    JLabel mapImageLabel;
    private JLabel currentProgressLabel;
    private JLabel overallProgressLabel;
    private JLabel leftInfoLabel;
    private JLabel middleInfoLabel;
    private JLabel rightInfoLabel;
    /**
     * Holds the numbered language entries of the loaded image; single selection, drawn by
     * LanguageRenderer.
     */
    JList mapsList;
    private JMenuBar menuBar;
    private JMenu editMenu;
    private JMenu fileMenu;
    private JMenu helpMenu;
    private JMenuItem aboutItem;
    private JMenuItem australiaItem;
    JMenuItem buildItem;
    private JMenuItem checkUpdateItem;
    private JMenuItem copyItem;
    private JMenuItem cutItem;
    private JMenuItem deleteItem;
    private JMenuItem destinationItem;
    private JMenuItem easternEuropeItem;
    private JMenuItem exitItem;
    private JMenuItem feedbackItem;
    private JMenuItem northAmericaItem;
    private JMenuItem pasteItem;
    private JMenuItem preferencesItem;
    private JMenuItem projectHelpItem;
    private JMenuItem projectWebsiteItem;
    private JMenuItem selectAllItem;
    private JMenuItem logsItem;
    private JMenuItem sourceItem;
    private JMenuItem tutorialsItem;
    private JMenuItem westernEuropeItem;
    private JMenu mapsMenu;
    private JMenu supportMenu;
    /**
     * Has no items until windowMenuSelected fills it with one entry per visible frame.
     */
    JMenu windowMenu;
    private JPanel logPanel;
    private JPanel buttonBarPanel;
    private JPanel buildButtonsPanel;
    private JPanel tabPanel;
    private JPanel inputPanel;
    private JPanel mainContentPanel;
    private JPanel mapImagePanel;
    private JPanel progressPanel;
    private JPanel statusBarPane;
    private JPanel topPanel;
    private JProgressBar currentProgressBar;
    /**
     * Hidden in the constructor and not shown again anywhere in this class.
     */
    JProgressBar statusProgressBar;
    JProgressBar overallProgressBar;
    private JScrollPane logScroll;
    private JScrollPane mapsTableScroll;
    private JScrollPane mapsListScroll;
    private JPopupMenu.Separator editSeparator2;
    private JPopupMenu.Separator editSeparator1;
    private JPopupMenu.Separator fileSeparator1;
    private JPopupMenu.Separator fileSeparator2;
    private JPopupMenu.Separator supportSeparator;
    private JPopupMenu.Separator helpSeparator2;
    private JPopupMenu.Separator helpSeparator1;
    private JSplitPane mapsSplitPane;
    private JPanel mapsPane;
    private JPanel sourceDestinationPanel;
    /**
     * Tab 0 is the source/destination page; tab 1, the maps page, is present only after an image
     * loads successfully.
     */
    JTabbedPane tabbedPane;
    /**
     * Gets its model from MapDescriptors after a successful load, with no header and a custom
     * renderer on column 0.
     */
    JTable mapsTable;
    private JTextField destField;
    JTextField sourceField;
    private JTextPane logTextPane;

    /**
     * Creates new form MainFrame
     */
    public MainFrame() {
        // Must run first: every statement below configures a widget that initComponents creates.
        initComponents();
        // The choosers were created as field initialisers, before this bundle was added to the UI
        // defaults, so their component trees are refreshed to rebuild their UI from the updated
        // defaults.
        UIManager.getDefaults().addResourceBundle("com/luxstudio90/mapstool/ui/Bundle");
        SwingUtilities.updateComponentTreeUI(sourceChooser);
        SwingUtilities.updateComponentTreeUI(destChooser);

        log.log(Level.CONFIG, "UI language set to {0}",
                Locale.getDefault().toString());

        // Exactly one branch runs, or none on another OS, in which case the texts and shortcuts
        // from initComponents stay. The Windows branch adds Alt+F4 to Exit and sets the X mnemonic
        // only for a US locale preference.
        if (UiResources.isWindows()) {
            log.log(Level.CONFIG, "Detected OS: Windows");
            if (AppContext.APP.prefs.isUsLocale()) {
                this.exitItem.setMnemonic(KeyEvent.VK_X);
            }
            this.exitItem.setAccelerator(
                    KeyStroke.getKeyStroke(KeyEvent.VK_F4,
                            InputEvent.ALT_MASK));
        } else if (UiResources.isMac()) {
            // On Mac, About, Preferences and Quit go through the application handlers, so the
            // matching menu items and the separators in front of them are hidden and the exit
            // button takes its second text.
            log.log(Level.CONFIG, "Detected OS: Mac");
            isMac = true;
            macApplication = Application.getApplication();
            macApplication.setAboutHandler(new AppEventHandler(this));
            macApplication.setPreferencesHandler(new AppEventHandler(this));
            macApplication.setQuitHandler(new AppEventHandler(this));
            fileSeparator2.setVisible(false);
            exitItem.setVisible(false);
            editSeparator2.setVisible(false);
            preferencesItem.setVisible(false);
            aboutItem.setVisible(false);
            exitButton.setText(AppContext.APP.messages.getText("MapsToolFrame.buttonExit.text2"));
        } else if (UiResources.isLinux()) {
            // On Linux, Exit gets its second text and the platform menu shortcut with Q; the Q
            // mnemonic is set only for a US locale preference.
            log.log(Level.CONFIG, "Detected OS: Linux");
            exitItem.setText(AppContext.APP.messages.getText("MapsToolFrame.menuItemExit.text2"));
            exitButton.setText(AppContext.APP.messages.getText("MapsToolFrame.buttonExit.text2"));
            if (AppContext.APP.prefs.isUsLocale()) {
                this.exitItem.setMnemonic(KeyEvent.VK_Q);
            }
            this.exitItem.setAccelerator(
                    KeyStroke.getKeyStroke(KeyEvent.VK_Q,
                            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }

        // The Maps menu is shown only when online sources are enabled; onPreferencesChanged
        // applies the same rule again after preferences change.
        setIconImages(AppContext.APP.uiResources.getWindowIcons());
        mapsMenu.setVisible(AppContext.APP.prefs.onlineSources);

        // A malformed donate URL is only logged, and the label keeps its icon without link
        // behaviour.
        try {
            AppContext.APP.dialogHelper.setupLinkLabel(donateLabel,
                    donateLabel.getIcon(),
                    new URL(HttpConfig.APP_DONATE_URL));
        } catch (MalformedURLException ex) {
            log.log(Level.WARNING, "Invalid URL " + HttpConfig.APP_DONATE_URL, ex);
        }
        // Both path fields are read-only and drawn without their own background.
        sourceField.setOpaque(false);
        destField.setOpaque(false);
        // Edits to the destination field's document are forwarded to this frame through
        // OwnerDocumentListener.
        destField.getDocument().addDocumentListener(new OwnerDocumentListener(this));
        // initComponents added both tabs; this removes tab 1 so only the source/destination page
        // shows until an image loads.
        setMapsTabVisible(false, null);
        // The drop-down buttons are created here, not in initComponents, so sourceButton and
        // destButton stay null until this point. The popup is also stored under the "dropDownMenu"
        // client property, which later code replaces to refresh the menu.
        JPopupMenu sourceMenu = buildSourceMenu();
        sourceButton = new DropDownButton(
                AppContext.APP.uiResources.getFileIcon(),
                sourceMenu);
        sourceButton.putClientProperty("dropDownMenu", sourceMenu);
        sourceButton.setToolTipText(
                AppContext.APP.messages.getText("MapsToolFrame.buttonSelectSource.toolTipText"));
        sourceButton.addActionListener(new SourceButtonListener(this));
        // initComponents never adds the source button to a panel; DialogHelper.addFieldLabel
        // receives it together with the field and its label text.
        DialogHelper.addFieldLabel(sourceField,
                AppContext.APP.messages.getText("MapsToolFrame.textFieldSource.tag"),
                sourceButton);
        // Built the same way as the source button, from recent destinations that still exist as
        // directories.
        JPopupMenu destMenu = buildDestinationMenu();
        destButton = new DropDownButton(
                AppContext.APP.uiResources.getFolderIcon(),
                destMenu);
        destButton.putClientProperty("dropDownMenu", destMenu);
        destButton.setToolTipText(
                AppContext.APP.messages.getText("MapsToolFrame.buttonSelectDestination.toolTipText"));
        destButton.addActionListener(new DestinationButtonListener(this));
        DialogHelper.addFieldLabel(destField,
                AppContext.APP.messages.getText("MapsToolFrame.textFieldDestination.tag"),
                destButton);
        // Switches the log to a monospaced font and, off Windows, one point smaller; for example a
        // size of 13 becomes 12.
        int fontSize = logTextPane.getFont().getSize();
        if (!UiResources.isWindows()) {
            fontSize--;
        }
        logTextPane.setFont(new Font("monospaced", Font.PLAIN, fontSize));
        statusProgressBar.setVisible(false);
        // The platform menu shortcut mask gives Ctrl+O on Windows and Linux and Command+O on Mac.
        sourceItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_O,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        // setAction replaces the item's text with the action's own name, so the localized text is
        // set again right after each editor-kit action.
        cutItem.setAction(new DefaultEditorKit.CutAction());
        cutItem.setText(AppContext.APP.messages.getText("MapsToolFrame.menuItemCut.text"));
        cutItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_X,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        copyItem.setAction(new DefaultEditorKit.CopyAction());
        copyItem.setText(AppContext.APP.messages.getText("MapsToolFrame.menuItemCopy.text"));
        copyItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_C,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        pasteItem.setAction(new DefaultEditorKit.PasteAction());
        pasteItem.setText(AppContext.APP.messages.getText("MapsToolFrame.menuItemPaste.text"));
        pasteItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_V,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        // Delete and Select All use actions that take the localized name directly, so no second
        // setText is needed.
        deleteItem.setAction(
                new ClearSelectionAction(
                        AppContext.APP.messages.getText("MapsToolFrame.menuItemDelete.text")));
        deleteItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        selectAllItem.setAction(
                new SelectAllAction(
                        AppContext.APP.messages.getText("MapsToolFrame.menuItemSelectAll.text")));
        selectAllItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_A,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        sourceItem.setIcon(
                AppContext.APP.uiResources.getFileIcon());
        destinationItem.setIcon(
                AppContext.APP.uiResources.getFolderIcon());
        // The small menu icons are skipped on Mac.
        if (!isMac) {
            cutItem.setIcon(
                    AppContext.APP.uiResources.loadSmallIcon("cut.png"));
            copyItem.setIcon(
                    AppContext.APP.uiResources.loadSmallIcon("copy.png"));
            pasteItem.setIcon(
                    AppContext.APP.uiResources.loadSmallIcon("paste.png"));
            westernEuropeItem.setIcon(
                    AppContext.APP.uiResources.loadSmallIcon("search.png"));
            easternEuropeItem.setIcon(
                    AppContext.APP.uiResources.loadSmallIcon("search.png"));
            northAmericaItem.setIcon(
                    AppContext.APP.uiResources.loadSmallIcon("search.png"));
            australiaItem.setIcon(
                    AppContext.APP.uiResources.loadSmallIcon("search.png"));
            projectHelpItem.setIcon(
                    AppContext.APP.uiResources.loadSmallIcon("help.png"));
            projectWebsiteItem.setIcon(
                    AppContext.APP.uiResources.loadSmallIcon("home.png"));
            checkUpdateItem.setIcon(
                    AppContext.APP.uiResources.loadSmallIcon("update.png"));
        }
        // Orders the build and exit buttons inside buildButtonsPanel through DialogHelper.
        DialogHelper.reorderButtons(buildButtonsPanel);
        // Enter triggers the build button, and Escape runs QuitAction.
        DialogHelper.bindEnterAndEscape(this, buildButton,
                new QuitAction(this));
        log.log(Level.INFO, "Application initialized");
    }

    /**
     * Creates all widgets, layouts and menus, takes every label from the same resource bundle in
     * the default locale, registers one listener object per control, then packs the frame and
     * centers it on screen.
     */
    private void initComponents() {
        topPanel = new JPanel();
        logoLabel = new JLabel();
        titleLabel = new JLabel();
        donateLabel = new JLabel();
        mainContentPanel = new JPanel();
        tabPanel = new JPanel();
        tabbedPane = new JTabbedPane();
        sourceDestinationPanel = new JPanel();
        inputPanel = new JPanel();
        sourceField = new JTextField();
        destField = new JTextField();
        logPanel = new JPanel();
        logScroll = new JScrollPane();
        logTextPane = new JTextPane();
        progressPanel = new JPanel();
        currentProgressLabel = new JLabel();
        currentProgressBar = new JProgressBar();
        overallProgressLabel = new JLabel();
        overallProgressBar = new JProgressBar();
        mapsPane = new JPanel();
        mapImagePanel = new JPanel();
        mapImageLabel = new JLabel();
        mapsSplitPane = new JSplitPane();
        mapsTableScroll = new JScrollPane();
        mapsTable = new JTable();
        mapsListScroll = new JScrollPane();
        mapsList = new JList<>();
        buttonBarPanel = new JPanel();
        helpButton = new JButton();
        buildButtonsPanel = new JPanel();
        buildButton = new JButton();
        exitButton = new JButton();
        statusBarPane = new JPanel();
        leftInfoLabel = new JLabel();
        middleInfoLabel = new JLabel();
        rightInfoLabel = new JLabel();
        statusProgressBar = new JProgressBar();
        menuBar = new JMenuBar();
        fileMenu = new JMenu();
        sourceItem = new JMenuItem();
        destinationItem = new JMenuItem();
        fileSeparator1 = new JPopupMenu.Separator();
        buildItem = new JMenuItem();
        fileSeparator2 = new JPopupMenu.Separator();
        exitItem = new JMenuItem();
        editMenu = new JMenu();
        cutItem = new JMenuItem();
        copyItem = new JMenuItem();
        pasteItem = new JMenuItem();
        deleteItem = new JMenuItem();
        editSeparator1 = new JPopupMenu.Separator();
        selectAllItem = new JMenuItem();
        editSeparator2 = new JPopupMenu.Separator();
        preferencesItem = new JMenuItem();
        mapsMenu = new JMenu();
        westernEuropeItem = new JMenuItem();
        easternEuropeItem = new JMenuItem();
        northAmericaItem = new JMenuItem();
        australiaItem = new JMenuItem();
        windowMenu = new JMenu();
        helpMenu = new JMenu();
        projectHelpItem = new JMenuItem();
        tutorialsItem = new JMenuItem();
        helpSeparator1 = new JPopupMenu.Separator();
        projectWebsiteItem = new JMenuItem();
        supportMenu = new JMenu();
        feedbackItem = new JMenuItem();
        supportSeparator = new JPopupMenu.Separator();
        logsItem = new JMenuItem();
        helpSeparator2 = new JPopupMenu.Separator();
        checkUpdateItem = new JMenuItem();
        aboutItem = new JMenuItem();

        // Closing the window does nothing by itself. WindowCloseListener handles the close
        // instead, so it can run the same path as an explicit quit.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The title set here is later changed only by setProgressTitle, which appends progress
        // text off Mac.
        setTitle(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.title"));
        // The window cannot be made smaller than 750 by 650 pixels.
        setMinimumSize(new Dimension(750, 650));
        setName("mainFrame");
        // WindowCloseListener receives the window's close events.
        addWindowListener(new WindowCloseListener(this));
        getContentPane().setLayout(new BorderLayout(2, 0));

        // The banner has a fixed height of 70 pixels and can grow only horizontally.
        topPanel.setBackground(UiResources.whiteColor);
        topPanel.setMaximumSize(new Dimension(32767, 70));
        topPanel.setMinimumSize(new Dimension(0, 70));
        topPanel.setPreferredSize(new Dimension(741, 70));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setIcon(new ImageIcon(getClass().getResource("/com/velbenex/mapstool/img/48x48.png")));
        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD,
                titleLabel.getFont().getSize() + 3));
        titleLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.title"));
        donateLabel.setIcon(new ImageIcon(getClass().getResource("/com/velbenex/mapstool/img/donate.png")));
        GroupLayout topLayout = new GroupLayout(topPanel);
        topPanel.setLayout(topLayout);
        // Logo and title sit on the left; the stretchable gap pushes the donate label to the right
        // edge as the window widens.
        topLayout.setHorizontalGroup(topLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(topLayout.createSequentialGroup().addContainerGap().addComponent(logoLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(titleLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 461, Short.MAX_VALUE)
                        .addComponent(donateLabel)
                        .addContainerGap()));
        topLayout.setVerticalGroup(topLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(topLayout.createSequentialGroup().addContainerGap()
                        .addGroup(topLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(logoLabel).addComponent(titleLabel)
                                .addComponent(donateLabel)).addGap(16, 16, 16)));
        getContentPane().add(topPanel, BorderLayout.NORTH);

        mainContentPanel.setLayout(new BorderLayout());
        tabPanel.setLayout(new BorderLayout());
        sourceDestinationPanel.setLayout(new BorderLayout(5, 0));
        inputPanel.setLayout(new GridBagLayout());
        // Read-only: the source path changes only through the chooser or the recent-sources menu.
        sourceField.setEditable(false);
        // Source and destination fields sit in rows 0 and 1 of column 1, each spanning three
        // columns and stretching horizontally.
        GridBagConstraints sourceConstraints = new GridBagConstraints();
        sourceConstraints.gridx = 1;
        sourceConstraints.gridy = 0;
        sourceConstraints.gridwidth = 3;
        sourceConstraints.fill = GridBagConstraints.HORIZONTAL;
        sourceConstraints.weightx = 0.2;
        sourceConstraints.insets = new Insets(2, 4, 2, 4);
        inputPanel.add(sourceField, sourceConstraints);
        destField.setEditable(false);
        GridBagConstraints destConstraints = new GridBagConstraints();
        destConstraints.gridx = 1;
        destConstraints.gridy = 1;
        destConstraints.gridwidth = 3;
        destConstraints.fill = GridBagConstraints.HORIZONTAL;
        destConstraints.weightx = 0.2;
        destConstraints.insets = new Insets(2, 4, 2, 4);
        inputPanel.add(destField, destConstraints);
        sourceDestinationPanel.add(inputPanel, BorderLayout.NORTH);

        logPanel.setMinimumSize(new Dimension(714, 50));
        logPanel.setPreferredSize(new Dimension(714, 213));
        logPanel.setLayout(new BorderLayout());
        // A one-pixel line is drawn only along the bottom edge of the log scroll pane.
        logScroll.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiResources.darkRedColor));
        logTextPane.setEditable(false);
        logScroll.setViewportView(logTextPane);
        logPanel.add(logScroll, BorderLayout.CENTER);
        sourceDestinationPanel.add(logPanel, BorderLayout.CENTER);

        // A zero-width matte border, so only the title text of the progress panel is drawn.
        progressPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createMatteBorder(0, 0, 0, 0, new Color(0, 0, 0)),
                BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                        .getString("MapsToolFrame.panelProgress.border.title"),
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.BELOW_TOP));
        currentProgressLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.labelProgressCurrent.text"));
        currentProgressBar.setPreferredSize(new Dimension(140, 20));
        overallProgressLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.labelProgressOverall.text"));
        overallProgressBar.setPreferredSize(new Dimension(140, 20));
        // Labels form one column and bars a second; both bars stretch horizontally and keep a
        // fixed height of 20.
        GroupLayout progressLayout = new GroupLayout(progressPanel);
        progressPanel.setLayout(progressLayout);
        progressLayout.setHorizontalGroup(progressLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                        progressLayout.createSequentialGroup().addContainerGap()
                                .addGroup(progressLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(overallProgressLabel)
                                        .addComponent(currentProgressLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(progressLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(currentProgressBar, GroupLayout.DEFAULT_SIZE, 670,
                                                Short.MAX_VALUE)
                                        .addComponent(overallProgressBar, GroupLayout.DEFAULT_SIZE, 670,
                                                Short.MAX_VALUE))
                                .addContainerGap()));
        progressLayout.setVerticalGroup(progressLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(progressLayout.createSequentialGroup().addContainerGap()
                        .addGroup(progressLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(currentProgressLabel)
                                .addComponent(currentProgressBar, GroupLayout.PREFERRED_SIZE, 20,
                                        GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(progressLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                .addComponent(overallProgressLabel)
                                .addComponent(overallProgressBar, GroupLayout.PREFERRED_SIZE, 20,
                                        GroupLayout.PREFERRED_SIZE))
                        .addContainerGap()));
        sourceDestinationPanel.add(progressPanel, BorderLayout.SOUTH);
        // Tab 0 holds source and destination fields, log and progress panel; downloadMaps and
        // downloadFinished change its title.
        tabbedPane.addTab(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.tabPaneSdCard.TabConstraints.tabTitle"), sourceDestinationPanel);

        mapsPane.setLayout(new BorderLayout(2, 2));
        mapImagePanel.setMinimumSize(new Dimension(330, 295));
        mapImagePanel.setPreferredSize(new Dimension(302, 295));
        mapImagePanel.setLayout(new BorderLayout());
        mapImageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Default region picture; mapsImageLoaded replaces it with the picture of the loaded
        // region or clears it.
        mapImageLabel.setIcon(new ImageIcon(getClass().getResource("/com/velbenex/mapstool/img/maps/EU.png")));
        mapImageLabel.setVerticalAlignment(SwingConstants.TOP);
        mapImagePanel.add(mapImageLabel, BorderLayout.CENTER);
        mapsPane.add(mapImagePanel, BorderLayout.WEST);
        mapsSplitPane.setBorder(null);
        mapsSplitPane.setDividerSize(15);
        // Vertical split with the property table above the language list; a resize weight of 0.5
        // gives each half the same share of extra height.
        mapsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        mapsSplitPane.setResizeWeight(0.5);
        mapsSplitPane.setOneTouchExpandable(true);
        mapsSplitPane.setPreferredSize(new Dimension(400, 300));
        mapsTableScroll.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiResources.darkRedColor));
        mapsTableScroll.setViewportView(mapsTable);
        mapsSplitPane.setLeftComponent(mapsTableScroll);
        mapsListScroll.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiResources.darkRedColor));
        mapsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mapsList.setCellRenderer(new LanguageRenderer());
        mapsList.setVisibleRowCount(15);
        mapsListScroll.setViewportView(mapsList);
        mapsSplitPane.setRightComponent(mapsListScroll);
        mapsPane.add(mapsSplitPane, BorderLayout.CENTER);
        // Tab 1 is added here only to be removed by the constructor; setMapsTabVisible reinserts
        // it at the same index.
        tabbedPane.addTab(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.tabPaneMapsInfo.TabConstraints.tabTitle"), mapsPane);
        tabPanel.add(tabbedPane, BorderLayout.CENTER);
        mainContentPanel.add(tabPanel, BorderLayout.CENTER);

        // The help button is anchored left and the build/exit group right, with weightx pushing
        // the group to the end.
        buttonBarPanel.setPreferredSize(new Dimension(0, 35));
        buttonBarPanel.setLayout(new GridBagLayout());
        helpButton.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.buttonHelp.text"));
        helpButton.addActionListener(new HelpActionListener(this));
        GridBagConstraints helpConstraints = new GridBagConstraints();
        helpConstraints.anchor = GridBagConstraints.LINE_START;
        helpConstraints.insets = new Insets(0, 5, 0, 0);
        buttonBarPanel.add(helpButton, helpConstraints);
        buildButtonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buildButton.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.buttonBuild.text"));
        // toggleBuild reads this command to decide between starting and cancelling.
        buildButton.setActionCommand("start");
        buildButton.addActionListener(new BuildButtonListener(this));
        buildButtonsPanel.add(buildButton);
        exitButton.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.buttonExit.text"));
        // Exit button with its own listener; its text may be replaced per OS in the constructor.
        exitButton.setActionCommand("close");
        exitButton.addActionListener(new ExitButtonListener(this));
        buildButtonsPanel.add(exitButton);
        GridBagConstraints buildConstraints = new GridBagConstraints();
        buildConstraints.anchor = GridBagConstraints.LINE_END;
        buildConstraints.weightx = 0.5;
        buttonBarPanel.add(buildButtonsPanel, buildConstraints);
        mainContentPanel.add(buttonBarPanel, BorderLayout.SOUTH);
        getContentPane().add(mainContentPanel, BorderLayout.CENTER);

        statusBarPane.setMinimumSize(new Dimension(0, 19));
        statusBarPane.setPreferredSize(new Dimension(0, 19));
        GridBagLayout statusLayout = new GridBagLayout();
        statusLayout.columnWidths = new int[]{0, 1, 0, 1, 0};
        statusLayout.rowHeights = new int[]{0};
        statusBarPane.setLayout(statusLayout);
        // Status bar: the left label takes the spare width, the middle and right labels have fixed
        // minimum widths, and the hidden progress bar sits last.
        leftInfoLabel.setBackground(UIManager.getDefaults().getColor("TextField.background"));
        leftInfoLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
                UIManager.getDefaults().getColor("Button.background")));
        leftInfoLabel.setOpaque(true);
        leftInfoLabel.setPreferredSize(new Dimension(375, 19));
        GridBagConstraints leftConstraints = new GridBagConstraints();
        leftConstraints.fill = GridBagConstraints.BOTH;
        leftConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        leftConstraints.weightx = 0.1;
        statusBarPane.add(leftInfoLabel, leftConstraints);
        middleInfoLabel.setBackground(UIManager.getDefaults().getColor("TextField.background"));
        middleInfoLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1,
                UIManager.getDefaults().getColor("Button.background")));
        middleInfoLabel.setMinimumSize(new Dimension(100, 19));
        middleInfoLabel.setOpaque(true);
        middleInfoLabel.setPreferredSize(new Dimension(100, 19));
        GridBagConstraints middleConstraints = new GridBagConstraints();
        middleConstraints.fill = GridBagConstraints.BOTH;
        middleConstraints.anchor = GridBagConstraints.EAST;
        statusBarPane.add(middleInfoLabel, middleConstraints);
        rightInfoLabel.setBackground(UIManager.getDefaults().getColor("TextField.background"));
        rightInfoLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0,
                UIManager.getDefaults().getColor("Button.background")));
        rightInfoLabel.setMinimumSize(new Dimension(150, 19));
        rightInfoLabel.setOpaque(true);
        rightInfoLabel.setPreferredSize(new Dimension(150, 19));
        GridBagConstraints rightConstraints = new GridBagConstraints();
        rightConstraints.fill = GridBagConstraints.BOTH;
        statusBarPane.add(rightInfoLabel, rightConstraints);
        statusProgressBar.setBackground(UIManager.getDefaults().getColor("TextField.background"));
        statusProgressBar.setBorderPainted(false);
        statusProgressBar.setMinimumSize(new Dimension(100, 19));
        statusProgressBar.setPreferredSize(new Dimension(100, 19));
        statusProgressBar.setString("");
        GridBagConstraints progressConstraints = new GridBagConstraints();
        progressConstraints.fill = GridBagConstraints.BOTH;
        statusBarPane.add(statusProgressBar, progressConstraints);
        getContentPane().add(statusBarPane, BorderLayout.SOUTH);

        // Mnemonics here are fixed letters; the constructor may override the Exit mnemonic for
        // some OSes.
        fileMenu.setMnemonic('f');
        fileMenu.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuFile.text"));
        sourceItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemSource.text"));
        sourceItem.addActionListener(new SourceItemListener(this));
        fileMenu.add(sourceItem);
        destinationItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemDestination.text"));
        destinationItem.addActionListener(new DestinationItemListener(this));
        fileMenu.add(destinationItem);
        fileMenu.add(fileSeparator1);
        buildItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemBuild.text"));
        buildItem.setActionCommand("start");
        buildItem.addActionListener(new BuildItemListener(this));
        fileMenu.add(buildItem);
        fileMenu.add(fileSeparator2);
        // Exit mnemonic; the constructor replaces it on Windows and Linux when the locale
        // preference is US.
        exitItem.setMnemonic('x');
        exitItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemExit.text"));
        exitItem.addActionListener(new ExitItemListener(this));
        fileMenu.add(exitItem);
        menuBar.add(fileMenu);

        editMenu.setMnemonic('e');
        editMenu.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuEdit.text"));
        cutItem.setMnemonic('t');
        cutItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemCut.text"));
        editMenu.add(cutItem);
        copyItem.setMnemonic('y');
        copyItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemCopy.text"));
        editMenu.add(copyItem);
        pasteItem.setMnemonic('p');
        pasteItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemPaste.text"));
        editMenu.add(pasteItem);
        deleteItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemDelete.text"));
        editMenu.add(deleteItem);
        editMenu.add(editSeparator1);
        selectAllItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemSelectAll.text"));
        editMenu.add(selectAllItem);
        editMenu.add(editSeparator2);
        preferencesItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemPreferences.text"));
        preferencesItem.addActionListener(new PreferencesItemListener(this));
        editMenu.add(preferencesItem);
        menuBar.add(editMenu);

        mapsMenu.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuMaps.text"));
        westernEuropeItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemWesternEurope.text"));
        // Each fixed region entry passes its own Region constant to OpenItemActionListener.
        westernEuropeItem.addActionListener(new OpenItemActionListener(this, Region.EU));
        mapsMenu.add(westernEuropeItem);
        easternEuropeItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemEasternEurope.text"));
        easternEuropeItem.addActionListener(new OpenItemActionListener(this, Region.EEU));
        mapsMenu.add(easternEuropeItem);
        northAmericaItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemNorthAmerica.text"));
        northAmericaItem.addActionListener(new OpenItemActionListener(this, Region.NA));
        mapsMenu.add(northAmericaItem);
        australiaItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemAustralia.text"));
        australiaItem.addActionListener(new OpenItemActionListener(this, Region.AUNZ));
        mapsMenu.add(australiaItem);
        menuBar.add(mapsMenu);

        windowMenu.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuWindow.text"));
        // WindowMenuListener is registered here; the menu's entries are built by
        // windowMenuSelected.
        windowMenu.addMenuListener(new WindowMenuListener(this));
        menuBar.add(windowMenu);

        helpMenu.setMnemonic('h');
        helpMenu.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuHelp.text"));
        // F1 with no modifier opens project help.
        projectHelpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        projectHelpItem.setMnemonic('h');
        projectHelpItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemProjectHelp.text"));
        projectHelpItem.addActionListener(new ProjectHelpItemListener(this));
        helpMenu.add(projectHelpItem);
        tutorialsItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemTutorials.text"));
        tutorialsItem.addActionListener(new TutorialsItemListener(this));
        helpMenu.add(tutorialsItem);
        helpMenu.add(helpSeparator1);
        projectWebsiteItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemProjectWebsite.text"));
        projectWebsiteItem.addActionListener(new ProjectWebsiteItemListener(this));
        helpMenu.add(projectWebsiteItem);
        supportMenu.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuSupport.text"));
        feedbackItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemFeedBack.text"));
        feedbackItem.addActionListener(new FeedbackItemListener(this));
        supportMenu.add(feedbackItem);
        supportMenu.add(supportSeparator);
        logsItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemShowLogsMenu.text"));
        logsItem.addActionListener(new ShowLogsItemListener(this));
        supportMenu.add(logsItem);
        helpMenu.add(supportMenu);
        helpMenu.add(helpSeparator2);
        checkUpdateItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemCheckForUpdate.text"));
        checkUpdateItem.addActionListener(new CheckUpdateItemListener(this));
        helpMenu.add(checkUpdateItem);
        aboutItem.setMnemonic('a');
        aboutItem.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault())
                .getString("MapsToolFrame.menuItemAboutProject.text"));
        aboutItem.addActionListener(new AboutItemListener(this));
        helpMenu.add(aboutItem);
        menuBar.add(helpMenu);

        setJMenuBar(menuBar);
        // pack sizes the frame to its contents first, so centering uses the final size.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Handles both the build button and the build menu item; the event's action command picks
     * between starting a build and cancelling the running task.
     */
    private void toggleBuild(ActionEvent evt) {
        if (evt.getActionCommand()
                .equals("start")) {
            boolean result = true;
            // The log and progress live on tab 0, so it is brought forward before any message or
            // task output.
            if (tabbedPane.getSelectedIndex() != 0) {
                tabbedPane.setSelectedIndex(0);
            }
            File source = sourceFile, destination = destFile;
            // The checks stop at the first failure, so only one warning appears; with neither
            // source nor destination set, only the source message is shown.
            if (source == null || !source.exists()) {
                JOptionPane.showMessageDialog(this,
                        AppContext.APP.messages.getText("MapsToolFrame.err.invalidMapsIsoFile"),
                        AppConstants.shortName,
                        JOptionPane.WARNING_MESSAGE,
                        AppContext.APP.uiResources.getMessageIcon(JOptionPane.WARNING_MESSAGE));
                result = false;
            } else if (destination == null || !destination.isDirectory()) {
                JOptionPane.showMessageDialog(this,
                        AppContext.APP.messages.getText("MapsToolFrame.err.invalidDestinationFolder"),
                        AppConstants.shortName,
                        JOptionPane.WARNING_MESSAGE,
                        AppContext.APP.uiResources.getMessageIcon(JOptionPane.WARNING_MESSAGE));
                result = false;
            } else if (!AppUtils.isWritableDirectory(destination)) {
                JOptionPane.showMessageDialog(this,
                        AppContext.APP.messages.getFormattedText("MapsToolFrame.err.destinationReadOnly", destination.getPath()),
                        AppConstants.shortName,
                        JOptionPane.ERROR_MESSAGE,
                        AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
                result = false;
            }
            if (result) {
                // A build needs strictly more free space than the image size: with 4 GB usable and
                // a 4 GB image the build is refused.
                long maxSize = destination.getUsableSpace();
                // When no image details are loaded the space check is skipped.
                if (mapInfo != null && mapInfo.size >= maxSize) {
                    JOptionPane.showMessageDialog(this,
                            AppContext.APP.messages.getFormattedText("MapsToolFrame.err.notEnoughSpace",
                                    AppUtils.formatSize(maxSize),
                                    AppUtils.formatSize(mapInfo.size)),
                            AppConstants.shortName,
                            JOptionPane.ERROR_MESSAGE,
                            AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
                    result = false;
                }
            }
            if (result) {
                // Any entry in the destination, hidden files included, counts as non-empty. The
                // overwrite prompt appears only when deleteDestination is also set.
                boolean isDirNotEmpty = destination.list().length != 0;
                // With deleteDestination off, a non-empty folder is used without asking.
                if (isDirNotEmpty && AppContext.APP.prefs.deleteDestination) {
                    log.log(Level.WARNING, "Destination {0} is not empty", destination.getPath());
                    // The prompt carries a button that opens the destination folder.
                    int dialogResult = DialogHelper.showOptionDialog(this,
                            AppContext.APP.messages.getFormattedText("MapsToolFrame.msg.confirmBuild", destination.getPath()),
                            AppConstants.shortName,
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            new Object[] {
                        AppContext.APP.dialogHelper.createOpenFolderButton(destination, false)
                    });
                    // Anything other than Yes, including closing the dialog, cancels the build.
                    if (dialogResult != JOptionPane.YES_OPTION) {
                        result = false;
                    }
                }
            }
            // Button and menu item switch to "stop" together so either control can cancel.
            if (result) {
                buildButton.setActionCommand("stop");
                buildButton.setText(AppContext.APP.messages.getText("MapsToolFrame.buttonBuild.text2"));
                buildItem.setActionCommand("stop");
                buildItem.setText(AppContext.APP.messages.getText("MapsToolFrame.menuItemBuild.text2"));
                // The task writes to destFile, not to the local destination. Both hold the same value
                // here because destination was copied from destFile at the top of this method.
                currentTask = new IsoCopyTask(destFile, mapInfo);
                // Setting listener routes the task's TaskHandler callbacks to this frame; view
                // sends its output to the log pane.
                currentTask.listener = this;
                currentTask.view = new LogOutput(logTextPane);
                currentTask.taskName = "Prepare SD Card";
                // Registered so the task's "progress" events reach propertyChange and the overall
                // bar.
                currentTask.addPropertyChangeListener(this);
                startTask();
            }
        } else {
            // If the user declines, the controls keep the "stop" command and the task keeps
            // running.
            if (confirmCancelTask()) {
                buildButton.setActionCommand("start");
                buildButton.setText(AppContext.APP.messages.getText("MapsToolFrame.buttonBuild.text"));
                buildItem.setActionCommand("start");
                buildItem.setText(AppContext.APP.messages.getText("MapsToolFrame.menuItemBuild.text"));
            }
        }
    }

    /**
     * Maps a status-bar position to its label; any value without a case falls through to null.
     */
    private JLabel labelAt(InfoLabelPosition position) {
        switch (position) {
            case LEFT:
                return leftInfoLabel;
            case MIDDLE:
                return middleInfoLabel;
            case RIGHT:
                return rightInfoLabel;
        }
        // Reached only for a position without a case above.
        return null;
    }

    /**
     * Both checks are needed: a finished task stays in currentTask, so its running flag decides.
     */
    @Override
    public final boolean isTaskActive() {
        return currentTask != null && currentTask.running;
    }

    /**
     * Brings an already visible About dialog to the front instead of opening a second one; hidden
     * instances are ignored and a new dialog is made.
     */
    @Override
    public final void showAbout() {
        for (Window w : Window.getWindows()) {
            if (w instanceof AboutDialog && w.isVisible()) {
                w.toFront();
                w.setVisible(true);
                return;
            }
        }
        AboutDialog dialog = new AboutDialog(this);
        dialog.setVisible(true);
    }

    /**
     * True only while an About dialog is visible; running tasks are not considered.
     */
    @Override
    public final boolean isBusy() {
        for (Window w : Window.getWindows()) {
            if (w instanceof AboutDialog && w.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens at most one visible Preferences dialog, passing this frame for all three constructor
     * parameters.
     */
    @Override
    public final void showPreferences() {
        for (Window w : Window.getWindows()) {
            if (w instanceof PreferencesDialog && w.isVisible()) {
                w.toFront();
                w.setVisible(true);
                return;
            }
        }
        PreferencesDialog dialog = new PreferencesDialog(this, this, this);
        dialog.setVisible(true);
    }

    /**
     * Re-applies the onlineSources preference to the Maps menu.
     */
    @Override
    public final void onPreferencesChanged() {
        mapsMenu.setVisible(AppContext.APP.prefs.onlineSources);
        // The source drop-down is rebuilt because the region entries depend on onlineSources.
        // The destination menu does not depend on it.
        sourceButton.putClientProperty("dropDownMenu", buildSourceMenu());
    }

    /**
     * True only while a Preferences dialog is visible.
     */
    @Override
    public final boolean hasOpenDialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof PreferencesDialog && w.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a task running, exit happens only after the user confirms; confirmCancelTask has
     * already cancelled the task by then. Declining leaves the window open.
     */
    @Override
    public final void quit() {
        // Both exit paths hide and dispose the frame before calling AppContext.exit(false).
        if (isTaskActive()) {
            if (confirmCancelTask()) {
                log.log(Level.WARNING, "Exiting while build was in progress");
                setVisible(false);
                dispose();
                AppContext.exit(false);
            }
        } else {
            log.log(Level.CONFIG, "Normal Exit");
            setVisible(false);
            dispose();
            AppContext.exit(false);
        }
    }

    /** Cancels the running task, if any. */
    public final void cancelTasks() {
        // Cancels currentTask with interruption allowed, whether or not it is still running.
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    public final void checkForUpdate(boolean alwaysShow) {
        // The update item is disabled for the duration of the call and enabled again once
        // checkForUpdate returns.
        checkUpdateItem.setEnabled(false);
        AppContext.APP.updateChecker.checkForUpdate(this, alwaysShow);
        checkUpdateItem.setEnabled(true);
    }

    /**
     * Recent source files come first, then one entry per Region value when online sources are
     * enabled.
     */
    private JPopupMenu buildSourceMenu() {
        JPopupMenu menu = new JPopupMenu();
        for (JMenuItem item : buildSourceMenuItems()) {
            menu.add(item);
        }
        // This test looks at the stored recent list, not the filtered items, so if every stored
        // file has vanished the menu starts with the separator.
        if (!AppContext.APP.prefs.recentSources.isEmpty()
                && AppContext.APP.prefs.onlineSources) {
            menu.add(new JSeparator());
        }
        if (AppContext.APP.prefs.onlineSources) {
            for (Region r : Region.values()) {
                addMapMenuItem(r, menu);
            }
        }
        return menu;
    }

    /**
     * Keeps only recent entries that still exist as regular files, in stored order; the label is
     * the bare file name and the tooltip the full path.
     */
    private List<JMenuItem> buildSourceMenuItems() {
        JMenuItem item;
        List<JMenuItem> items = new ArrayList<>();
        for (File file : AppContext.APP.prefs.recentSources) {
            if (file.exists() && file.isFile()) {
                item = new JMenuItem(FilenameUtils.getName(file.getPath()));
                item.setToolTipText(file.getPath());
                item.setIcon(AppContext.APP.uiResources.getFileIcon());
                item.addActionListener(new RecentSourceListener(this, file));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Adds one region entry with a search icon; selecting it starts the same download flow as the
     * Maps menu.
     */
    private void addMapMenuItem(Region region, JPopupMenu menu) {
        JMenuItem newItem = new JMenuItem(Messages.getRegionLabel(region));
        newItem.setIcon(AppContext.APP.uiResources.loadSmallIcon("search.png"));
        newItem.addActionListener(new OpenItemActionListener(this, region));
        menu.add(newItem);
    }

    /**
     * Keeps only recent destinations that exist and are not regular files, in stored order.
     */
    private JPopupMenu buildDestinationMenu() {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item;
        for (File file : AppContext.APP.prefs.recentDestinations) {
            if (file.exists() && !file.isFile()) {
                String name = file.getName();
                // A root such as "C:\" has an empty name, so its full path is used as the label.
                if (name.equals("")) {
                    name = file.getPath();
                }
                item = new JMenuItem(name);
                item.setToolTipText(file.getPath());
                item.setIcon(AppContext.APP.uiResources.getFolderIcon());
                item.addActionListener(new RecentDestinationListener(this, file));
                menu.add(item);
            }
        }
        return menu;
    }

    /**
     * Refreshes the right status label with disk-space details for destFile through
     * DiskSpaceUpdater, queued on the event thread; lazy is passed through unchanged.
     */
    private void updateRightInfo(boolean lazy) {
        JLabel label = labelAt(InfoLabelPosition.RIGHT);
        // Without a destination every property of the label is cleared, including colour and
        // tooltip.
        if (destFile != null) {
            SwingUtilities.invokeLater(new DiskSpaceUpdater(this, label, lazy));
        } else {
            label.setIcon(null);
            label.setText(null);
            label.setForeground(null);
            label.setToolTipText(null);
        }
    }

    /**
     * Uses the tab count as its state: one tab means the maps page is hidden. Showing inserts it
     * at index 1, hiding removes index 1, and repeated calls change nothing.
     */
    private void setMapsTabVisible(boolean show, String tabTitle) {
        if (show) {
            if (tabbedPane.getTabCount() == 1) {
                String title = AppContext.APP.messages.getText("MapsToolFrame.tabPaneMapsInfo.TabConstraints.tabTitle");
                // The default localized title is used unless a non-empty custom title is given.
                if (!StringUtils.isEmpty(tabTitle)) {
                    title = tabTitle;
                }
                tabbedPane.insertTab(title, null, mapsPane, null, 1);
            }
        } else if (tabbedPane.getTabCount() > 1) {
            tabbedPane.removeTabAt(1);
        }
    }

    /**
     * Opens the source chooser in the folder of the most recent source that still exists as a
     * file; otherwise it is given null, which makes JFileChooser use its default directory.
     */
    final void chooseSource() {
        File selected = null;
        if (!AppContext.APP.prefs.recentSources.isEmpty()) {
            selected = AppContext.APP.prefs.recentSources.getLast();
            if (!selected.exists() || !selected.isFile()) {
                selected = null;
            }
        }
        if (selected != null && selected.getParentFile() != null) {
            sourceChooser.setCurrentDirectory(selected.getParentFile());
        } else {
            sourceChooser.setCurrentDirectory(selected);
        }
        // Only files can be picked, and only through MapFileFilter, since the accept-all filter is
        // turned off.
        sourceChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        sourceChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        sourceChooser.setDialogTitle(AppContext.APP.messages.getText("MapsToolFrame.selectSourceDialog.title"));
        sourceChooser.setAcceptAllFileFilterUsed(false);
        sourceChooser.addChoosableFileFilter(new MapFileFilter());
        int proceed = sourceChooser.showDialog(MainFrame.this,
                AppContext.APP.messages.getText("MapsToolFrame.buttonSelect.text"));
        if (proceed == JFileChooser.APPROVE_OPTION) {
            // sourceFile is set here first; setSourceFile may reset it to null if the file fails
            // its checks.
            sourceFile = sourceChooser.getSelectedFile();
            setSourceFile(sourceFile);
        }
    }

    /**
     * Validates a chosen source and starts reading it. A path with "!", a missing file or a
     * directory clears the source field and sourceFile; otherwise the controls lock and a
     * DiscReadTask runs.
     */
    private void setSourceFile(File file) {
        if (file.exists() && !file.isDirectory()) {
            String path = file.getPath();
            // Paths containing "!" are rejected before any task runs, and the source field and
            // file are cleared.
            if (path.contains("!")) {
                JOptionPane.showMessageDialog(MainFrame.this,
                        AppContext.APP.messages.getText("MapsToolFrame.err.invalidCharacter"),
                        AppConstants.shortName,
                        JOptionPane.ERROR_MESSAGE,
                        AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
                sourceField.setText(null);
                sourceFile = null;
            } else {
                log.log(Level.CONFIG, "Selected maps image: {0}", file.getPath());
                // Build stays disabled until the read finishes; mapsImageLoaded enables it again.
                setControlsEnabled(false);
                buildButton.setEnabled(false);
                buildItem.setEnabled(false);
                if (file.getPath() != null) {
                    // Paths over 100 characters are shortened in the middle: a 150-character path
                    // shows its first 49 characters, "...", and its last 48, 100 in total.
                    sourceField.setText(StringUtils.abbreviateMiddle(
                            file.getPath(), "...", 100));
                }
                sourceChooser.setSelectedFile(file);
                sourceFile = file;
                // Preferences are saved only when the file is new to the recent list, so picking a
                // known file again does not reorder or rewrite it.
                if (!AppContext.APP.prefs.recentSources.contains(file)) {
                    AppContext.APP.prefs.recentSources.add(file);
                    AppContext.APP.prefs.savePreferences();
                }
                // The source drop-down is rebuilt so the new file appears in it.
                sourceButton.putClientProperty("dropDownMenu", buildSourceMenu());
                // The overall bar spins without text while the image is read, since no percentage
                // is shown for this task.
                overallProgressBar.setIndeterminate(true);
                overallProgressBar.setStringPainted(false);
                overallProgressBar.setValue(0);
                logTextPane.setText(null);
                // Started with execute directly rather than startTask, with no view and no
                // property listener, so progress bars are not reset to 0..100 and propertyChange
                // gets no events from this task.
                currentTask = new DiscReadTask(file);
                currentTask.listener = this;
                currentTask.taskName = "Load Maps Image";
                currentTask.execute();
            }
        } else {
            JOptionPane.showMessageDialog(MainFrame.this,
                    AppContext.APP.messages.getText("MapsToolFrame.err.invalidMapsIsoFile"),
                    AppConstants.shortName,
                    JOptionPane.WARNING_MESSAGE,
                    AppContext.APP.uiResources.getMessageIcon(JOptionPane.WARNING_MESSAGE));
            sourceField.setText(null);
            sourceFile = null;
        }
    }

    /**
     * Shows a wait dialog while FetchMapsTask fills the list of available maps, then lets the user
     * pick from them in DownloadDialog. An empty result, or an empty selection, ends the method
     * without starting anything.
     */
    private void downloadMaps(Region region) {
        // maps is handed to FetchMapsTask to fill and is read only after waitDialog.setVisible
        // returns.
        ArrayList maps = new ArrayList<>();
        WaitDialog waitDialog = new WaitDialog(this, null,
                AppContext.APP.messages.getText("DownloadDialog.msg.checkingForAvailableMaps"));
        waitDialog.task = new FetchMapsTask(region, maps, waitDialog, this);
        waitDialog.setVisible(true);
        if (maps.size() > 0) {
            DownloadDialog dialog = new DownloadDialog(this, region, maps);
            dialog.setVisible(true);
            List selected = dialog.selected;
            // A non-empty selection locks the UI into the same "stop" state a build uses, so the
            // build control cancels the download.
            if (selected.size() > 0) {
                buildButton.setActionCommand("stop");
                buildButton.setText(AppContext.APP.messages.getText("MapsToolFrame.buttonBuild.text2"));
                buildItem.setActionCommand("stop");
                buildItem.setText(AppContext.APP.messages.getText("MapsToolFrame.menuItemBuild.text2"));
                // Tab 0 gets its second title for the duration of the download; downloadFinished
                // restores it.
                tabbedPane.setTitleAt(0,
                        AppContext.APP.messages.getText(
                                "MapsToolFrame.tabPaneSdCard.TabConstraints.tabTitle2"));
                // The download goes to the folder picked in DownloadDialog, not to destFile, and
                // mapInfo is not used.
                File destinationDir = dialog.downloadDir;
                currentTask = new FileDownloadTask(destinationDir, selected);
                currentTask.addPropertyChangeListener(this);
                currentTask.listener = this;
                currentTask.view = new LogOutput(logTextPane);
                currentTask.taskName = "Download";
                startTask();
            }
        }
    }

    /**
     * Opens the destination chooser next to the most recent destination that still exists and is
     * not a regular file; otherwise the chooser gets null and uses its default directory.
     */
    final void chooseDestination() {
        File selected = null;
        if (!AppContext.APP.prefs.recentDestinations.isEmpty()) {
            selected = AppContext.APP.prefs.recentDestinations.getLast();
            if (!selected.exists() || selected.isFile()) {
                selected = null;
            }
        }
        if (selected != null && selected.getParentFile() != null) {
            destChooser.setCurrentDirectory(selected.getParentFile());
        } else {
            destChooser.setCurrentDirectory(selected);
        }
        // Directories only; the accept-all filter stays on.
        destChooser.setAcceptAllFileFilterUsed(true);
        destChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        destChooser.setDialogTitle(AppContext.APP.messages.getText("MapsToolFrame.selectDestinationDialog.title"));
        int proceed = destChooser.showDialog(this,
                AppContext.APP.messages.getText("MapsToolFrame.buttonSelect.text"));
        if (proceed == JFileChooser.APPROVE_OPTION) {
            File destinationDir = destChooser.getSelectedFile();
            setDestinationFile(destinationDir);
        }
    }

    /**
     * Accepts only an existing directory whose path has no "!". On success it stores the folder,
     * records it in the recent list and rebuilds the destination drop-down; on failure it clears
     * the field, chooser selection and destFile.
     */
    private void setDestinationFile(File file) {
        if (file.exists() && file.isDirectory()) {
            String path = file.getPath();
            if (path.contains("!")) {
                JOptionPane.showMessageDialog(MainFrame.this,
                        AppContext.APP.messages.getText("MapsToolFrame.err.invalidCharacter"),
                        AppConstants.shortName,
                        JOptionPane.ERROR_MESSAGE,
                        AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
                destField.setText(null);
                destChooser.setSelectedFile(null);
                destFile = null;
            } else {
                // The chooser's directory is set to the folder and then, when there is one, to its
                // parent, so the next dialog opens one level above with the folder selected.
                destFile = file;
                if (file.getPath() != null) {
                    destField.setText(StringUtils.abbreviateMiddle(
                            file.getPath(), "...", 100));
                }
                destChooser.setCurrentDirectory(file);
                if (file.getParentFile() != null) {
                    destChooser.setCurrentDirectory(file.getParentFile());
                }
                destChooser.setSelectedFile(file);
                log.log(Level.CONFIG, "Selected destination {0}", file.getPath());
                // As with sources, preferences are saved only when the folder is new to the recent
                // list.
                if (!AppContext.APP.prefs.recentDestinations.contains(file)) {
                    AppContext.APP.prefs.recentDestinations.add(file);
                    AppContext.APP.prefs.savePreferences();
                }
                destButton.putClientProperty("dropDownMenu", buildDestinationMenu());
            }
        } else {
            JOptionPane.showMessageDialog(MainFrame.this,
                    AppContext.APP.messages.getText("MapsToolFrame.err.invalidDestinationFolder"),
                    AppConstants.shortName,
                    JOptionPane.WARNING_MESSAGE,
                    AppContext.APP.uiResources.getMessageIcon(JOptionPane.WARNING_MESSAGE));
            destField.setText(null);
            destChooser.setSelectedFile(null);
            destFile = null;
        }
    }

    /**
     * Toggles the source, destination, region, tutorials and update controls. Enabling also resets
     * the build controls to "start", clears progress from the title and zeroes both bars;
     * disabling leaves the build button alone so it can still be used to cancel.
     */
    final void setControlsEnabled(boolean enabled) {
        sourceButton.setEnabled(enabled);
        destButton.setEnabled(enabled);
        sourceItem.setEnabled(enabled);
        destinationItem.setEnabled(enabled);
        westernEuropeItem.setEnabled(enabled);
        easternEuropeItem.setEnabled(enabled);
        northAmericaItem.setEnabled(enabled);
        australiaItem.setEnabled(enabled);
        tutorialsItem.setEnabled(enabled);
        checkUpdateItem.setEnabled(enabled);
        if (enabled) {
            buildButton.setText(AppContext.APP.messages.getText("MapsToolFrame.buttonBuild.text"));
            buildButton.setActionCommand("start");
            buildItem.setText(AppContext.APP.messages.getText("MapsToolFrame.menuItemBuild.text"));
            buildItem.setActionCommand("start");
            setProgressTitle(null);
            currentProgressBar.setIndeterminate(false);
            currentProgressBar.setStringPainted(false);
            currentProgressBar.setValue(0);
            // A maximum of 0 leaves the bars empty until startTask sets a range of 0..100 again.
            currentProgressBar.setMaximum(0);
            overallProgressBar.setStringPainted(false);
            overallProgressBar.setIndeterminate(false);
            overallProgressBar.setValue(0);
            overallProgressBar.setMaximum(0);
        }
    }

    /**
     * Requires currentTask to be set; locks the controls, clears the log, shows tab 0, sets both
     * bars to 0..100 with percentage text, then runs the task.
     */
    private void startTask() {
        setControlsEnabled(false);
        // ALWAYS_UPDATE moves the caret on every document change, including changes made off the
        // event thread, so the log keeps scrolling to new output.
        DefaultCaret caret = (DefaultCaret) logTextPane.getCaret();
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        logTextPane.setText(null);
        tabbedPane.setSelectedIndex(0);
        overallProgressBar.setValue(0);
        overallProgressBar.setMaximum(100);
        overallProgressBar.setStringPainted(true);
        overallProgressBar.setIndeterminate(false);
        currentProgressBar.setValue(0);
        currentProgressBar.setMaximum(100);
        currentProgressBar.setStringPainted(true);
        currentProgressBar.setIndeterminate(false);
        currentTask.execute();
    }

    /**
     * Asks whether to cancel, with a download-specific message for a FileDownloadTask. Yes cancels
     * currentTask when there is one; the return value is true for Yes even when no task exists.
     */
    private boolean confirmCancelTask() {
        String msg = AppContext.APP.messages.getText("MapsToolFrame.msg.confirmBuildCancel");
        if (currentTask instanceof FileDownloadTask) {
            msg = AppContext.APP.messages.getText("DownloadDialog.msg.confirmDownloadCancel");
        }
        int result = AppContext.APP.dialogHelper.showDialog(MainFrame.this, msg, AppConstants.shortName);
        if (result == JOptionPane.YES_OPTION && currentTask != null) {
            currentTask.cancel(true);
            log.log(Level.WARNING, "User aborted operation");
        }
        return result == JOptionPane.YES_OPTION;
    }

    /**
     * On Mac the text becomes the dock icon badge and null removes it; elsewhere it is appended to
     * the window title as "title - text", and null restores the plain title.
     */
    private void setProgressTitle(String text) {
        if (isMac) {
            macApplication.setDockIconBadge(text);
        } else {
            if (text != null) {
                setTitle(AppContext.APP.messages.getText("MapsToolFrame.title") + " - " + text);
            } else {
                setTitle(AppContext.APP.messages.getText("MapsToolFrame.title"));
            }
        }
    }

    /**
     * Called when a task starts; only logs the task name and running flag.
     */
    @Override
    public final void addListener(BaseTask task) {
        log.log(Level.CONFIG, "Task {0} started: {1}",
                new Object[]{task.taskName, task.running});
    }

    /**
     * Only the first chunk is read; a number becomes the current bar's value and anything else is
     * ignored.
     */
    @Override
    public final void publish(Object... chunks) {
        Object val = chunks[0];
        if (val instanceof Number) {
            currentProgressBar.setValue((Integer) val);
        }
    }

    /**
     * Called when a task ends; completion work is queued on the event thread through
     * TaskCompletionHandler rather than done in this call.
     */
    @Override
    public final void removeListener(BaseTask task) {
        log.log(Level.CONFIG, "Task {0} done: {1}",
                new Object[]{task.taskName, task.isDone()});
        SwingUtilities.invokeLater(new TaskCompletionHandler(this, task));
    }

    /**
     * Mirrors the task's "progress" property, 0 to 100, on the overall bar and, while the window
     * is minimised or inactive, in the title or dock badge.
     */
    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        if ("progress".equals(event.getPropertyName())) {
            int progress = (Integer) event.getNewValue();
            overallProgressBar.setValue(progress);
            String text = progress + "%";
            // The Turkish locale puts the percent sign first: progress 42 reads "% 42" instead of
            // "42%".
            if (Locale.getDefault().equals(LocaleUtils.toLocale("tr_TR"))) {
                text = "% " + progress;
            }
            // Shown only for values strictly between 0 and 100; at 0 or 100, or once the window is
            // active again, the title is reset.
            boolean show = (getExtendedState() == Frame.ICONIFIED
                    || !isActive()) && progress > 0 && progress < 100;
            if (show) {
                setProgressTitle(text);
            } else {
                setProgressTitle(null);
            }
        }
    }

    /**
     * The static methods below take the frame explicitly and forward to it, so package classes can
     * reach private behaviour without holding a MainFrame method reference.
     */
    static void helpButtonPressed() {
        AppContext.APP.dialogHelper.showHelp();
    }

    /**
     * The build button and build menu item share toggleBuild; the action command on the event
     * decides what happens.
     */
    static void buildButtonPressed(MainFrame frame, ActionEvent event) {
        frame.toggleBuild(event);
    }

    static void buildItemSelected(MainFrame frame, ActionEvent event) {
        frame.toggleBuild(event);
    }

    /**
     * The four fixed region entries each call downloadMaps with their own Region constant;
     * regionSelected does the same for any Region.
     */
    static void westernEuropeSelected(MainFrame frame) {
        frame.downloadMaps(Region.EU);
    }

    static void easternEuropeSelected(MainFrame frame) {
        frame.downloadMaps(Region.EEU);
    }

    static void northAmericaSelected(MainFrame frame) {
        frame.downloadMaps(Region.NA);
    }

    static void australiaSelected(MainFrame frame) {
        frame.downloadMaps(Region.AUNZ);
    }

    /** Rebuilds the window menu with one checkable entry per visible frame. */
    static void windowMenuSelected(MainFrame owner) {
        // Cleared first so reopening the menu does not stack duplicate entries; hidden frames are
        // skipped and the active one is shown checked.
        owner.windowMenu.removeAll();
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible()) {
                FrameToFrontAction action = new FrameToFrontAction(frame.getTitle());
                // The frame is stored under the "frame" key, where FrameToFrontAction can find it.
                action.putValue("frame", frame);
                JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
                item.setSelected(frame.isActive());
                owner.windowMenu.add(item);
            }
        }
    }

    static void projectHelpSelected() {
        AppContext.APP.dialogHelper.showHelp();
    }

    static void tutorialsSelected(MainFrame frame) {
        AppContext.APP.dialogHelper.showTutorials(frame);
    }

    /**
     * A malformed project URL is only logged at SEVERE and nothing opens.
     */
    static void projectWebsiteSelected() {
        try {
            AppContext.APP.dialogHelper.openUrl(new URL(HttpConfig.APP_URL));
        } catch (MalformedURLException ex) {
            DialogHelper.logger.log(Level.SEVERE, "Invalid URL " + HttpConfig.APP_URL, ex);
        }
    }

    static void feedbackSelected() {
        String body = null;
        String topic = "feedback";
        try {
            // The subject is the full name, version and "feedback" joined by spaces, URL-encoded
            // before it goes into the mailto link.
            String subject = AppConstants.fullName + " " + AppConstants.version + " " + topic;
            String encodedSubject = AppUtils.urlEncode(subject);
            String mailto = "mailto:" + HttpConfig.SUPPORT_EMAIL + "?subject=" + encodedSubject;
            if (body != null) {
                String encodedBody = AppUtils.urlEncode(body);
                mailto = mailto + "&body=" + encodedBody;
            }
            URL url = new URL(mailto);
            // The mail link is opened later on the event thread by OpenUrlTask.
            SwingUtilities.invokeLater(new OpenUrlTask(url));
        } catch (MalformedURLException ex) {
            DialogHelper.logger.log(Level.WARNING, "Invalid email URL", ex);
        }
    }

    /**
     * Opens the log file at AppConstants.logFile through DialogHelper.
     */
    static void showLogsSelected() {
        AppContext.APP.dialogHelper.openFile(new File(AppConstants.logFile));
    }

    /**
     * false is passed as alwaysShow to checkForUpdate.
     */
    static void checkForUpdateSelected(MainFrame frame) {
        frame.checkForUpdate(false);
    }

    /**
     * A destination change refreshes the disk-space label with lazy set to false, while the
     * end-of-task handlers pass true.
     */
    static void destinationChanged(MainFrame frame) {
        frame.updateRightInfo(false);
    }

    /**
     * Recent entries go through the same checks as a chooser pick, so a file deleted since being
     * listed is rejected there.
     */
    static void recentSourceSelected(MainFrame frame, File file) {
        frame.setSourceFile(file);
    }

    static void regionSelected(MainFrame frame, Region region) {
        frame.downloadMaps(region);
    }

    static void recentDestinationSelected(MainFrame frame, File file) {
        frame.setDestinationFile(file);
    }

    /** Shows the details of a loaded maps image, or resets the source when it is not valid. */
    static void mapsImageLoaded(MainFrame frame, DiscReadTask task) {
        // mapInfo is replaced whether or not the read succeeded, and controls and build are
        // enabled again in both cases.
        frame.mapInfo = task.info;
        String name = frame.sourceFile.getName();
        String parent = frame.sourceFile.getParent();
        frame.overallProgressBar.setIndeterminate(false);
        frame.overallProgressBar.setValue(0);
        frame.setControlsEnabled(true);
        frame.buildButton.setEnabled(true);
        frame.buildItem.setEnabled(true);
        // On success the left label shows the title, the middle label shows the size with a name
        // and parent-folder tooltip, and the picture, language list and table are filled before
        // tab 1 is shown and selected.
        if (task.succeeded) {
            String size = AppUtils.formatSize(frame.mapInfo.size);
            String version = frame.mapInfo.title;
            frame.labelAt(InfoLabelPosition.LEFT).setForeground(null);
            frame.labelAt(InfoLabelPosition.LEFT).setText(AppUtils.wrapHtml(version));
            frame.labelAt(InfoLabelPosition.LEFT).setIcon(AppContext.APP.uiResources.loadIcon("vw.png"));
            frame.labelAt(InfoLabelPosition.MIDDLE).setText(size);
            frame.labelAt(InfoLabelPosition.MIDDLE).setIcon(AppContext.APP.uiResources.getFileIcon());
            frame.labelAt(InfoLabelPosition.MIDDLE).setToolTipText(AppUtils.wrapHtml(
                    AppUtils.bold(name, false) + "<br/>" + parent));
            log.log(Level.CONFIG, "ISO Size is: {0}", size);
            // The region picture is looked up by regionCode. The -1, -1 arguments are passed as
            // they stand to loadIcon.
            frame.mapImageLabel.setIcon(AppContext.APP.appUtils.loadIcon(
                    "com/velbenex/mapstool/img/maps/" + frame.mapInfo.region + ".png", -1, -1));
            // Languages are numbered from 1 with two digits: the third becomes "03. " followed by
            // its full country name in the preferred locale. Without languages the list keeps
            // whatever it held before.
            if (frame.mapInfo.languages != null && frame.mapInfo.languages.size() > 0) {
                int count = frame.mapInfo.languages.size();
                List<LanguageItem> items = new ArrayList<>(count);
                int index = 0;
                for (LocaleItem country : (List<LocaleItem>) frame.mapInfo.languages) {
                    LanguageItem item = LanguageItem.create(country, LocaleNameType.COUNTRY_FULL,
                            AppContext.APP.prefs.locale, false);
                    item.label = String.format("%02d", index + 1) + ". " + item.label;
                    items.add(item);
                    index++;
                }
                frame.mapsList.setListData(items.toArray(new LanguageItem[items.size()]));
            }
            // The table model comes from MapDescriptors for this image; the header is dropped and
            // column 0 gets ButtonColorCellRenderer.
            frame.mapsTable.setModel(MapDescriptors.getInstance().toTableModel(frame.mapInfo));
            frame.mapsTable.setTableHeader(null);
            frame.mapsTable.getColumnModel().getColumn(0).setCellRenderer(new ButtonColorCellRenderer());
            frame.setMapsTabVisible(true, null);
            frame.tabbedPane.setSelectedIndex(1);
            return;
        }
        // On failure the message names the file, and every source-derived display is cleared
        // before the error dialog; the right label, which belongs to the destination, is left as
        // is.
        String message = AppContext.APP.messages.getFormattedText("MapsToolFrame.err.invalidMaps", name);
        frame.mapInfo.properties = null;
        frame.setMapsTabVisible(false, null);
        frame.labelAt(InfoLabelPosition.LEFT).setText(null);
        frame.labelAt(InfoLabelPosition.LEFT).setIcon(null);
        frame.labelAt(InfoLabelPosition.LEFT).setToolTipText(null);
        frame.labelAt(InfoLabelPosition.MIDDLE).setText(null);
        frame.labelAt(InfoLabelPosition.MIDDLE).setIcon(null);
        frame.labelAt(InfoLabelPosition.MIDDLE).setToolTipText(null);
        frame.mapImageLabel.setIcon(null);
        // JTable.removeAll removes child components of the table; the model from a previous
        // success is not replaced here.
        frame.mapsTable.removeAll();
        frame.mapsList.setListData(new LanguageItem[0]);
        // The source field, chooser selection and sourceFile are all cleared, so toggleBuild
        // rejects a build until a new source is picked.
        frame.sourceField.setText(null);
        frame.sourceChooser.setSelectedFile(null);
        frame.sourceFile = null;
        JOptionPane.showMessageDialog(frame, message, AppConstants.shortName,
                JOptionPane.ERROR_MESSAGE,
                AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
    }

    /**
     * Unlocks the controls, restores tab 0's title and refreshes disk space, then reports either
     * cancellation or success with a button that opens task.target.
     */
    static void downloadFinished(MainFrame frame, FileDownloadTask task) {
        frame.setControlsEnabled(true);
        frame.tabbedPane.setTitleAt(0,
                AppContext.APP.messages.getText("MapsToolFrame.tabPaneSdCard.TabConstraints.tabTitle"));
        frame.updateRightInfo(true);
        String message = AppContext.APP.messages.getFormattedText("DownloadDialog.msg.downloadComplete",
                task.target.getAbsolutePath());
        // Any unsuccessful end, cancelled or failed, shows the cancelled message.
        if (!task.succeeded) {
            JOptionPane.showMessageDialog(frame,
                    AppContext.APP.messages.getText("DownloadDialog.err.downloadCanceled"),
                    AppConstants.shortName,
                    JOptionPane.ERROR_MESSAGE,
                    AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
            return;
        }
        DialogHelper.showOptionDialog(frame, message, AppConstants.shortName,
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
                new Object[]{AppContext.APP.dialogHelper.createOpenFolderButton(task.target, true)});
    }

    /**
     * Unlocks the controls and refreshes disk space; the completion message naming destFile is
     * built before the success check, and on failure the cancelled message is shown instead.
     */
    static void buildFinished(MainFrame frame, BaseTask task) {
        frame.setControlsEnabled(true);
        String message = AppContext.APP.messages.getFormattedText("MapsToolFrame.msg.buildComplete",
                frame.destFile.getAbsolutePath());
        frame.updateRightInfo(true);
        if (!task.succeeded) {
            JOptionPane.showMessageDialog(frame,
                    AppContext.APP.messages.getText("MapsToolFrame.err.buildCanceled"),
                    AppConstants.shortName,
                    JOptionPane.ERROR_MESSAGE,
                    AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
            return;
        }
        String title = AppConstants.shortName;
        // The success dialog offers three buttons in order: open the destination folder, open
        // help, open tutorials.
        Object[] options = new Object[3];
        options[0] = AppContext.APP.dialogHelper.createOpenFolderButton(frame.destFile, true);
        JButton helpButton = new JButton(AppContext.APP.messages.getText("MapsToolFrame.menuItemProjectHelp.text"));
        // The help and tutorials buttons each get a listener holding the dialog helper, the flag
        // true and the button itself; the tutorials listener also gets the frame.
        helpButton.addActionListener(new OpenHelpListener(AppContext.APP.dialogHelper, true, helpButton));
        options[1] = helpButton;
        JButton tutorialsButton = new JButton(AppContext.APP.messages.getText("MapsToolFrame.menuItemTutorials.text"));
        tutorialsButton.addActionListener(new OpenTutorialsListener(AppContext.APP.dialogHelper, true, tutorialsButton, frame));
        options[2] = tutorialsButton;
        DialogHelper.showOptionDialog(frame, message, title,
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, options);
    }

}
