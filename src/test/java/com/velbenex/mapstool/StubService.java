package com.velbenex.mapstool;

import java.io.File;
import java.net.Socket;

/**
 * Starts the stand-in web service of stubs/ on the port that the Bundle names, for one test class.
 */
public final class StubService {

    private final Process process;

    public StubService(File data, File reports) throws Exception {
        // Any answer on the port means another service is listening; the IllegalStateException is
        // not caught below.
        try (Socket socket = new Socket("localhost", 8765)) {
            throw new IllegalStateException("port 8765 is already in use");
        } catch (java.io.IOException free) {
            // the port is free
        }
        // Runs the stub as a single source file, found relative to the working directory.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MapsService.java", "8765",
                data.getPath(), reports.getPath()).inheritIO().start();
        // Waits up to 300 times 100 ms, which is 30 s, for the port to answer.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", 8765)) {
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the stand-in service did not start");
    }

    public void stop() throws Exception {
        process.destroy();
        process.waitFor();
    }
}
