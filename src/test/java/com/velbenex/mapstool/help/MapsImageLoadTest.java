package com.velbenex.mapstool.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velbenex.mapstool.MapsImages;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.help.widgets.LanguageItem;

import java.io.File;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MapsImageLoadTest {

    @TempDir
    Path dir;

    @Test
    void aChosenImageFillsTheMapsTabAndTheRecentSources() throws Exception {
        AppContext.APP.initialize();
        final File iso = MapsImages.build(dir.toFile(), "CD_8048", "EU(2014)", "DE,FR");
        // a one-element array lets the lambda hand out the frame built on the event thread
        final MainFrame[] frame = new MainFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new MainFrame();
            MainFrame.recentSourceSelected(frame[0], iso);
        });
        // the image loads in the background; polls up to about 10 seconds until the Maps tab is
        // added
        for (int i = 0; i < 100 && frame[0].tabbedPane.getTabCount() < 2; i++) {
            Thread.sleep(100);
        }
        // frame state is read on the event thread
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(2, frame[0].tabbedPane.getTabCount(), "the Maps tab is shown");
            assertEquals(1, frame[0].tabbedPane.getSelectedIndex());
            assertEquals(Region.EU, frame[0].mapInfo.region);
            assertEquals("CD_8048 - V10, EU(2014), TEST, MAPS, 2014-05", frame[0].mapInfo.title);
            assertEquals(iso.length(), frame[0].mapInfo.size);
            // the image holds two languages, DE and FR, so the list has two entries with Germany
            // first
            assertEquals(2, frame[0].mapsList.getModel().getSize());
            assertTrue(((LanguageItem) frame[0].mapsList.getModel().getElementAt(0)).label.startsWith("01. Germany"));
            assertEquals("VOLUME", frame[0].mapsTable.getValueAt(1, 0));
            // the chosen image becomes the newest recent source
            assertEquals(iso, AppContext.APP.prefs.recentSources.getFirst());
        });
    }
}
