package com.velbenex.mapstool.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbenex.mapstool.StubService;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.tutorial.Tutorial;
import com.velbenex.mapstool.tutorial.TutorialLoader;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TutorialFrameTest {

    @TempDir
    static Path dir;
    /**
     * one stub service serves both tests, writing its output into the temp folder, and is stopped
     * after the last one
     */
    private static StubService service;

    @BeforeAll
    static void startService() throws Exception {
        AppContext.APP.initialize();
        service = new StubService(new File("stubs/data"), dir.toFile());
    }

    @AfterAll
    static void stopService() throws Exception {
        service.stop();
    }

    /**
     * polls every 100 ms for up to about 20 seconds and returns the final state so the caller can
     * assert on it
     */
    private static boolean waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * the frame is built on the event thread; the array carries it out of the lambda
     */
    private static TutorialFrame open(List<Tutorial> tutorials) throws Exception {
        final TutorialFrame[] frame = new TutorialFrame[1];
        SwingUtilities.invokeAndWait(() -> frame[0] = new TutorialFrame(tutorials));
        return frame[0];
    }

    @Test
    void theServedTutorialsArePlayedInTheFrame() throws Exception {
        final List<Tutorial> tutorials = TutorialLoader.fetchTutorials();
        assertEquals(2, tutorials.size());
        // the served link gains the isAutoPlay=1 query
        assertEquals("http://localhost:8765/tutorials/Building_an_SD_card.html?isAutoPlay=1", tutorials.get(0).url.toString());
        final TutorialFrame frame = open(tutorials);
        // the title changes only once the page has loaded; on failure the actual title is shown
        assertTrue(waitFor(() -> "Tutorials - Building an SD card".equals(frame.getTitle())), frame.getTitle());
        frame.closeTutorial();
    }

    @Test
    void aPageThatFailsToLoadIsReportedAndClosesTheFrame() throws Exception {
        final Tutorial tutorial = new Tutorial();
        tutorial.name = "Unreachable";
        // no test server listens on this port, so loading the page fails
        tutorial.url = new URL("http://localhost:59999/unreachable.html");
        final TutorialFrame frame = open(Arrays.asList(tutorial));
        final JDialog[] error = new JDialog[1];
        assertTrue(waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    error[0] = (JDialog) window;
                }
            }
            return error[0] != null;
        }));
        final JOptionPane pane = (JOptionPane) error[0].getContentPane().getComponent(0);
        assertNotNull(pane);
        assertTrue(pane.getMessage().toString().startsWith("Cannot load the tutorial http://localhost:59999/unreachable.html."));
        error[0].dispose();
        // closing the error message also disposes the frame, which may take a moment
        assertTrue(waitFor(() -> !frame.isDisplayable()));
        assertFalse(frame.isVisible());
    }
}
