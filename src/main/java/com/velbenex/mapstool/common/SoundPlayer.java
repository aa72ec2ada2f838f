/*
 * Plays the application's short notification sounds. Each play method extracts its AIFF file from
 * the class path into the temporary directory through ResourceExtractor, which reuses it on later
 * calls, and passes it to playFile. playFile streams the decoded audio into a source data line on
 * the calling thread and logs, rather than throws, audio and file errors. A RequestException from
 * extraction is rethrown as StreamException. A single lazily created instance is shared.
 */
package com.velbenex.mapstool.common;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;

import com.velbenex.mapstool.exceptions.RequestException;
import com.velbenex.mapstool.exceptions.StreamException;

public final class SoundPlayer {

    private static final Logger logger;

    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile SoundPlayer instance;

    static {
        logger = Logger.getLogger(SoundPlayer.class.getName());
    }

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    private void playFile(final File file) {
        // A missing path or a directory is only logged, so the caller never learns that nothing
        // played.
        if (!file.isFile()) {
            logger.log(Level.SEVERE, "Invalid sound file: {0}", file.getPath());
            return;
        }

        AudioInputStream aiStream = null;
        Clip clip = null;
        try {
            aiStream = AudioSystem.getAudioInputStream(file);
            final AudioFormat format = aiStream.getFormat();
            // Asks for a source line matching the file's own format. getLine throws
            // IllegalArgumentException when no line matches, and that is caught below.
            final DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
            final SourceDataLine line = (SourceDataLine) AudioSystem.getLine(info);
            line.open(format);
            // The line is started before writing, so playback begins while the loop is still
            // feeding data.
            line.start();
            final byte[] abData = new byte[8192];
            int nBytesRead;
            // write blocks while the line's buffer is full, so this loop runs at about playback
            // speed. It ends once the last chunk is buffered, not once it has been heard.
            while ((nBytesRead = aiStream.read(abData)) != -1) {
                line.write(abData, 0, nBytesRead);
            }
            // the line is drained and closed later on the event dispatch thread
            SwingUtilities.invokeLater(new LineDrainer(line));
        } catch (final UnsupportedAudioFileException ex) {
            logger.log(Level.SEVERE, "Unsupported audio file: " + file.getPath(), ex);
        } catch (final IOException ex) {
            logger.log(Level.SEVERE, "Cannot read audio file: " + file.getPath(), ex);
        } catch (final LineUnavailableException | IllegalArgumentException ex) {
            logger.log(Level.SEVERE, "Cannot find audio line for file: " + file.getPath(), ex);
        } finally {
            if (aiStream != null) {
                // The audio stream is closed on every path, quietly so a close error cannot hide
                // the original one.
                IOUtils.closeQuietly(aiStream);
            }
            if (clip != null) {
                clip.close();
            }
        }
    }

    public final void playSuccess() {
        try {
            // With a null directory the sound lands in the temporary directory. The name starting
            // with a dot makes it a hidden file on Unix-like systems, and after the first call the
            // extracted copy is reused.
            playFile(AppContext.APP.resourceExtractor
                    .loadResource("com/velbenex/mapstool/snd/", null, ".success.aiff"));
        } catch (final RequestException ex) {
            // Playback errors never reach this catch because playFile logs them; only extraction
            // failures are rethrown.
            throw new StreamException("Cannot play success sound", ex);
        }
    }

    public final void playError() {
        try {
            // Same flow as playSuccess with the error sound.
            playFile(
                    AppContext.APP.resourceExtractor
                            .loadResource("com/velbenex/mapstool/snd/", null, ".error.aiff"));
        } catch (final RequestException ex) {
            throw new StreamException("Cannot play error sound", ex);
        }
    }

    public final void playBeep() {
        try {
            // Same flow as playSuccess with the beep sound.
            playFile(
                    AppContext.APP.resourceExtractor
                            .loadResource("com/velbenex/mapstool/snd/", null, ".beep.aiff"));
        } catch (final RequestException ex) {
            throw new StreamException("Cannot play beep sound", ex);
        }
    }

    public final void playDownload() {
        try {
            // Same flow as playSuccess with the download sound.
            playFile(
                    AppContext.APP.resourceExtractor
                            .loadResource("com/velbenex/mapstool/snd/", null, ".download.aiff"));
        } catch (final RequestException ex) {
            throw new StreamException("Cannot play download sound", ex);
        }
    }
}
