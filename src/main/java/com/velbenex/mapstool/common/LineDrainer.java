/*
 * Runnable that waits until a source data line has played its buffered audio, then closes it.
 */
package com.velbenex.mapstool.common;

import javax.sound.sampled.SourceDataLine;

final class LineDrainer implements Runnable {

    private SourceDataLine line;

    LineDrainer(final SourceDataLine line) {
        this.line = line;
    }

    @Override
    public final void run() {
        line.drain();
        line.close();
    }
}
