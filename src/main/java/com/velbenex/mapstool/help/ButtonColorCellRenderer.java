/*
 * Renders table cells with the default renderer, then recolours every cell with the look and
 * feel's button foreground and background, whatever its selection or focus state.
 */
package com.velbenex.mapstool.help;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

final class ButtonColorCellRenderer extends DefaultTableCellRenderer {
    @Override
    public final Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        Component component = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        // These colours are set after the superclass call, so they replace the selection highlight
        // it just applied.
        component.setForeground(UIManager.getColor("Button.foreground"));
        component.setBackground(UIManager.getColor("Button.background"));
        return component;
    }
}
