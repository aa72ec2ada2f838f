package com.velbenex.mapstool.download2;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.descriptor.Region;
import com.velbenex.mapstool.network.ApiEndpoint;
import com.velbenex.mapstool.network.ApiKeys;
import com.velbenex.mapstool.network.ApiResult;
import com.velbenex.mapstool.network.ClientException;
import com.velbenex.mapstool.network.ErrorReportField;
import com.velbenex.mapstool.network.InvalidResponseException;
import com.velbenex.mapstool.network.JsonResponseHandler;
import com.velbenex.mapstool.prefs.FileSelection;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles maps downloading: fetches information, checks etc.
 */
public final class MapDownloader {
	static final Logger LOG = Logger.getLogger(MapDownloader.class.getName());

	private static volatile MapDownloader instance;

	private MapDownloader() {
	}

	/**
	 * Double-checked locking; the volatile field makes the lazily built instance visible to other
	 * threads.
	 */
	public static MapDownloader getInstance() {
		if (instance == null) {
			synchronized (MapDownloader.class) {
				if (instance == null) {
					instance = new MapDownloader();
				}
			}
		}
		return instance;
	}

	/**
	 * Finds maps for a region.
	 * 
	 * @param region region whose maps to get
	 * @return list of available maps as file selections
	 * @throws DownloadException
	 */
	public static List<FileSelection> fetchMaps(final Region region) {
		final List<FileSelection> fileSelections = new ArrayList<FileSelection>();
		HttpGet resultMethod = null;
		try {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(ErrorReportField.MapsRegion + "",
					region.toString()));
			// Forces a fresh request so the map list is never served from a cached answer.
			AppContext.APP.httpClientManager.appendParamsAsPath = true;
			resultMethod = AppContext.APP.httpClientManager
					.createGetWithParams(ApiEndpoint.GetAvailableMaps, params);
			// execute the request
			final JsonResponseHandler handler = new JsonResponseHandler();
			final String response = (String) AppContext.APP.httpClientManager
					.getHttpClient().execute(resultMethod, handler);
			// check for ApiResult in response to see errors
			if ((handler.result != null) && handler.result.error) {
				throw new InvalidResponseException(handler.result.description);
			}
			// parse response
			final Object responseJO = new JSONTokener(response).nextValue();
			// A top-level object means a result message, not a map list; a non-error message is
			// only logged, and an empty list is returned.
			if (responseJO instanceof JSONObject) {
				// could be error or description
				final ApiResult result = JsonResponseHandler
						.parseResult(response);
				if (result.error) {
					throw new InvalidResponseException(result.description);
				}
				LOG.log(Level.WARNING, "{0}", result.description);
			} else {
				// array of remote maps available
				final JSONArray mdata = (JSONArray) responseJO;
				// Any element that is not an object, or lacks a required key, throws and aborts the
				// whole fetch.
				for (final Object element : mdata) {
					final JSONObject data = (JSONObject) element;
					final RemoteMap map = new RemoteMap();
					map.name = data.getString(ApiKeys.Name + "");
					map.version = data.getString(ApiKeys.Version + "");
					map.description = data.getString(ApiKeys.Description + "");
					map.updated = data.getString(ApiKeys.Updated + "");
					map.expired = data.getBoolean(ApiKeys.Expired + "");
					map.url = AppUtils.normalizeUrl(data
							.getString(ApiKeys.URL + ""));
					map.isLink = data.getBoolean(ApiKeys.isLink + "");
					
					map.type = data.getString(ApiKeys.Type + "");
					map.password = data.getString(ApiKeys.Password + "");
					map.size = data.getLong(ApiKeys.Size + "");
					map.parts = data.getInt(ApiKeys.Parts + "");
					
					// get list of files
					final List<RemoteFile> files = new ArrayList<RemoteFile>();
					final JSONArray fdata = data.getJSONArray(ApiKeys.Files
							+ "");
					for (final Object fileElement : fdata) {
						final JSONObject file = (JSONObject) fileElement;
						final RemoteFile rfile = new RemoteFile();
						rfile.name = file.getString(ApiKeys.Name + "");
						rfile.url = AppUtils.normalizeUrl(file
								.getString(ApiKeys.URL + ""));
						rfile.isLink = file.getBoolean(ApiKeys.isLink + "");
						// Size and content type are read only for non-link files; link entries
						// keep size 0 until downloadFile fills it.
						if (!rfile.isLink) {
							rfile.size = file.getLong(ApiKeys.Size + "");
							rfile.contentType = file
									.getString(ApiKeys.ContentType + "");
						}
						rfile.expired = file.getBoolean(ApiKeys.Expired + "");
						rfile.status = file.getInt(ApiKeys.Status + "");
						rfile.message = file.getString(ApiKeys.Message + "");
						files.add(rfile);
					}
					// create a file selection
					final FileSelection selection = new FileSelection(map);
					// The cast relies on files having been created as an ArrayList just above.
					selection.files = (ArrayList<RemoteFile>) files;
					fileSelections.add(selection);
				}
			}
		} catch (ClientException | IOException | URISyntaxException
				| JSONException | ClassCastException ex) {
			// Aborting drops the connection instead of reusing it after a failed read.
			if (resultMethod != null) {
				resultMethod.abort();
			}
			throw new DownloadException("Error finding maps for region "
					+ region, ex);
		} finally {
			// Runs on both success and failure so the pooled connection is always released.
			if (resultMethod != null) {
				resultMethod.releaseConnection();
			}
		}
		LOG.log(Level.CONFIG, "Found {0} remote files", fileSelections.size());
		return fileSelections;
	}

	/**
	 * Opens the download stream of a remote file.
	 * 
	 * @param rfile remote file to open
	 * @return the given file filled with response data, or null on a non-2xx status
	 */
	public static RemoteFile downloadFile(final RemoteFile rfile) {
		HttpGet request = null;
		try {
			// Unlike fetchMaps, file downloads may use cached responses.
			AppContext.APP.httpClientManager.appendParamsAsPath = false;
			// get stream for this file
			request = AppContext.APP.httpClientManager.buildGet(
					rfile.url.toString(), Collections.emptyList());

			final HttpResponse response = AppContext.APP.httpClientManager
					.getHttpClient().execute(request);

			// check response status
			final int code = response.getStatusLine().getStatusCode();
			final String error = response.getStatusLine().getReasonPhrase();
			// Only 2xx counts as success; for example 304 or 404 releases the connection and
			// returns null rather than throwing.
			final boolean ok = (code >= 200) && (code < 300);
			LOG.log(Level.CONFIG, "Response status: {0} -> {1}, file: {2}",
					new String[] { code + "", error, rfile.name });
			if (!ok) {
				request.releaseConnection();
				return null;
			}

			// build stream
			final HttpEntity entity = response.getEntity();
			LOG.log(Level.CONFIG,
					"File size: {0}, content-type: {1}, stream: {2}",
					new Object[] { AppUtils.formatSize(entity
							.getContentLength()), entity.getContentType(),
							entity.isStreaming() });

			// The request is kept on the file so the caller can release or abort it after reading
			// the stream.
			rfile.request = request;
			// May be -1 when the server sends no length, which then skews totalSize.
			rfile.size = entity.getContentLength();
			rfile.contentType = entity.getContentType() == null ? null : entity.getContentType().getValue();
			// The connection stays open until the caller consumes or closes this stream.
			rfile.stream = entity.getContent();
		} catch (ClientException | IOException | UnsupportedOperationException ex) {
			// Aborting drops the connection of a request that failed after it was sent.
			if (request != null) {
				request.abort();
			}
			throw new DownloadException("Error downloading file" + rfile.name,
					ex);
		}
		return rfile;
	}

	/**
	 * Calculates total size from given remote files.
	 * 
	 * @param files list of remote files
	 * @return size in bytes
	 */
	public static long totalSize(final List<RemoteFile> files) {
		// Plain sum with no overflow or negative checks; files without a size add 0, and unknown
		// lengths add -1.
		long size = 0;
		for (final RemoteFile rfile : files) {
			size += rfile.size;
		}
		return size;
	}
}
