/*
 * SwingX error reporter that sends an error report through ErrorReportSendTask while a wait dialog
 * shows a sending message.
 */
package com.velbenex.mapstool.common;

import com.velbenex.mapstool.help.WaitDialog;

import javax.swing.JDialog;

import org.jdesktop.swingx.error.ErrorInfo;
import org.jdesktop.swingx.error.ErrorReporter;

public final class ErrorReportReporter implements ErrorReporter {
	final ErrorInfo errorInfo;
	final JDialog dialog;
	
	public ErrorReportReporter(ErrorInfo errorInfo, JDialog dialog) {
		this.errorInfo = errorInfo;
		this.dialog = dialog;
	}
	
	@Override
	public final void reportError(ErrorInfo errorInfo) {
		// The task reads the error info and the dialog stored by this reporter's constructor, not
		// the ErrorInfo passed to this method.
		ErrorReportSendTask errorReportSendTask = new ErrorReportSendTask(this);
		String message = AppContext.APP.messages.getText("MapsToolFrame.msg.sendingErrorReport");
		WaitDialog waitDialog = new WaitDialog(errorReportSendTask, message);
		waitDialog.setVisible(true);
	}
}
