/*
 * Each TaskView call becomes a styled append to the pane's document, queued with invokeLater so
 * the changes run on the event thread in call order. The lineOpen flag is read and written only
 * inside those queued tasks and tells whether the last text left a line unfinished: messages and
 * details start a fresh line, while marks continue the open one and end it.
 */
package com.velbenex.mapstool.help.widgets;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import com.velbenex.mapstool.download.TaskView;

/**
 * Writes a task's messages into the log pane, on the event thread. A file or detail line is
 * closed by its OK, skip or error mark.
 */
public final class LogOutput implements TaskView {

    private static final Color successColor = new Color(0x00, 0x99, 0x00);
    private static final Color skippedColor = Color.GRAY;
    private static final Color errorColor = new Color(0xAA, 0x00, 0x00);
    private final JTextPane pane;
    private boolean lineOpen;

    public LogOutput(JTextPane pane) {
        this.pane = pane;
    }

    @Override
    public void showMessage(String msg) {
        write(msg, null, null, true, true);
    }

    @Override
    public void showDetail(String msg) {
        write(msg, null, null, true, false);
    }

    @Override
    public void showIconMessage(String msg, Icon icon) {
        write(" " + msg, null, icon, true, false);
    }

    @Override
    public void showProgressMessage(String msg, Icon icon, int progress, boolean indeterminate) {
        // The progress value and indeterminate flag are not shown; the message appears like an
        // icon message.
        write(" " + msg, null, icon, true, false);
    }

    @Override
    public void showSuccess(String msg) {
        // newLine false appends the mark to the open line and endLine true then closes it, so
        // showDetail("file.dat") followed by showSuccess("OK") gives the single line "file.dat
        // OK".
        write(" " + msg, successColor, null, false, true);
    }

    @Override
    public void showSkipped(String msg) {
        write(" " + msg, skippedColor, null, false, true);
    }

    @Override
    public void showError(String msg) {
        write(" " + msg, errorColor, null, false, true);
    }

    /**
     * Replaces the last status text shown with the new one.
     */
    @Override
    public void showStatus(final String msgLeft, final String msgRight) {
        SwingUtilities.invokeLater(() -> {
            final StyledDocument doc = pane.getStyledDocument();
            try {
                // lastIndexOf searches the whole text, so only the latest occurrence of msgLeft is
                // replaced; if msgLeft is absent nothing changes.
                final int start = doc.getText(0, doc.getLength()).lastIndexOf(msgLeft);
                if (start >= 0) {
                    doc.remove(start, msgLeft.length());
                    doc.insertString(start, msgRight, null);
                }
            } catch (BadLocationException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    @Override
    public void reset(final boolean showProgress, final boolean clearHistory) {
        SwingUtilities.invokeLater(() -> {
            if (clearHistory) {
                // Clearing the pane also forgets the open line, so the next message does not begin
                // with an empty line.
                pane.setText(null);
                lineOpen = false;
            } else if (lineOpen) {
                insert("\n", null, null);
                lineOpen = false;
            }
        });
    }

    private void write(final String text, final Color color, final Icon icon, final boolean newLine,
            final boolean endLine) {
        SwingUtilities.invokeLater(() -> {
            if (newLine && lineOpen) {
                insert("\n", null, null);
            }
            insert(text, color, icon);
            if (endLine) {
                insert("\n", null, null);
            }
            // A write that does not end its line leaves it open for a following mark.
            lineOpen = !endLine;
        });
    }

    private void insert(String text, Color color, Icon icon) {
        final StyledDocument doc = pane.getStyledDocument();
        try {
            // The icon is stored as the attribute of a single space character placed before the
            // text.
            if (icon != null) {
                final SimpleAttributeSet iconStyle = new SimpleAttributeSet();
                StyleConstants.setIcon(iconStyle, icon);
                doc.insertString(doc.getLength(), " ", iconStyle);
            }
            final SimpleAttributeSet style = new SimpleAttributeSet();
            if (color != null) {
                StyleConstants.setForeground(style, color);
                StyleConstants.setBold(style, true);
            }
            doc.insertString(doc.getLength(), text, style);
            // Moving the caret to the end keeps the newest text in view.
            pane.setCaretPosition(doc.getLength());
        } catch (BadLocationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
