/*
 * Collects small writes in a fixed 8192-byte array and hands them to the wrapped stream in blocks;
 * flushBuffer is the only place pending bytes are passed on, and flush also flushes the wrapped
 * stream.
 */
package com.velbenex.mapstool.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BufferingOutputStream extends FilterOutputStream {
    private byte[] buffer;
    private int count;

    public BufferingOutputStream(OutputStream out) {
        super(out);
        buffer = new byte[8192];
    }
    
    @Override
    public final void write(int b) throws IOException {
        if (count >= buffer.length) {
            flushBuffer();
        }
        buffer[count++] = (byte)b;
    }

    @Override
    public final void write(byte[] b, int off, int len) throws IOException {
        // Writes larger than the buffer bypass it entirely
        if (len >= buffer.length) {
            // Pending bytes go out first so output order is kept; with count 100 and a 9000-byte
            // write, the 100 bytes are written, then the 9000 directly.
            flushBuffer();
            out.write(b, off, len);
            return;
        } else if (len > buffer.length - count) {
            flushBuffer();
        }
        System.arraycopy(b, off, buffer, count, len);
        count += len;
    }

    @Override
    public final synchronized void flush() throws IOException {
        flushBuffer();
        out.flush();
    }

    private void flushBuffer() throws IOException {
        if (count > 0) {
            out.write(buffer, 0, count);
            count = 0;
        }
    }
}
