/*
 * Runs under the wait dialog created by DialogHelper.showTutorials. If JavaFX is available, it
 * fetches the tutorials and opens a TutorialFrame, or tells the user that none exist or that
 * loading failed. Otherwise it sets the shared flag to FALSE, so showTutorials shows the JavaFX
 * install warning. Each branch that shows a message box hides the wait dialog first.
 */
package com.velbenex.mapstool.common;

import com.velbenex.mapstool.help.TutorialFrame;
import com.velbenex.mapstool.help.WaitDialog;
import com.velbenex.mapstool.tutorial.TutorialException;
import com.velbenex.mapstool.tutorial.TutorialLoader;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Loads the tutorials while the wait dialog is shown.
 */
final class TutorialLoadTask implements Runnable {
	private WaitDialog dialog;
	private JFrame parentFrame;
	/**
	 * Shared with showTutorials, which reads it once waitDialog.setVisible(true) returns. Only the
	 * no-JavaFX branch writes to it.
	 */
	private AtomicReference finished;
	
	TutorialLoadTask(final WaitDialog waitDialog, final JFrame frame, final AtomicReference completed) {
		dialog = waitDialog;
		parentFrame = frame;
		finished = completed;
	}
	
	@Override
	public final void run() {
		if (TutorialLoader.isJavaFxAvailable()) {
	    	try {
	    		// update the wait dialog message
	    		dialog.setMessage(AppContext.APP.messages.getText("WebBrowserFrame.msg.gettingTutorials"));
	    		final List tutorials = TutorialLoader.fetchTutorials();
	    		
	    		// An empty list is not treated as an error: the user gets an information message
	    		// instead of an empty frame.
	    		if (tutorials.size() > 0) {
	    			dialog.setMessage(AppContext.APP.messages.getText("WebBrowserFrame.msg.loadingTutorials"));
	    			// The frame is built while the wait dialog still shows the loading message,
	    			// and the dialog is hidden only afterwards.
	    			final TutorialFrame tutorialFrame = new TutorialFrame(tutorials);
	                
	                // hide the wait dialog
	    			dialog.setVisible(false);
	                
	                // bring the tutorial frame to the front
		            tutorialFrame.toFront();
	    		}
	    		else {
	    			dialog.setVisible(false);
	    			JOptionPane.showMessageDialog(parentFrame, AppContext.APP.messages.getText("WebBrowserFrame.msg.noTutorialsAvailable"), 
	    					AppConstants.shortName, JOptionPane.INFORMATION_MESSAGE, AppContext.APP.uiResources.getMessageIcon(JOptionPane.INFORMATION_MESSAGE));
	    		}
	    		
	    	} catch (TutorialException e) {
	            // Only TutorialException is caught. It is logged with its stack trace and shown to
	            // the user as an error box.
	            DialogHelper.logger.log(Level.SEVERE, e.getMessage(), e);
	            
	            // failed to show tutorials
	            dialog.setVisible(false);
				JOptionPane.showMessageDialog(parentFrame, 
						AppContext.APP.messages.getText("WebBrowserFrame.err.cannotGetTutorials"),
						AppConstants.shortName, JOptionPane.ERROR_MESSAGE, AppContext.APP.uiResources.getMessageIcon(JOptionPane.ERROR_MESSAGE));
	    	}
		}
		else {
			// The wait dialog stays visible in this branch; showTutorials hides it before showing
			// the install warning.
			finished.set(Boolean.FALSE);
		}
	}
}
