package com.velbenex.mapstool.download2;

import java.net.URL;

/**
 * Map element in maps collection, can be expanded to file selection for all
 * files in map archive.
 */
public final class RemoteMap {
	/**
	 * Filled field by field from the available-maps response; every field is required there.
	 */
	public String name;
	public String version;
	public String description;
	public String updated;
	public boolean expired;

	public URL url;
	public boolean isLink;

	public String type;
	public String password;
	/**
	 * Size and parts are taken as given by the server and never checked against the files.
	 */
	public long size;
	public int parts;
}
