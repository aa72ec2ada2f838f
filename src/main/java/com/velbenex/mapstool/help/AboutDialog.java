package com.velbenex.mapstool.help;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.common.DialogHelper;
import com.velbenex.mapstool.common.UiResources;
import com.velbenex.mapstool.prefs.BundleLoader;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * About dialog for the application.
 */
public final class AboutDialog extends JDialog {

	private JButton closeButton;
	private JEditorPane editorPane;
	private JLabel iconLabel;
	private JLabel copyrightLabel;
	private JLabel titleLabel;
	private JLabel versionLabel;
	private JPanel buttonPanel;
	private JPanel contentPanel;
	private JPanel headerPanel;
	private JPanel textPanel;
	private JScrollPane scrollPane;

  /**
   * Constructor.
   */
  public AboutDialog(final JFrame aParent) {
    // Passing true makes the dialog modal to the parent frame, so showing it blocks the caller
    // until it is hidden; setModal(true) below repeats this.
    super(aParent, true);

    this.headerPanel = new JPanel();
    this.iconLabel = new JLabel();
    this.textPanel = new JPanel();
    this.titleLabel = new JLabel();
    this.versionLabel = new JLabel();
    this.copyrightLabel = new JLabel();
    this.contentPanel = new JPanel();
    this.scrollPane = new JScrollPane();
    this.editorPane = new JEditorPane();
    this.buttonPanel = new JPanel();
    this.closeButton = new JButton();

    // Closing from the window frame disposes the dialog rather than only hiding it, which releases
    // its native window resources.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Each localized text is read from the same bundle for the default locale, and the bundle is
    // loaded again for every string.
    setTitle(BundleLoader.loadBundle("com/luxstudio90/mapstool/ui/Bundle",
        Locale.getDefault()).getString("AboutDialog.title"));
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    setModal(true);
    setName("aboutDialog");
    setResizable(false);

    headerPanel.setBackground(UiResources.whiteColor);
    // Minimum, preferred and maximum heights are all 70, pinning the header height; the preferred
    // width of 0 leaves the width to the content pane's BorderLayout, which stretches a NORTH
    // component across the dialog.
    headerPanel.setMaximumSize(new Dimension(32767, 70));
    headerPanel.setMinimumSize(new Dimension(0, 70));
    headerPanel.setPreferredSize(new Dimension(0, 70));
    headerPanel.setLayout(new BorderLayout(5, 0));

    iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
    iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/velbenex/mapstool/img/48x48.png")));
    iconLabel.setPreferredSize(new Dimension(58, 58));
    headerPanel.add(iconLabel, BorderLayout.WEST);

    textPanel.setBackground(UiResources.whiteColor);
    textPanel.setLayout(new GridLayout(3, 1, 5, 0));

    // OR-ing in BOLD keeps any style the default font already has, and the size grows by 3 points,
    // e.g. a 12-point label font becomes 15-point bold.
    titleLabel.setFont(titleLabel.getFont().deriveFont(
        titleLabel.getFont().getStyle() | Font.BOLD,
        titleLabel.getFont().getSize() + 3));
    titleLabel.setText(BundleLoader.loadBundle(
        "com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("AboutDialog.labelTitle.text"));
    textPanel.add(titleLabel);

    versionLabel.setFont(versionLabel.getFont().deriveFont(
        versionLabel.getFont().getSize() - 1f));
    // Shows the version followed by the build in parentheses, e.g. version 2.1 with build 40 reads
    // "2.1 (40)".
    versionLabel.setText(AppConstants.version + " (" + AppConstants.build
        + ')');
    textPanel.add(versionLabel);

    copyrightLabel.setFont(copyrightLabel.getFont().deriveFont(
        copyrightLabel.getFont().getSize() - 1f));
    copyrightLabel.setText(BundleLoader.loadBundle(
        "com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("AboutDialog.labelCopyRight.text"));
    textPanel.add(copyrightLabel);

    headerPanel.add(textPanel, BorderLayout.CENTER);

    getContentPane().add(headerPanel, BorderLayout.NORTH);

    contentPanel.setLayout(new BorderLayout());

    // This fixed preferred size, not the HTML content, sets the packed layout: header and button
    // panel prefer width 0, so the dialog packs 570 wide and 70 + 300 + 40 = 410 high inside its
    // borders.
    scrollPane.setPreferredSize(new Dimension(570, 300));

    editorPane.setEditable(false);
    editorPane.setContentType("text/html");
    scrollPane.setViewportView(editorPane);

    contentPanel.add(scrollPane, BorderLayout.CENTER);

    getContentPane().add(contentPanel, BorderLayout.CENTER);

    buttonPanel.setMaximumSize(new Dimension(32767, 70));
    buttonPanel.setMinimumSize(new Dimension(0, 70));
    // The SOUTH slot uses this preferred height of 40, not the 70 minimum, so the button row is 40
    // pixels high.
    buttonPanel.setPreferredSize(new Dimension(0, 40));
    final FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);
    // Right alignment puts the single Close button at the right edge, and baseline alignment lines
    // components up on their text baseline.
    flowLayout.setAlignOnBaseline(true);
    buttonPanel.setLayout(flowLayout);

    closeButton.setText(BundleLoader.loadBundle(
        "com/luxstudio90/mapstool/ui/Bundle", Locale.getDefault()).getString("AboutDialog.buttonClose.text"));
    closeButton.addActionListener(new CloseAboutListener(this));
    buttonPanel.add(closeButton);

    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // pack must come after every component is added so the size comes from the preferred sizes
    // above; centring with a null argument then places the dialog in the middle of the screen, not
    // over the parent.
    pack();
    setLocationRelativeTo(null);
    setIconImages(AppContext.APP.uiResources.getWindowIcons());

    AppContext.APP.dialogHelper.configureHtmlPane(editorPane);

    // The credits page is found as an application resource and loaded into the read-only pane;
    // JEditorPane does not follow links on its own, so link activations are handled by the added
    // hyperlink listener.
    DialogHelper.loadPageFromUrl(editorPane, AppUtils.findResource("credits/credits.html"));
    editorPane.addHyperlinkListener(new HyperlinkOpenListener());

    // The close button and a close action holding this dialog are handed to
    // DialogHelper.bindEnterAndEscape.
    DialogHelper.bindEnterAndEscape(this, closeButton, new CloseAboutAction(this));
  }

  /** Hides and disposes the dialog. */
  void closeDialog() {
    // Hiding first returns control to the code that showed the modal dialog; dispose then releases
    // its native window resources.
    setVisible(false);
    dispose();
  }

}
