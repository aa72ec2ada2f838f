package com.velbenex.mapstool.help.widgets;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button with a small arrow on its right. A press on the arrow, or any press when the button has
 * no action listener, opens the popup menu kept in the client property "dropDownMenu", or else in
 * the field dropDownMenu.
 */
public final class DropDownButton extends JButton {

    private static final long serialVersionUID = 1L;
    /**
     * Width of the arrow strip at the right edge. The same amount is added to the preferred width.
     */
    private static final int ARROW_WIDTH = 12;
    public JPopupMenu dropDownMenu;
    private boolean menuPressed;

    public DropDownButton() {
        this(null, null);
    }

    public DropDownButton(Icon icon, JPopupMenu menu) {
        super(icon);
        dropDownMenu = menu;
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent me) {
                // Decided on press, before the click's action fires, so fireActionPerformed can
                // drop that action. For example, with width 80 the arrow zone starts at x 68.
                menuPressed = isEnabled() && (me.getX() >= getWidth() - ARROW_WIDTH || getActionListeners().length == 0);
                if (menuPressed) {
                    showMenu();
                }
            }
        });
    }

    private void showMenu() {
        final Object property = getClientProperty("dropDownMenu");
        // The client property wins over the field. A value there that is not a menu is ignored.
        final JPopupMenu menu = property instanceof JPopupMenu ? (JPopupMenu) property : dropDownMenu;
        if (menu != null) {
            // Shown just below the button, aligned with its left edge.
            menu.show(this, 0, getHeight());
        }
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
        // A press that opened the menu is not also an action of the button.
        if (!menuPressed) {
            super.fireActionPerformed(event);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The arrow is a triangle 7 px wide and 4 px high, starting 2 px into the strip. For
        // example, width 80 places it from x 70 to 77.
        final int x = getWidth() - ARROW_WIDTH + 2;
        final int y = getHeight() / 2 - 1;
        g.setColor(getForeground());
        g.fillPolygon(new int[] {x, x + 7, x + 3}, new int[] {y, y, y + 4}, 3);
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension size = super.getPreferredSize();
        // The extra width keeps the painted arrow from overlapping the icon.
        size.width += ARROW_WIDTH;
        return size;
    }
}
