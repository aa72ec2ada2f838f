package com.velbenex.mapstool.common;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * Responsible for handling the mouse event for a clickable JLabel.
 *
 */
final class LinkMouseHandler extends MouseAdapter {
    /** Original font of the label. */
    private Font originalFont;
    /**
     * Underlines the label on hover and opens the owner's URL on click.
     */
    private LinkLabelSetup owner;

    LinkMouseHandler(LinkLabelSetup linkLabelSetup) {
        owner = linkLabelSetup;
    }

    /** Saves the original font and underlines it. */
    @Override
    public final void mouseEntered(final MouseEvent mouseEvent) {
        final Component component = mouseEvent.getComponent();
        // The font is saved on every enter, so exit always restores the font the label had just
        // before the hover.
        this.originalFont = component.getFont();

        final Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>(originalFont.getAttributes());
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

        component.setFont(originalFont.deriveFont(attributes));
    }

    /** Restores the original font. */
    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
        final Component component = mouseEvent.getComponent();
        component.setFont(originalFont);
    }

    /** Opens the URL on single click. */
    @Override
    public final void mouseClicked(final MouseEvent mouseEvent) {
        if (owner.url != null) {
        	AppUtils.openUrl(owner.url);
        }
    }
}
