package com.velbenex.mapstool.io.data;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class Handler extends URLStreamHandler {
    @Override
    protected final URLConnection openConnection(URL u) {
        return new DataUrlConnection(u);
    }
    
    // Adds the parent package to the protocol handler search path so that "data:" URLs resolve to this handler
    public static void registerHandlerPackage() {
        // The handler's own package minus its last segment is what goes on the search path,
        // because the JDK appends the protocol name and "Handler" to each listed package.
        final String pkg = Handler.class.getPackage().getName();
        final String basePkg = pkg.substring(0, pkg.lastIndexOf('.'));
        String handlers = System.getProperty("java.protocol.handler.pkgs", "");
        // Skips the append when the package is already listed, so repeated calls add no duplicate
        // entry.
        if (!handlers.contains(basePkg)) {
            if (!handlers.isEmpty()) {
                handlers += "|";
            }
            System.setProperty("java.protocol.handler.pkgs", handlers + basePkg);
        }
    }
}
