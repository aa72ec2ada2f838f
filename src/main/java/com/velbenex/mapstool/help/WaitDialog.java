package com.velbenex.mapstool.help;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.UiResources;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A modal dialog that runs a task on a new thread once shown and hides when the task ends.
 */
public final class WaitDialog extends JDialog {

	/**
	 * Builds new modal dialog which will be shown until the execution of the
	 * task specified is done.
	 * 
	 * @param aTask
	 *            the task to run.
	 */
	public WaitDialog(Runnable aTask, String aTitle) {
		super();
		initialize(aTask, aTitle);
	}

	/**
	 * Builds new modal dialog bound to particular frame, which will be shown
	 * until the execution of the task specified is done.
	 * 
	 * @param aFrame
	 *            the frame to bind the dialog.
	 * @param aTask
	 *            the task to run.
	 */
	public WaitDialog(final JFrame aFrame, Runnable aTask, String aTitle) {
		super(aFrame);
		initialize(aTask, aTitle);
	}

	/** Builds UI parts. */
	private void initialize(Runnable aTask, String aTitle) {
		buildUi();
		addListeners();
		setMessage(aTitle);
		// The task must be set before the dialog is shown, because the shown listener starts it.
		task = aTask;
		// Runs last so the short application name replaces the placeholder title set in buildUi.
		applyWindowSettings();
	}

	/**
	 * Sets message to display.
	 * 
	 * @param aMessage
	 *            the message as text to display.
	 */
	public final void setMessage(String aMessage) {
		messageLabel.setText(aMessage);
	}

  /** Adds listeners to the UI. */
  private void addListeners() {
  	// The task starts when the dialog becomes visible, not when it is built.
  	addComponentListener(new WaitDialogShownListener(this));
  }

  /** Applies UI parameters. */
  private void applyWindowSettings() {
  	setIconImages(AppContext.APP.uiResources.getWindowIcons());
  	setTitle(AppConstants.shortName);
  }

    /** Builds UI. */
    private void buildUi() {
        panel = new JPanel();
        iconLabel = new JLabel();
        messageLabel = new JLabel();

        // The user cannot close the dialog; it hides only when the task finishes.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
  			setTitle("Please wait..."); // NOI18N
  			setBackground(UiResources.whiteColor);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Keeps the dialog at least 400 by 80 even for a short message.
        setMinimumSize(new Dimension(400, 80));
        setModal(true);
        setResizable(false);

        panel.setBackground(UiResources.whiteColor);

        // Spacing of 10 pixels across and 12 down between the loader icon and the text.
        final FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT, 10, 12);
        flowLayout.setAlignOnBaseline(true);
        panel.setLayout(flowLayout);

        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/velbenex/mapstool/img/loader.gif")));
        panel.add(iconLabel);

        messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        messageLabel.setText("Please wait...");
        panel.add(messageLabel);

        getContentPane().add(panel, BorderLayout.CENTER);

        pack();
        // Centers the dialog on the screen rather than on a parent frame.
        setLocationRelativeTo(null);
    }
    // Variables declaration - do not modify
    /** Icon for the component. */
    private JLabel iconLabel;
    /** Message for the component. */
    private JLabel messageLabel;
    /** Container for the components. */
    private JPanel panel;
    // End of variables declaration

    public Runnable task;
}
