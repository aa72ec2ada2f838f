/*
 * Posts an error report as a URL-encoded form to the SendErrorReport endpoint, then disposes the
 * reporter's dialog. The basic and detailed messages and the state map come from the reporter's
 * ErrorInfo. The response status is logged, and any exception aborts the request. The finally
 * block releases the connection in every case, so the dialog is disposed whether or not sending
 * succeeded.
 */
package com.velbenex.mapstool.common;

import com.velbenex.mapstool.network.ApiEndpoint;
import com.velbenex.mapstool.network.ClientException;
import com.velbenex.mapstool.network.ErrorReportField;
import com.velbenex.mapstool.network.HttpClientManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.jdesktop.swingx.error.ErrorInfo;

final class ErrorReportSendTask implements Runnable {

	private ErrorReportReporter reporter;

	ErrorReportSendTask(ErrorReportReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public final void run() {
		final ErrorInfo errorInfo = reporter.errorInfo;
    	
    	HttpPost post = null;
		try {
			// create a post instance for sending the http data
			post = new HttpPost(HttpClientManager.buildBaseUrl(ApiEndpoint.SendErrorReport));

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// The basic message is sent as the error code and is also used to identify the report
			// in the log lines below.
			params.add(new BasicNameValuePair(ErrorReportField.ErrorCode.toString(), errorInfo.getBasicErrorMessage()));
			
			params.add(new BasicNameValuePair(ErrorReportField.ErrorDetails.toString(), errorInfo.getDetailedErrorMessage()));
			
			Map<String, String> state = errorInfo.getState();
			// A TreeMap orders the state by key, so entries appear alphabetically. A null state
			// makes this constructor throw, and the generic catch below handles it.
			Map<String, String> sortedState = new TreeMap<String, String>(state);

			String systemInfo = sortedState.toString();
			// Map.toString gives "{a=1, b=2}". Replacing each ", " with the line separator puts
			// one entry per line, for example "{a=1", then "b=2}". A value that itself contains ",
			// " is split as well.
			systemInfo = systemInfo.replace(", ", AppConstants.lineSeparator);
			params.add(new BasicNameValuePair(ErrorReportField.SystemInfo.toString(), systemInfo));

			post.setEntity(new UrlEncodedFormEntity(params));
			
			// send the report
			final HttpResponse response = AppContext.APP.httpClientManager.getHttpClient().execute(post);
			
			final int statusCode = response.getStatusLine().getStatusCode();
			final String statusLine = response.getStatusLine().getReasonPhrase();
			// Only 2xx codes count as success: 204 passes, but 302 or 500 is logged as a failure.
			boolean success = statusCode >= 200 && statusCode < 300;
			
			final String[] logArgs = {String.valueOf(statusCode), statusLine, errorInfo.getBasicErrorMessage()};
			HttpClientManager.LOGGER.log(Level.CONFIG, "Response status: {0} -> {1}, error: {2}", logArgs);

			// log whether the report was accepted
			if (success) {
				final String errorReport = errorInfo.getBasicErrorMessage();
				HttpClientManager.LOGGER.log(Level.CONFIG, "Error report {0} send successfully", errorReport);
			}
			else {
				final String errorReport = errorInfo.getBasicErrorMessage();
				HttpClientManager.LOGGER.log(Level.WARNING, "Failed to send error report {0}", errorReport);
			}
		} catch (UnsupportedEncodingException ex) {
			// post is still null if building the base URL or constructing the request threw before
			// the assignment, so there is nothing to abort.
			if (post != null)
				post.abort();
			HttpClientManager.LOGGER.log(Level.SEVERE, "Unable to encode parameters for error report", ex);
		} catch (ClientException | IOException ex) {
			if (post != null)
				post.abort();
			HttpClientManager.LOGGER.log(Level.SEVERE, "Unable to send error report", ex);
		} catch (Exception ex) {
			if (post != null)
				post.abort();
			HttpClientManager.LOGGER.log(Level.SEVERE, "Unable to send error report", ex);
		} finally {
			// Runs after every path, including the catches, so a pooled connection is returned
			// even when the request was aborted.
			if (post != null) {
				// release pooled connection
				post.releaseConnection();
			}
		}
		
		// get rid of the error report dialog
		this.reporter.dialog.dispose();
	}
}
