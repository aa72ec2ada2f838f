/*
 * Hyperlink listener for an editor pane that shows a link's title attribute as the tool tip while
 * the pointer is over the link, and restores the previous tool tip when the pointer leaves.
 */
package com.velbenex.mapstool.common;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/** Displays the appropriate link tool tip */
final class LinkTooltipListener implements HyperlinkListener {
	private String savedToolTip;
	
    @Override
    public final void hyperlinkUpdate(final HyperlinkEvent hyperlinkEvent) {
        final JEditorPane pane = (JEditorPane) hyperlinkEvent.getSource();

        if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ENTERED) {
        	// The tool tip is saved on every ENTERED event so that the EXITED branch can put it
        	// back.
        	savedToolTip = pane.getToolTipText();
            final Element elem = hyperlinkEvent.getSourceElement();
            // Swing's HTML model stores an anchor's attributes under the HTML.Tag.A key of the
            // element's attributes. Elements outside a link give null and leave the tool tip
            // unchanged.
            final AttributeSet attr = elem != null ? (AttributeSet) elem.getAttributes()
                    .getAttribute(HTML.Tag.A) : null;
            if (attr != null) {
                // An anchor without a title gives null here, which clears the tool tip until the
                // pointer exits.
                final String title = (String) attr.getAttribute(HTML.Attribute.TITLE);
                pane.setToolTipText(title);
            }
        } else if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.EXITED) {
            pane.setToolTipText(savedToolTip);
        }
    }
}
