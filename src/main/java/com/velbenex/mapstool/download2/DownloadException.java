/*
 * Wraps the cause when MapDownloader fails to list maps or open a download.
 */
package com.velbenex.mapstool.download2;

import com.velbenex.mapstool.network.ClientException;

public final class DownloadException extends ClientException {
	public DownloadException(final String s, final Throwable t) {
		super(s, t);
	}
}
