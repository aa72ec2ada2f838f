/*
 * Refreshes the destination's disk-space display. It reads the usable and total space of the
 * owner's destination file and sets the owner's status progress bar to the used percentage, with a
 * tooltip. It puts free over total size into the given label. The label gets a warning icon when
 * free space is zero or less, or when it does not exceed the current map's size.
 */
package com.velbenex.mapstool.help;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JLabel;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;

final class DiskSpaceUpdater implements Runnable {
    private MainFrame owner;
    private JLabel label;
    private boolean finished;

    DiskSpaceUpdater(MainFrame owner, JLabel label, boolean finished) {
        this.owner = owner;
        this.label = label;
        this.finished = finished;
    }

    @Override
    public final void run() {
        label.setIcon(AppContext.APP.uiResources.getFolderIcon());
        owner.statusProgressBar.setVisible(true);
        long freeSpace = owner.destFile.getUsableSpace();
        long totalSpace = owner.destFile.getTotalSpace();
        // The test uses <=, so 500 bytes free with a 500-byte map already gives the attention
        // icon.
        if ((owner.mapInfo != null && freeSpace <= owner.mapInfo.size)
                || freeSpace <= 0) {
            label.setIcon(AppContext.APP.uiResources.loadSmallIcon("attention.png"));
        }
        BigDecimal free = new BigDecimal(freeSpace);
        BigDecimal total = new BigDecimal(totalSpace);
        BigDecimal hundred = new BigDecimal(100);
        // These defaults of 0% free and 100% used stand when either space reading is zero or
        // negative.
        double freePercentage = 0f;
        double usedPercentage = 100f;
        if (freeSpace > 0 && totalSpace > 0) {
            // Computes free space as a percentage to two decimals; 250 free of 1000 total gives
            // 25.00, so used becomes 75.00.
            freePercentage = free.multiply(hundred).divide(total, 2,
                    RoundingMode.HALF_EVEN).doubleValue();
            // A value over 100 means free exceeded total; free is then reset to 0 and used stays
            // 100.
            if (freePercentage > 100f) {
                freePercentage = 0f;
            } else {
                usedPercentage = 100f - freePercentage;
            }
        }
        // The cast truncates, so 74.99% used shows as 74 on the bar.
        owner.statusProgressBar.setValue((int) usedPercentage);
        String freePercStr = String.format("%.2f%%", freePercentage);
        String usedPercStr = String.format("%.2f%%", usedPercentage);
        owner.statusProgressBar.setToolTipText(AppContext.APP.messages.getFormattedText(
                "MapsToolFrame.progressBarDestination.toolTipText",
                owner.destFile.getAbsolutePath(), usedPercStr));
        String freeSize = AppUtils.formatSize(freeSpace);
        String totalSize = AppUtils.formatSize(totalSpace);
        String usedSize = AppUtils.formatSize(totalSpace - freeSpace);
        label.setText(freeSize + " / " + totalSize);
        label.setToolTipText(AppContext.APP.messages.getFormattedText(
                "MapsToolFrame.labelStatusBarDestination.toolTipText",
                owner.destFile.getAbsolutePath(), freeSize, freePercStr,
                usedSize, usedPercStr, totalSize));
        // Beeps only when constructed with finished set to false.
        if (!finished) {
            AppContext.APP.soundPlayer.playBeep();
        }
    }
}
