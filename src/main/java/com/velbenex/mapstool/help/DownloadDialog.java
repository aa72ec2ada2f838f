/*
 * Shows a modal dialog that lists a region's remote map downloads, with one tab per file
 * selection. In each tab the user picks either several files to save into a local folder or a
 * single link to open. The constructor lays out the fixed parts: tabs, path field, disclaimer
 * label, buttons and status line. buildTabs then fills one tab per item with an HTML info pane and
 * a table. Listener objects route events to the static methods below, which share state through
 * the package-visible fields selected, link, downloadDir, pathField, downloadButton and
 * statusLabel. tabChanged writes the current tab's name into the download button's action command,
 * and download branches on that value.
 */
package com.velbenex.mapstool.help;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang.StringUtils;

import com.velbenex.mapstool.download2.MapDownloader;
import com.velbenex.mapstool.download2.RemoteFile;
import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.common.DialogHelper;
import com.velbenex.mapstool.common.UiResources;
import com.velbenex.mapstool.descriptor.ReadOnlyTableModel;
import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.prefs.BundleLoader;
import com.velbenex.mapstool.prefs.FileSelection;

public final class DownloadDialog extends JDialog {
    /**
     * The FileSelection list passed in, one tab per element in list order; tableSelectionChanged
     * also searches it to map a selected row's name back to its RemoteFile.
     */
    final List items;
    /**
     * RemoteFile objects chosen in a FILES tab; rebuilt on every settled selection change and
     * emptied on switching to a LINKS tab, on Cancel and on close, but kept when the download is
     * confirmed.
     */
    final List selected;
    private final Region region;
    /**
     * URL of the selected row in a LINKS table, or null when no row is selected; also reset on
     * switching to a FILES tab, on Cancel and on close.
     */
    URL link;
    /**
     * Target folder shown in pathField; set in buildTabs and replaced afterwards only by a chosen
     * directory that exists.
     */
    File downloadDir;
    JButton selectLocationButton;
    private JButton cancelButton;
    JButton downloadButton;
    private Box.Filler westFiller;
    private Box.Filler eastFiller;
    private JLabel disclaimerLabel;
    JLabel statusLabel;
    private JPanel bottomPanel;
    private JPanel buttonPanel;
    private JPanel centerPanel;
    private JPanel statusPanel;
    private JPanel pathPanel;
    private JTabbedPane tabbedPane;
    /**
     * Read-only; its text is refreshed from downloadDir when a FILES tab is shown and after a
     * folder is chosen.
     */
    JTextField pathField;

    /**
     * Builds the fixed layout first and calls buildTabs last, because buildTabs uses region, items
     * and the already created pathField, buttonPanel, disclaimerLabel and downloadButton.
     */
    public DownloadDialog(final JFrame parentFrame, final Region region, final List items) {
        super(parentFrame, true);

        this.region = region;
        this.items = items;
        this.selected = new ArrayList<>();

        this.centerPanel = new JPanel();
        this.tabbedPane = new JTabbedPane();
        this.bottomPanel = new JPanel();
        this.pathPanel = new JPanel();
        // 5 px of preferred padding on each side of the path field; BorderLayout gives WEST and
        // EAST parts their preferred width, so the 32767 maximum does not widen them.
        this.westFiller = new Box.Filler(new Dimension(0, 0), new Dimension(5, 0), new Dimension(32767, 0));
        this.pathField = new JTextField();
        this.eastFiller = new Box.Filler(new Dimension(0, 0), new Dimension(5, 0), new Dimension(32767, 0));
        this.buttonPanel = new JPanel();
        this.disclaimerLabel = new JLabel();
        this.downloadButton = new JButton();
        this.cancelButton = new JButton();
        this.statusPanel = new JPanel();
        this.statusLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The title comes from a resource bundle for the default locale; buildTabs later appends
        // the region in parentheses.
        setTitle(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("DownloadDialog.title")); // NOI18N
        setMinimumSize(new Dimension(600, 500));
        setModal(true);
        setResizable(false);
        // Window events go to DownloadWindowListener, which holds this dialog.
        addWindowListener(new DownloadWindowListener(this));

        centerPanel.setLayout(new BorderLayout());

        tabbedPane.addChangeListener(new DownloadTabListener(this));
        centerPanel.add(tabbedPane, BorderLayout.CENTER);

        getContentPane().add(centerPanel, BorderLayout.CENTER);

        bottomPanel.setLayout(new BorderLayout());

        pathPanel.setLayout(new BorderLayout(1, 0));
        pathPanel.add(westFiller, BorderLayout.WEST);

        pathField.setEditable(false);
        pathPanel.add(pathField, BorderLayout.CENTER);
        pathPanel.add(eastFiller, BorderLayout.EAST);

        bottomPanel.add(pathPanel, BorderLayout.NORTH);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        disclaimerLabel.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("DownloadDialog.labelDisclaimer.text")); // NOI18N
        disclaimerLabel.addMouseListener(new DownloadDisclaimerListener(this));
        buttonPanel.add(disclaimerLabel);

        downloadButton.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("DownloadDialog.buttonDownload.text")); // NOI18N
        downloadButton.addActionListener(new DownloadButtonListener(this));
        buttonPanel.add(downloadButton);

        cancelButton.setText(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("DownloadDialog.buttonCancel.text")); // NOI18N
        cancelButton.addActionListener(new CancelDownloadListener(this));
        buttonPanel.add(cancelButton);

        bottomPanel.add(buttonPanel, BorderLayout.CENTER);

        statusPanel.setLayout(new BorderLayout());

        statusLabel.setBackground(UIManager.getDefaults().getColor("TextField.background"));
        statusLabel.setText("Status");
        // The fixed 39x15 sizes set the height, but the label sits in BorderLayout.CENTER and
        // still stretches across the panel's full width.
        statusLabel.setMaximumSize(new Dimension(39, 15));
        statusLabel.setMinimumSize(new Dimension(39, 15));
        statusLabel.setOpaque(true);
        statusLabel.setPreferredSize(new Dimension(39, 15));
        statusLabel.addPropertyChangeListener(new StatusTextListener(this));
        statusPanel.add(statusLabel, BorderLayout.CENTER);

        bottomPanel.add(statusPanel, BorderLayout.SOUTH);

        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        // The window is packed and centred on screen before buildTabs adds any tab, and no later
        // pack follows, so the tabs are laid out inside the size fixed here and the 600x500
        // minimum.
        pack();

        setLocationRelativeTo(null);

        buildTabs();
    }

    /**
     * Adds one tab per FileSelection, inserted at index i and titled i+1, so the first item
     * becomes tab "1". The tab panel is named "LINKS" or "FILES" and the table "LINK_i" or
     * "FILE_i", for example "FILE_0"; tabChanged and tableSelectionChanged branch on these names.
     */
    private void buildTabs() {
        this.setIconImages(AppContext.APP.uiResources.getWindowIcons());
        // For example, a bundle title T and region R give the title "T (R)".
        this.setTitle(this.getTitle() + " (" + this.region.toString() + ")");

        this.selectLocationButton = new JButton();
        this.selectLocationButton.setIcon(AppContext.APP.uiResources.getFolderIcon());
        this.selectLocationButton.setToolTipText(AppContext.APP.messages.getText("DownloadDialog.buttonSelectDownloadLocation.tooltip"));
        this.selectLocationButton.addActionListener(new DownloadLocationListener(this));
        DialogHelper.addFieldLabel(this.pathField, AppContext.APP.messages.getText("DownloadDialog.textFieldDownloadLocation.tag"), this.selectLocationButton);

        // This local shadows the field, which is assigned only after each candidate folder passes
        // the checks.
        File downloadDir = new File(AppConstants.userHome, "Downloads");
        // Prefers the user's Downloads folder and falls back to the home folder; each is used only
        // if it exists, is a directory and is writable. Failing both, the home folder is shown, for
        // the user to choose another.
        this.downloadDir = (downloadDir.exists() && downloadDir.isDirectory() && AppUtils.isWritableDirectory(downloadDir)) ? downloadDir : null;
        if (this.downloadDir == null) {
            downloadDir = new File(AppConstants.userHome);
            this.downloadDir = (downloadDir.exists() && downloadDir.isDirectory() && AppUtils.isWritableDirectory(downloadDir)) ? downloadDir : null;
        }
        if (this.downloadDir == null) {
            this.downloadDir = new File(AppConstants.userHome);
        }

        AppContext.APP.dialogHelper.setupPlainLabel(this.disclaimerLabel);

        int i = 0;
        // The icon is loaded once before the loop and switched to the link image when an item is a
        // link.
        ImageIcon icon = AppContext.APP.uiResources.loadSmallIcon("download.png");
        for (Iterator it = this.items.iterator(); it.hasNext(); ) {
            FileSelection fileSelection = (FileSelection) it.next();

            if (fileSelection.remoteMap.isLink)
                icon = AppContext.APP.uiResources.loadSmallIcon("link.png");

            final JPanel filePanel = new JPanel(new BorderLayout());
            filePanel.setName(fileSelection.remoteMap.isLink ? "LINKS" : "FILES");

            JEditorPane infoPane = new JEditorPane();
            AppContext.APP.dialogHelper.configureHtmlPane(infoPane);

            // Builds HTML lines joined by <br/>: name and version, description, type/size/parts,
            // password/expiry, source URL and update date.
            StringBuilder info = new StringBuilder();
            info.append(AppContext.APP.messages.getPlainText("DownloadDialog.fileHeader.name", fileSelection.remoteMap.name)).append(", ");
            info.append(AppContext.APP.messages.getPlainText("DownloadDialog.fileHeader.version", fileSelection.remoteMap.version)).append("<br/>");
            info.append(AppContext.APP.messages.getPlainText("DownloadDialog.fileHeader.description", fileSelection.remoteMap.description)).append("<br/>");
            // A size of zero or less is shown as "-" and is not formatted.
            String fileSize = "-";
            if (fileSelection.remoteMap.size > 0)
                fileSize = AppUtils.formatSize(fileSelection.remoteMap.size);
            info.append(AppContext.APP.messages.getPlainText("DownloadDialog.fileHeader.other", fileSelection.remoteMap.type, fileSize, fileSelection.remoteMap.parts)).append("<br/>");
            // Both values start as the text stored under OptionPane.noButtonText2; hitsEULA
            // becomes the yes text in red when the map is expired.
            String hitsInfo, hitsEULA = AppContext.APP.messages.getText("OptionPane.noButtonText2");
            if (StringUtils.isEmpty(fileSelection.remoteMap.password)) {
                hitsInfo = AppContext.APP.messages.getText("OptionPane.noButtonText2");
            } else {
                // the value is masked and only shown as the link's tooltip
                hitsInfo = "<a href=\"#\" title=\"" + fileSelection.remoteMap.password + "\">[**********]</a>";
            }
            if (fileSelection.remoteMap.expired) {
                hitsEULA = AppContext.APP.messages.getText("OptionPane.yesButtonText2");
                hitsEULA = AppUtils.colored(hitsEULA, "red", false);
            }
            info.append(AppContext.APP.messages.getPlainText("DownloadDialog.fileHeader.other2", hitsInfo, hitsEULA)).append("<br/>");
            info.append(AppContext.APP.messages.getPlainText("DownloadDialog.fileHeader.source", fileSelection.remoteMap.url)).append("<br/>");
            info.append(AppContext.APP.messages.getPlainText("DownloadDialog.fileHeader.updatedDate", fileSelection.remoteMap.updated)).append("<br/>");

            // The whole block is wrapped by AppUtils.colored in black before it is set on the
            // pane.
            DialogHelper.setHtmlText(infoPane, AppUtils.colored(info.toString(), "black", true), false);
            infoPane.setBackground(UiResources.whiteColor);

            filePanel.add(new JScrollPane(infoPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.NORTH);

            // File tables have six columns: ID, #, name, size, type, status. Link tables have
            // four: ID, #, link, status. In both, column 0 holds tableId, column 1 a 1-based row
            // number, and column 2 the value that tableSelectionChanged reads.
            Object[] columns = {"ID", "#", AppContext.APP.messages.getText("DownloadDialog.columnName.text"), AppContext.APP.messages.getText("DownloadDialog.columnSize.text"), AppContext.APP.messages.getText("DownloadDialog.columnType.text"), AppContext.APP.messages.getText("DownloadDialog.columnStatus.text")};
            if (fileSelection.remoteMap.isLink)
                columns = new Object[]{"ID", "#", AppContext.APP.messages.getText("DownloadDialog.columnLink.text"), AppContext.APP.messages.getText("DownloadDialog.columnStatus.text")};
            ReadOnlyTableModel readOnlyTableModel = new ReadOnlyTableModel(columns);
            String tableId = "FILE";
            if (fileSelection.remoteMap.isLink)
                tableId = "LINK";
            addRows(readOnlyTableModel, fileSelection.files, fileSelection.remoteMap.isLink, tableId);

            JTable jTable = new JTable(readOnlyTableModel);
            jTable.setName(tableId + "_" + i);
            jTable.setSelectionMode(fileSelection.remoteMap.isLink ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            jTable.getSelectionModel().addListSelectionListener(new TableSelectionListener(this, jTable));
            // The ID column is hidden by giving it zero width; its data stays in the model.
            jTable.getColumnModel().getColumn(0).setMinWidth(0);
            jTable.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTable.getColumnModel().getColumn(0).setMaxWidth(0);
            // The row-number column is pinned at 25 px.
            jTable.getColumnModel().getColumn(1).setMinWidth(25);
            jTable.getColumnModel().getColumn(1).setPreferredWidth(25);
            jTable.getColumnModel().getColumn(1).setMaxWidth(25);
            // k is the index of the last column, status: 5 for files, 3 for links. k-2 is then
            // column 3 (size) in a file table and column 1 (#) in a link table, and those cells
            // are right-aligned.
            int k = fileSelection.remoteMap.isLink ? 3 : 5;
            jTable.getColumnModel().getColumn(k).setMinWidth(115);
            jTable.getColumnModel().getColumn(k).setPreferredWidth(115);
            jTable.getColumnModel().getColumn(k).setMaxWidth(115);
            // Casts this table's header renderer to DefaultTableCellRenderer to centre the header
            // texts.
            DefaultTableCellRenderer cellRenderer = (DefaultTableCellRenderer) jTable.getTableHeader().getDefaultRenderer();
            cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
            DefaultTableCellRenderer statusRenderer = new DefaultTableCellRenderer();
            statusRenderer.setHorizontalAlignment(SwingConstants.CENTER);
            jTable.getColumnModel().getColumn(k).setCellRenderer(statusRenderer);
            DefaultTableCellRenderer nameRenderer = new DefaultTableCellRenderer();
            nameRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
            jTable.getColumnModel().getColumn(k - 2).setCellRenderer(nameRenderer);

            JScrollPane scrollPane = new JScrollPane(jTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setPreferredSize(new Dimension(600, 500));
            scrollPane.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiResources.darkRedColor));
            filePanel.add(scrollPane, BorderLayout.CENTER);

            // The post-increment inserts at index i and then advances i, so the tab title and the
            // table name's suffix differ by one.
            this.tabbedPane.insertTab((i + 1) + "", icon, filePanel, null, i++);
        }

        // Runs only after all tabs exist; Enter is bound with the download button and Escape with
        // a CancelDownloadAction.
        AppContext.APP.dialogHelper.reorderButtons(this.buttonPanel);
        AppContext.APP.dialogHelper.bindEnterAndEscape(this, this.downloadButton, new CancelDownloadAction(this));
    }

    /**
     * Adds one row per RemoteFile. The row number is getRowCount()+1 read before the add, so rows
     * are numbered 1, 2, 3 and so on. The status cell reads "status / message".
     */
    private static void addRows(final DefaultTableModel model, final List files, final boolean isLink, final String id) {
        for (final RemoteFile file : (List<RemoteFile>) files) {
            final String status = file.status + " / " + file.message;

            if (isLink) {
                // tableSelectionChanged casts column 2 of a link table to URL, so the file.url
                // stored here must be a URL object.
                model.addRow(new Object[]{id, model.getRowCount() + 1, file.url, status});
            } else {
                // Column 2 holds file.name, which tableSelectionChanged matches against
                // RemoteFile.name to find the selected file.
                model.addRow(new Object[]{id, model.getRowCount() + 1, file.name, AppUtils.formatSize(file.size), file.contentType, status});
            }
        }
    }

    /**
     * Returns the int result of dialogHelper.showOptionDialog, which download compares with the
     * JOptionPane option constants; the disclaimer button is passed as the only option object.
     */
    final int showConfirmDialog(final String msg) {
        final JButton disclaimerButton = new JButton(AppContext.APP.messages.getText("DownloadDialog.buttonDisclaimer.text"));
        disclaimerButton.addActionListener(new DisclaimerButtonListener(this));
        return AppContext.APP.dialogHelper.showOptionDialog(this, msg, AppConstants.shortName, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, new Object[]{disclaimerButton});
    }

    /**
     * Starts the chooser in downloadDir if it is still a directory, or else in the home folder,
     * and lists directories only. On approval an existing directory replaces downloadDir;
     * otherwise the old folder stays. In both cases pathField is rewritten. Cancelling the chooser
     * changes nothing.
     */
    static void selectDownloadLocation(final DownloadDialog dialog) {
        JFileChooser chooser = new JFileChooser();
        File currentDir = dialog.downloadDir;
        if (currentDir.exists() && currentDir.isDirectory()) {
            chooser.setCurrentDirectory(currentDir);
        } else {
            chooser.setCurrentDirectory(new File(AppConstants.userHome));
        }
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle(AppContext.APP.messages.getText("DownloadDialog.selectDownloadLocationDialog.title"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showDialog(dialog, AppContext.APP.messages.getText("DownloadDialog.buttonSelect.text")) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            if (selectedFile.exists() && selectedFile.isDirectory()) {
                dialog.downloadDir = selectedFile;
            } else {
                chooser.setSelectedFile(null);
            }
            dialog.pathField.setText(dialog.downloadDir.getAbsolutePath());
        }
    }

    static void tableSelectionChanged(final DownloadDialog dialog, final ListSelectionEvent event, final JTable table) {
        // Only settled events are handled; intermediate events, for example while dragging a
        // selection, are ignored.
        if (!event.getValueIsAdjusting()) {
            String name = table.getName();
            // LINK tables use single selection, so only one row's URL is read, from column 2.
            if (name.startsWith("LINK")) {
                int selectedRow = table.getSelectedRow();
                if (selectedRow != -1) {
                    dialog.link = (URL) table.getModel().getValueAt(selectedRow, 2);
                    dialog.statusLabel.setText(dialog.link.toString());
                } else {
                    dialog.statusLabel.setText(null);
                    dialog.link = null;
                }
                // The download button is enabled exactly when a link is chosen.
                dialog.downloadButton.setEnabled(dialog.link != null);
                return;
            }
            // Rebuilds selected from scratch out of all selected rows, so rows that are deselected
            // drop out.
            if (name.startsWith("FILE")) {
                if (!table.getSelectionModel().isSelectionEmpty()) {
                    dialog.selected.clear();
                    for (int row : table.getSelectedRows()) {
                        String fileName = (String) table.getModel().getValueAt(row, 2);
                        // look up the file by its name in all file selections
                        RemoteFile file = null;
                        // The first file with that name in any item wins, so equal names in
                        // different tabs resolve to the earlier tab's file.
                        for (FileSelection fileSelection : (List<FileSelection>) dialog.items) {
                            for (RemoteFile candidate : (List<RemoteFile>) fileSelection.files) {
                                if (candidate != null && !StringUtils.isEmpty(candidate.name) && candidate.name.equals(fileName)) {
                                    file = candidate;
                                    break;
                                }
                            }
                            if (file != null) {
                                break;
                            }
                        }
                        // Only files with a positive size that are not marked unavailable are
                        // accepted, and the contains check keeps a file from being listed twice
                        // when names repeat. The row of a file that was not accepted is deselected.
                        if (file != null && !dialog.selected.contains(file) && file.size > 0L && !file.expired) {
                            dialog.selected.add(file);
                        }
                        if (!dialog.selected.contains(file)) {
                            // Removing the row changes the table's selection model, which sends a
                            // further selection event and so a later run of this method with the
                            // smaller selection.
                            table.getSelectionModel().removeSelectionInterval(row, row);
                        }
                    }
                } else {
                    dialog.selected.clear();
                }
                dialog.downloadButton.setEnabled(dialog.selected.size() > 0);
                // The status reads the count, the files text and the formatted total; for example,
                // three files give "3 <files text>, <size>".
                long totalSize = MapDownloader.totalSize(dialog.selected);
                String size = AppUtils.formatSize(totalSize);
                if (dialog.selected.size() > 0) {
                    dialog.statusLabel.setText(dialog.selected.size() + " "
                            + AppContext.APP.messages.getText("DownloadDialog.files.text") + ", " + size);
                    return;
                }
                // Reached when nothing is selected, including when every selected row was rejected
                // above.
                dialog.statusLabel.setText(null);
            }
        }
    }

    /**
     * Clears both choices before disposing, so after a window close the dialog holds neither files
     * nor link.
     */
    static void closeDialog(final DownloadDialog dialog) {
        dialog.selected.clear();
        dialog.link = null;
        dialog.dispose();
    }

    static void tabChanged(final DownloadDialog dialog, final ChangeEvent event) {
        // The selected panel's name, "LINKS" or "FILES" as set in buildTabs, becomes the download
        // button's action command for download to read.
        String name = ((JTabbedPane) event.getSource()).getSelectedComponent().getName();
        dialog.downloadButton.setActionCommand(name);
        // A links tab hides the folder controls and drops any file choice; the button enables only
        // when a link is already set.
        if (name.equals("LINKS")) {
            dialog.pathField.setVisible(false);
            dialog.selectLocationButton.setVisible(false);
            dialog.selected.clear();
            dialog.statusLabel.setText(null);
            dialog.downloadButton.setText(AppContext.APP.messages.getText("DownloadDialog.buttonDownload.text2"));
            dialog.downloadButton.setEnabled(dialog.link != null);
            return;
        }
        // A files tab shows the folder path and drops any link; the button enables only when files
        // are still selected.
        if (name.equals("FILES")) {
            dialog.pathField.setVisible(true);
            dialog.pathField.setText(dialog.downloadDir.getAbsolutePath());
            dialog.selectLocationButton.setVisible(true);
            dialog.link = null;
            dialog.statusLabel.setText(null);
            dialog.downloadButton.setText(AppContext.APP.messages.getText("DownloadDialog.buttonDownload.text"));
            dialog.downloadButton.setEnabled(dialog.selected.size() > 0);
        }
    }

    /**
     * Hands off to dialogHelper.showDisclaimer with this dialog.
     */
    static void openDisclaimer(final DownloadDialog dialog) {
        AppContext.APP.dialogHelper.showDisclaimer(dialog);
    }

    static void download(final DownloadDialog dialog) {
        // Any action command other than "FILES" takes the link branch below.
        if (dialog.downloadButton.getActionCommand().equals("FILES")) {
            // With nothing selected, an error message is shown and the dialog stays open.
            if (dialog.selected.size() > 0) {
                long totalSize = MapDownloader.totalSize(dialog.selected);
                int count = dialog.selected.size();
                String size = AppUtils.formatSize(totalSize);
                // Closing the confirmation or answering No keeps the dialog open, Yes accepts, and
                // Cancel clears every choice and closes.
                switch (dialog.showConfirmDialog(AppContext.APP.messages.getFormattedText("DownloadDialog.msg.confirmDownload",
                        Integer.valueOf(count), size, dialog.downloadDir.getPath()))) {
                    case JOptionPane.CLOSED_OPTION:
                    case JOptionPane.NO_OPTION:
                        return;
                    case JOptionPane.YES_OPTION:
                        dialog.dispose();
                        return;
                    case JOptionPane.CANCEL_OPTION:
                        dialog.selected.clear();
                        dialog.link = null;
                        dialog.dispose();
                        break;
                    default:
                        break;
                }
                return;
            }
            JOptionPane.showMessageDialog(dialog,
                    AppContext.APP.messages.getText("DownloadDialog.err.selectFile"),
                    AppConstants.shortName, JOptionPane.ERROR_MESSAGE, AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
            return;
        }
        if (dialog.link != null) {
            // Unlike the file branch, Yes opens the URL and leaves the dialog open. No or closing
            // returns, and Cancel clears both choices and closes.
            switch (dialog.showConfirmDialog(AppContext.APP.messages.getText("DownloadDialog.msg.confirmOpen"))) {
                case JOptionPane.CLOSED_OPTION:
                case JOptionPane.NO_OPTION:
                    return;
                case JOptionPane.YES_OPTION:
                    AppContext.APP.dialogHelper.openUrl(dialog.link);
                    return;
                case JOptionPane.CANCEL_OPTION:
                    dialog.selected.clear();
                    dialog.link = null;
                    dialog.dispose();
                    break;
                default:
                    break;
            }
            return;
        }
        // Reached when no link is selected on a links tab.
        JOptionPane.showMessageDialog(dialog, AppContext.APP.messages.getText("DownloadDialog.err.selectLink"),
                AppConstants.shortName, JOptionPane.ERROR_MESSAGE, AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
    }

    /**
     * Same clearing as closeDialog: the dialog is disposed with no files and no link chosen.
     */
    static void cancelDialog(final DownloadDialog dialog) {
        dialog.selected.clear();
        dialog.link = null;
        dialog.dispose();
    }

    /**
     * Copies non-empty status text into the tooltip; null or empty text leaves the previous
     * tooltip unchanged.
     */
    static void updateStatusTooltip(final DownloadDialog dialog) {
        if (!StringUtils.isEmpty(dialog.statusLabel.getText())) {
            dialog.statusLabel.setToolTipText(dialog.statusLabel.getText());
        }
    }
}
