package com.velbenex.mapstool.common;

import java.awt.Color;
import java.awt.Cursor;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Responsible for the creation of clickable JLabels, that open a url.
 *
 */
final class LinkLabelSetup implements Runnable {
    /**
     * Turns a label into a link: click handler, link color, optional icon and hand cursor. A null
     * URL gives the styling but clicks do nothing.
     */
    private JLabel label;
    final URL url;
    private Color color;
    private Icon icon;

    LinkLabelSetup(URL url, JLabel label, Color color, Icon icon) {
        this.url = url;
        this.label = label;
        this.color = color;
        this.icon = icon;
    }

    @Override
    public final void run() {
        // Creates the mouse handler to open the URL for the label when clicked.
        final LinkMouseHandler gotoURLMouseListener = new LinkMouseHandler(this);

        label.addMouseListener(gotoURLMouseListener);

        // Sets the label's foreground to the link color.
        label.setForeground(color);

        if (icon != null) {
            label.setIcon(icon);
        }

        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
