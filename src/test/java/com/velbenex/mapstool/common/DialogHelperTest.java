/*
 * Checks two DialogHelper routines on plain Swing components: reordering a panel's buttons, and
 * stripping META tags when HTML is put into an editor pane.
 */
package com.velbenex.mapstool.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class DialogHelperTest {

    @Test
    void reorderButtonsSwapsTheFirstTwoButtonsOffWindows() {
        final JPanel panel = new JPanel();
        final JLabel label = new JLabel("label");
        final JButton ok = new JButton("OK");
        final JButton cancel = new JButton("Cancel");
        final JButton help = new JButton("Help");
        panel.add(label);
        panel.add(ok);
        panel.add(cancel);
        panel.add(help);
        // The label is not a button, so the swap applies to the first two buttons rather than the
        // first two components. The third button keeps its place.
        DialogHelper.reorderButtons(panel);
        assertEquals(label, panel.getComponent(0));
        assertEquals(cancel, panel.getComponent(1));
        assertEquals(ok, panel.getComponent(2));
        assertEquals(help, panel.getComponent(3));
    }

    @Test
    void setHtmlTextStripsTheMetaTagsOutsideTheHead() {
        final String html = "<META http-equiv=x><html><HEAD ><META name=y></HEAD><BODY >b<meta z></BODY></html>";
        final JEditorPane pane = new JEditorPane();
        // With true, the META tag before the html tag is removed while those inside HEAD and BODY
        // stay. With false, the text is set unchanged. The pane keeps its default plain-text type,
        // so getText returns the text exactly as set.
        DialogHelper.setHtmlText(pane, html, true);
        assertEquals("<html><HEAD ><META name=y></HEAD><BODY >b<meta z></BODY></html>", pane.getText());
        DialogHelper.setHtmlText(pane, html, false);
        assertEquals(html, pane.getText());
    }
}
