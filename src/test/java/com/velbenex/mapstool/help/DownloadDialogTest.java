package com.velbenex.mapstool.help;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.download2.RemoteFile;
import com.velbenex.mapstool.download2.RemoteMap;
import com.velbenex.mapstool.prefs.FileSelection;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DownloadDialogTest {

    /**
     * every file is 10 bytes; an expired file stands for one that cannot be downloaded
     */
    private static RemoteFile file(String name, boolean expired) {
        final RemoteFile file = new RemoteFile();
        file.name = name;
        file.size = 10;
        file.expired = expired;
        return file;
    }

    /**
     * depth-first search for the first table in the component tree; null when there is none
     */
    private static JTable table(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTable) {
                return (JTable) component;
            }
            if (component instanceof Container) {
                final JTable found = table((Container) component);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void theRowOfAFileThatCannotBeDownloadedIsDeselected() throws Exception {
        AppContext.APP.initialize();
        final FileSelection selection = new FileSelection(new RemoteMap());
        selection.remoteMap.name = "Western Europe";
        final RemoteFile first = file("A.PART1", false);
        selection.files = new ArrayList<>(Arrays.asList(first, file("A.PART2", false), file("A.PART3", true)));
        // the dialog is built and driven on the event thread, as Swing requires
        SwingUtilities.invokeAndWait(() -> {
            final DownloadDialog dialog = new DownloadDialog(null, Region.EU, Arrays.asList(selection));
            final JTable table = table(dialog.getContentPane());
            table.getSelectionModel().setSelectionInterval(0, 0);
            // the row of the expired third file is added to the selection but must be dropped
            // again
            table.getSelectionModel().addSelectionInterval(2, 2);
            assertArrayEquals(new int[] {0}, table.getSelectedRows());
            // the dialog's selected list follows the table and holds only the first file
            assertEquals(Arrays.asList(first), dialog.selected);
            dialog.dispose();
        });
    }
}
