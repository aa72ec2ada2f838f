package com.velbenex.mapstool.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.download.BaseTask;
import com.velbenex.mapstool.download.DiscReadTask;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MainFrameTest {

    /**
     * one frame, created and shown on the event thread, is shared by both tests
     */
    private static MainFrame frame;

    @BeforeAll
    static void showFrame() throws Exception {
        AppContext.APP.initialize();
        SwingUtilities.invokeAndWait(() -> {
            frame = new MainFrame();
            frame.setVisible(true);
        });
    }

    /**
     * depth-first search for a button with exactly this text; null when none matches
     */
    private static AbstractButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                final AbstractButton found = button((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theWindowMenuListsTheVisibleFrames() throws Exception {
        SwingUtilities.invokeAndWait(() -> MainFrame.windowMenuSelected(frame));
        // only this frame is visible, so the menu gets a single entry
        assertEquals(1, frame.windowMenu.getItemCount());
        final JCheckBoxMenuItem item = (JCheckBoxMenuItem) frame.windowMenu.getItem(0);
        assertEquals("MapsTool SD Card Builder", item.getText());
        // the check mark follows whether the frame is active
        assertEquals(frame.isActive(), item.isSelected());
    }

    @Test
    void quitAsksWhileATaskRunsAndNoKeepsItRunning() throws Exception {
        final BaseTask task = new DiscReadTask(new File("maps.iso"));
        // marked running by hand, so quit sees a running build without the task ever executing
        task.running = true;
        // the field is private, so reflection puts the task in place
        final Field currentTask = MainFrame.class.getDeclaredField("currentTask");
        currentTask.setAccessible(true);
        currentTask.set(frame, task);
        // invokeLater, not invokeAndWait: quit shows a modal question, and waiting for it here
        // would block until someone answers
        SwingUtilities.invokeLater(frame::quit);
        JDialog question = null;
        // polls every 100 ms, up to about 10 seconds, for the question to appear
        for (int i = 0; i < 100 && question == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    question = (JDialog) window;
                }
            }
        }
        assertEquals("A build is running. Do you want to stop it?",
                ((JOptionPane) question.getContentPane().getComponent(0)).getMessage());
        final AbstractButton no = button(question, "No");
        SwingUtilities.invokeAndWait(no::doClick);
        // lets work queued by the answer run before the frame is checked
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(frame.isDisplayable(), "the program keeps running");
        assertFalse(task.isCancelled());
    }
}
