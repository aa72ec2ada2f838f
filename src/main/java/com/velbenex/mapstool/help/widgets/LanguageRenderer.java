package com.velbenex.mapstool.help.widgets;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows a LanguageItem with its label and flag, in the language box and in the maps list.
 */
public final class LanguageRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The default renderer returns itself, a JLabel, so the cast holds and the selection
        // colours are kept.
        final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Other values keep whatever text and icon the default renderer gave them.
        if (value instanceof LanguageItem) {
            label.setText(((LanguageItem) value).label);
            label.setIcon(((LanguageItem) value).icon);
        }
        return label;
    }
}
