/*
 * Serves a data URL's content by base64-decoding everything after the last ";base64," in the URL
 * text; connect only sets the connected flag, since nothing is fetched.
 */
package com.velbenex.mapstool.io.data;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.bind.DatatypeConverter;

public final class DataUrlConnection extends URLConnection {
    public DataUrlConnection(URL url) {
        super(url);
    }

    @Override
    public final void connect() {
        connected = true;
    }

    @Override
    public final InputStream getInputStream() {        
        return new ByteArrayInputStream(DatatypeConverter.parseBase64Binary(url.toString().replaceFirst("^.*;base64,", "")));
    }
}
