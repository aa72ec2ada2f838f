package com.velbenex.mapstool.download2;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.client.methods.HttpGet;

/**
 * Holds data for validated remote file.
 */
public final class RemoteFile {
	public String name;
	/**
	 * Normalized by AppUtils when parsed from the map list.
	 */
	public URL url; // actual url for file containing data
	public long size; // file size in bytes
	public String contentType;
	/**
	 * Status and message come from the server's map list, not from the HTTP download.
	 */
	public int status;
	public String message; // additional detail on status
	public boolean expired;

	/** indicates that url points to a remote file location */
	boolean isLink;

	public HttpGet request; // active request

	/**
	 * Set by downloadFile from the HTTP entity; it is tied to request.
	 */
	public InputStream stream; // note: stream could only be used once

	public File file;
}
