package com.velbenex.mapstool.common;

import com.velbenex.mapstool.help.TutorialFrame;
import com.velbenex.mapstool.help.WaitDialog;
import com.velbenex.mapstool.network.HttpConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import org.jdesktop.swingx.prompt.BuddySupport;

/**
 * Singleton helper for the application's option dialogs, help, tutorial and link handling; the
 * static members need no instance.
 */
public final class DialogHelper {
    public static final Logger logger = Logger.getLogger(DialogHelper.class.getName());
    /** Small dialog size. */
    private static final Dimension smallDialogSize = new Dimension(500, 300);
    /** Medium dialog size. */
    public static final Dimension mediumDialogSize = new Dimension(600, 200);
    /** Large dialog size. */
    public static final Dimension largeDialogSize = new Dimension(640, 400);
    // the singleton instance
    private static volatile DialogHelper instance;

    private DialogHelper() {
        super();
    }

    /**
     * Double-checked lazy init; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }

        return instance;
    }
    
    

    /**
     * Yes/No question dialog with the custom button labels; returns the index of the pressed
     * button.
     */
    public final int showDialog(Component parentComponent, Object message, String title) {
    	return showOptionDialog(parentComponent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
    }

    /**
     * Shows a dialog with localized text.
     * 
     * @param parentComponent Describes rectangle in which this dialog is to be
     * displayed. Refer to equivalent JOptionPane.showOptionDialog
     * documentation.
     * @param message String to display. Refer to equivalent JOptionPane.
     * showOptionDialog documentation.
     * @param title String to display in dialog's title bar. Refer to equivalent
     * JOptionPane.showOptionDialog documentation.
     * @param optionType Integer identifying the buttons to display. Refer to
     * equivalent JOptionPane.showOptionDialog documentation.
     * @param messageType Integer identifying the dialog type. Refer to
     * equivalent JOptionPane.showOptionDialog documentation.
     * @param options Any additional button types to display. Refer to
     * equivalent JOptionPane.showOptionDialog documentation.
     * @return Index of the option selected. Refer to equivalent JOptionPane.
     * showOptionDialog documentation.
     */
    public static int showOptionDialog(final Component parentComponent, final Object message, final String title, final int optionType, final int messageType, final Object[] options) {
        return showCustomOptionDialog(parentComponent, message, title, optionType, messageType, options);
    }

    /**
     * Builds the button labels from optionType, then appends any extra options after them. Any
     * other optionType throws IllegalArgumentException.
     */
    private static int showCustomOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Object[] options) {
        List<Object> optionsList = new ArrayList<Object>();
        switch (optionType) {
            case JOptionPane.DEFAULT_OPTION: {
            	optionsList.add(UIManager.getString("OptionPane.okButtonText"));
                break;
            }
            case JOptionPane.YES_NO_OPTION: {
            	optionsList.add(UIManager.getString("OptionPane.yesButtonText2"));
            	optionsList.add(UIManager.getString("OptionPane.noButtonText2"));
                break;
            }
            case JOptionPane.YES_NO_CANCEL_OPTION: {
            	optionsList.add(UIManager.getString("OptionPane.yesButtonText2"));
            	optionsList.add(UIManager.getString("OptionPane.noButtonText2"));
            	optionsList.add(UIManager.getString("OptionPane.cancelButtonText2"));
                break;
            }
            case JOptionPane.OK_CANCEL_OPTION: {
            	optionsList.add(UIManager.getString("OptionPane.okButtonText"));
            	optionsList.add(UIManager.getString("OptionPane.cancelButtonText2"));
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown optionType: " + optionType);
            }
        }

        // Extra options go after the standard buttons, so they also become the initial selection:
        // for YES_NO with one extra option, the list is [yes, no, extra] and "extra" is
        // preselected.
        if (options != null && options.length > 0) {
            optionsList.addAll(Arrays.asList(options));
        }

        // the last option is the initial selection
        Object initialSelection = optionsList.get(optionsList.size() - 1);

        // The returned index counts into the combined list, so the standard buttons come first and
        // extra options start at their count.
        return JOptionPane.showOptionDialog(parentComponent, message, title, optionType, messageType, AppContext.APP.uiResources.getMessageIcon(messageType), optionsList.toArray(), initialSelection);
    }



    /** Displays the tutorials frame. */
    public final void showTutorials(final JFrame owner)    {
		// Only one tutorial frame is kept; if one is already showing, it is raised and nothing is
		// reloaded.
		if (bringTutorialFrameForward()) {
			return;
		}
    	String urlString = HttpConfig.APP_JAVAFX_URL;

		// Starts as TRUE; TutorialLoadTask sets it to FALSE only when JavaFX is unavailable, which
		// triggers the install warning below.
		AtomicReference<Boolean> completed = new AtomicReference<Boolean>(Boolean.TRUE);

		final WaitDialog waitDialog = new WaitDialog(owner, null, null);
		final TutorialLoadTask task = new TutorialLoadTask(waitDialog, owner, completed);
		waitDialog.task = task;
		
    	// The wait dialog runs the loader task, and the check below reads the flag once setVisible
    	// returns.
    	waitDialog.setVisible(true);

    	if (!completed.get()) {
			try {
				// create a label linked to url
				String labelText = AppContext.APP.messages.getText("WebBrowserFrame.labelInstallingJavaFx.text");
				JLabel linkLabel = new JLabel(labelText);
				// A malformed install URL only logs the error, so the user sees no warning at all.
				URL url = new URL(urlString);
				AppContext.APP.dialogHelper.setupLinkLabel(linkLabel, null, url);

				// display warning message
	            waitDialog.setVisible(false);
				Object[] messageParams = new Object[3];
				messageParams[0] = AppContext.APP.messages.getText("WebBrowserFrame.msg.installJavaFx");
				messageParams[1] = AppContext.APP.messages.getText("WebBrowserFrame.msg.pleaseVisit");
				messageParams[2] = linkLabel;
				JOptionPane.showMessageDialog(owner, messageParams, AppConstants.shortName, JOptionPane.WARNING_MESSAGE, AppContext.APP.uiResources.getMessageIcon(JOptionPane.WARNING_MESSAGE));
			} catch (MalformedURLException e) {
				String errorMessage = MessageFormat.format("Invalid URL {0}", urlString);
		        logger.log(Level.SEVERE, errorMessage, e);
			}
    	}
    }

	/**
	 * Returns true when a visible TutorialFrame already exists; hidden frames are ignored, so a
	 * new one gets loaded.
	 */
	private boolean bringTutorialFrameForward() {
		// bring an already visible tutorial frame to the top, if any exists
		for (Window window : Window.getWindows()) {
			if (window instanceof TutorialFrame) {
				TutorialFrame tutorialFrame = (TutorialFrame)window;
				if (tutorialFrame.isVisible()) {
					tutorialFrame.toFront();
					tutorialFrame.setVisible(true);
					return true;
				}
			}
		}
		return false;
	}


    /** Display disclaimer dialog box. */
    public final void showDisclaimer(final JDialog dialog)    {
        final URL disclaimerFile = AppUtils.getClassLoader().getResource("disclaimer/disclaimer.html");
		
    	// display the html at the disclaimer
    	JOptionPane.showMessageDialog(dialog, createHtmlPanel(disclaimerFile, smallDialogSize), AppConstants.shortName, JOptionPane.WARNING_MESSAGE, AppContext.APP.uiResources.getMessageIcon(JOptionPane.WARNING_MESSAGE));
    }
    
    /**
     * Add Enter and Escape key listener to window dialog.
     */
    public static void bindEnterAndEscape(final Window window, final JButton buttonOk, final AbstractAction cancelAction) {
        // Lets the OK button react to Enter even while it holds focus, alongside being the root
        // pane default button.
        InputMap enterInputMap = buttonOk.getInputMap();

        enterInputMap.put(KeyStroke.getKeyStroke("ENTER"), "pressed");
        enterInputMap.put(KeyStroke.getKeyStroke("released ENTER"), "released");

        SwingUtilities.getRootPane(window).setDefaultButton(buttonOk);

        // Escape is bound for the whole focused window, so it fires cancelAction whichever child
        // has focus.
        SwingUtilities.getRootPane(window).getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE_KEY");
        SwingUtilities.getRootPane(window).getActionMap().put("ESCAPE_KEY", cancelAction);
    }

    public final void setupPlainLabel(JLabel label) {
        setupLinkLabel(label, null, (URL) null);
    }

    public final void setupLinkLabel(JLabel label, Icon linkIcon, URL url) {
        setupLinkLabelAsync(label, linkIcon, url, UiResources.blueColor);
    }

    /**
     * The label is set up later on the event thread, so its link styling is not yet applied when
     * this method returns.
     */
    private void setupLinkLabelAsync(final JLabel label, final Icon labelIcon, final URL url, final Color linkColor) {
        final Runnable doWork = new LinkLabelSetup(url, label, linkColor, labelIcon);

        SwingUtilities.invokeLater(doWork);
    }
    
    /** Display help web site. */
    public final void showHelp() {
        try {
            URL url = new URL(HttpConfig.APP_HELP_URL);
            openUrl(url);
        } catch (MalformedURLException ex) {
            String errorMessage = MessageFormat.format("Invalid URL {0}", HttpConfig.APP_HELP_URL);
            logger.log(Level.SEVERE, errorMessage, ex);
        }
    }

    /** 
     * Display url.
     *
     * @param url to display in browser
     */
    public final void openUrl(URL url) {
        // A null URL is ignored silently.
        if (url != null) {
            SwingUtilities.invokeLater(new BrowseUrlTask(url));
        }
    }

    /**
     * Opens the specified file.
     */
    public final void openFile(File file) {
        // A null file is ignored silently.
        if (file != null) {
            SwingUtilities.invokeLater(new OpenFileTask(file));
        }
    }

	/**
     * Places a title label left of the specified field and the button right of it.
     */
	public static void addFieldLabel(JTextField field, String title, JButton button) {
		// make the search field stand out a little bit and look
		// different from the rest of the ui
		field.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiResources.darkRedColor));

		// title to make the search field stand out more
		// Non-breaking spaces and a raquo pad the title, e.g. "Map" becomes " Map » " in bold.
		String labelText = AppUtils.bold("&nbsp;" + title + "&nbsp;&raquo;&nbsp;", true);
		JLabel compLabel = new JLabel(labelText);
		compLabel.setOpaque(true);
		compLabel.setForeground(UiResources.blackColor);
		compLabel.setLabelFor(field);

		// BuddySupport puts the label inside the field's left edge, with a 5 px gap before the
		// text.
		BuddySupport.addLeft(compLabel, field);
		BuddySupport.addGap(5, BuddySupport.Position.LEFT, field);
		
		BuddySupport.addRight(button, field);

		Insets margins = new Insets(2, 2, 2, 2);
		BuddySupport.setOuterMargin(field, margins);
	}

    /** 
     * Swaps the first two buttons of the panel, putting the first button
     * after the second. 
     */
    public static void reorderButtons(JPanel buttonBox) {
        // If on Windows, don't bother
        if (!UiResources.isWindows()) {
            // Swaps the first two JButtons on non-Windows systems only; other components keep
            // their positions.
            int firstButtonIdx = -1;
            int secondButtonIdx = -1;
            boolean foundButton = false;
            Component[] comps = buttonBox.getComponents();
            Component tmpComp;

            // Loop through buttons (assumption: 2 or more) to find the first and second.
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] instanceof JButton) {
                    if (!foundButton) {
                        firstButtonIdx = i;
                        foundButton = true;
                    } else {
                        // once found, break on second button
                        secondButtonIdx = i;
                        break;
                    }
                }
            }

            // With fewer than two buttons the panel is left unchanged.
            if (firstButtonIdx != -1 && secondButtonIdx != -1) {
                // The panel is rebuilt from the array taken before removeAll, so every component
                // is added back in its new order.
                buttonBox.removeAll();

                // switch around first 2 buttons
                tmpComp = comps[firstButtonIdx];
                comps[firstButtonIdx] = comps[secondButtonIdx];
                comps[secondButtonIdx] = tmpComp;

                for (Component comp : comps) {
                    buttonBox.add(comp);
                }
                buttonBox.validate();
            }
        }
    }
    
    public final JButton createOpenFolderButton(File path, boolean isModal) {
    	// Create a button for viewing the folder.
    	String buttonText = AppContext.APP.messages.getText("MapsToolFrame.menuItemOpenFolder.text");
        JButton openFolderButton = new JButton(buttonText, AppContext.APP.uiResources.getFolderIcon());
        openFolderButton.addActionListener(new OpenFolderListener(this, isModal, openFolderButton, path));
        return openFolderButton;
    }
    
    /**
     * Sets up an editor pane for HTML with link tooltips; the border is only applied if the pane
     * already sits in a scroll pane.
     */
    public final void configureHtmlPane(final JEditorPane editorPane) {
        editorPane.setContentType("text/html");
        editorPane.setEditorKit(new HTMLEditorKit());
        editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        
        final HyperlinkListener hyperListener = new LinkTooltipListener();
        editorPane.addHyperlinkListener(hyperListener);

        final JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, editorPane);
        if (scrollPane != null) {
            scrollPane.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiResources.darkRedColor));
        }
    }
    
    /**
     * A failed load is logged without the exception, and the pane is still made read-only and
     * scrolled to the top.
     */
    public static void loadPageFromUrl(final JEditorPane editorPane, final URL url) {
        try {
            editorPane.setPage(url);
        } catch (final IOException e) {
            logger.log(Level.SEVERE, "Attempted to read a bad URL: {0}", url);
        }

        editorPane.setEditable(false);
        editorPane.setCaretPosition(0);
    }

    /** Loads html text into editor pane. */
    public static void setHtmlText(final JEditorPane editorPane, final String htmlText, final boolean stripMetaTag) {
        String text = htmlText;
        // Loops removing every META tag that is not between HEAD and BODY, and stops at the first
        // one inside the head. Matching is case-insensitive, but "<HEAD " and "<BODY " need a
        // trailing space; when they are absent their index is -1.
        if (stripMetaTag) {
            // strip meta tags, stopping at the first one that lies inside the head section
            while (true) {
                final String upperText = text.toUpperCase();
                final int headIdx = upperText.indexOf("<HEAD ");
                final int metaIdx = upperText.indexOf("<META ");
                final int bodyIdx = upperText.indexOf("<BODY ");
                if (metaIdx == -1 || metaIdx > headIdx && metaIdx < bodyIdx) {
                    break;
                }
                final int metaEndIdx = upperText.indexOf(">", metaIdx);
                // The cut begins at "<META" and ends after the next ">".
                text = text.substring(0, metaIdx) + text.substring(metaEndIdx + 1);
            }
        }
        
        editorPane.setEditable(false);
        editorPane.setText(text);
        editorPane.setCaretPosition(0);
    }
    
    // creates and configures the editor pane
    public static JPanel createHtmlPanel(final URL url, final Dimension preferredSize) {
    	JPanel panel = new JPanel(new BorderLayout());
    	JEditorPane editorPane = new JEditorPane();
        JScrollPane scrollPane = createScrollPane(editorPane, preferredSize);
    	panel.add(scrollPane, BorderLayout.CENTER);
    	loadPageFromUrl(editorPane, url);
    	return panel;
    }
    
    private static JScrollPane createScrollPane(final JEditorPane editorPane, final Dimension preferredSize) {
    	final int vsbPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
        final int hsbPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
        final JScrollPane scrollPane = new JScrollPane(editorPane, vsbPolicy, hsbPolicy);
        
        editorPane.setContentType("text/html");
        editorPane.setEditorKit(new HTMLEditorKit());
        editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        
        // set size
        scrollPane.setPreferredSize(preferredSize);

        // The editor pane's ancestor is the scroll pane created above, so the bottom border is
        // applied to it.
        final JScrollPane scrollPane2 = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, editorPane);
        if (scrollPane2 != null) {
        	scrollPane2.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiResources.darkRedColor));
        }
        return scrollPane;
    }
}
