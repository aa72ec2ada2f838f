/*
 * Shows an undecorated, non-closable startup window with the application name, an animated loader
 * image and a status line. Other threads drive it through setStatus and setShown, which both queue
 * their change on the Swing event thread as small task objects. setStatus also sleeps the calling
 * thread briefly so each message stays on screen for a moment.
 */
package com.velbenex.mapstool.help;

import com.velbenex.mapstool.common.AppConstants;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.UiResources;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public final class SplashFrame extends JFrame {

  /**
   * Constructor.
   */
  public SplashFrame() {
    super();

    rootPanel = new JPanel();
    topPanel = new JPanel();
    // A fixed 50-pixel-high, zero-width filler in the top panel pushes the title down from the top
    // edge.
    spacer = new Box.Filler(new Dimension(0, 50), new Dimension(0, 50), new Dimension(0, 50));
    centerPanel = new JPanel();
    titleLabel = new JLabel();
    iconLabel = new JLabel();
    statusLabel = new JLabel();

    // Close requests from the window system are ignored and undecorated removes the title bar, so
    // the splash is hidden through setShown(false).
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    setMinimumSize(new Dimension(439, 248));
    setUndecorated(true);
    setResizable(false);

    rootPanel.setBackground(UiResources.whiteColor);
    rootPanel.setLayout(new BorderLayout());

    // Transparent top and centre panels let the white root panel show behind the labels.
    topPanel.setOpaque(false);
    topPanel.setLayout(new BorderLayout(1, 10));

    topPanel.add(spacer, BorderLayout.SOUTH);

    rootPanel.add(topPanel, BorderLayout.NORTH);

    centerPanel.setOpaque(false);
    centerPanel.setLayout(new BorderLayout());

    titleLabel.setFont(new Font("SansSerif", Font.BOLD, 36));
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    titleLabel.setText(AppConstants.shortName);
    centerPanel.add(titleLabel, BorderLayout.NORTH);

    iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
    iconLabel.setIcon(new ImageIcon(getClass().getResource("/com/velbenex/mapstool/img/loader.gif")));
    centerPanel.add(iconLabel, BorderLayout.CENTER);

    statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    statusLabel.setText("Please wait...");
    // In the SOUTH slot of a BorderLayout only the 50-pixel height is used; the label is stretched
    // to the panel's width, so status text can run that wide.
    statusLabel.setMaximumSize(new Dimension(81, 50));
    statusLabel.setMinimumSize(new Dimension(81, 50));
    statusLabel.setPreferredSize(new Dimension(81, 50));
    centerPanel.add(statusLabel, BorderLayout.SOUTH);

    rootPanel.add(centerPanel, BorderLayout.CENTER);

    getContentPane().add(rootPanel, BorderLayout.CENTER);

    // Packing before centring with a null argument puts the splash in the middle of the screen at
    // its packed size, at least the minimum set above.
    pack();
    setLocationRelativeTo(null);
    setIconImages(AppContext.APP.uiResources.getWindowIcons());
  }

  /**
   * Sets current status for the splash.
   * 
   * @param aStatus
   *          the string with status text to set.
   */
  public final void setStatus(final String aStatus) {
    // The text change is queued and the caller then sleeps 150 ms; called on the event thread
    // itself, the sleep happens before the queued change runs.
    SwingUtilities.invokeLater(new SetStatusTextTask(this, aStatus));
    pause();
  }

	/**
	 * Sets the splash shown or hidden.
	 * 
	 * @param aShow
	 *            <code>true</code> to make the splash visible and
	 *            <code>false</code> to hide it.
	 */
	public final void setShown(final boolean aShow) {
		// Only queues the change, so the frame may not yet be shown or hidden when this returns.
		SwingUtilities.invokeLater(new SetSplashVisibleTask(this, aShow));
	}

  /**
   * Causes the current thread to sleep for a short while.
   */
  private static void pause() {
    try {
      // An interrupt ends the pause early and is otherwise ignored.
      Thread.sleep(150);
    } catch (final InterruptedException e) {
      // do nothing.
    }
  }

	private Box.Filler spacer;

	/**
	 * Package-private so SetStatusTextTask can set its text on the event thread.
	 */
	JLabel statusLabel;
  private JLabel iconLabel;
	private JLabel titleLabel;
	private JPanel centerPanel;

  private JPanel rootPanel;

  private JPanel topPanel;
}
