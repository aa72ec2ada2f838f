/*
 * Fetches the tutorial list from the web API as JSON and builds Tutorial objects with
 * ready-to-open URLs. It also offers helpers for running work on the JavaFX or Swing thread.
 * fetchTutorials uses the application's shared HTTP client manager and checks the handler's result
 * first. It then parses the body, which is either an API result object or an array of tutorials.
 * Client, I/O, URI and JSON failures abort the request and reach the caller as TutorialException,
 * and the singleton holds no state.
 */
package com.velbenex.mapstool.tutorial;

import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.common.AppUtils;
import com.velbenex.mapstool.network.ApiEndpoint;
import com.velbenex.mapstool.network.ApiKeys;
import com.velbenex.mapstool.network.ApiResult;
import com.velbenex.mapstool.network.ClientException;
import com.velbenex.mapstool.network.InvalidResponseException;
import com.velbenex.mapstool.network.JsonResponseHandler;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.swing.SwingUtilities;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Singleton
 */
public final class TutorialLoader {
	
	private static final Logger LOGGER = Logger.getLogger(TutorialLoader.class.getName());
	
	private static volatile TutorialLoader instance;
	
	private TutorialLoader() {
	}
	
	public static TutorialLoader getInstance() {
		TutorialLoader tutorialLoader = instance;
		if(tutorialLoader == null) {
			synchronized(TutorialLoader.class) {
				tutorialLoader = instance;
				if(tutorialLoader == null) {
					instance = tutorialLoader = new TutorialLoader();
				}	
			}
		}			
		return tutorialLoader;
	}
	
	/**
	 * Probes for the JavaFX Swing bridge class through this class's loader, so callers can check
	 * before touching JavaFX types; a missing class yields false.
	 */
	public static boolean isJavaFxAvailable() {        
            boolean result = true;
            try {
               result = TutorialLoader.class.getClassLoader().loadClass("javafx.embed.swing.JFXPanel") != null;
            } catch (ClassNotFoundException e) {
            	result = false;
            }
            return result;
        } 
	
	/**
	 * Runs specified Runnable on the 
	 * JavaFX Application Thread at some unspecified time in future.
	 * 
	 * @param runnable Runnable to run on JavaFX Application Thread.
	 */
	public static void runOnFxThread(Runnable runnable) {
		// Runs inline when already on the FX thread and queues otherwise; Platform.runLater needs
		// the JavaFX toolkit to have started.
		if (Platform.isFxApplicationThread()) {
			runnable.run();
		} else {
			Platform.runLater(runnable);
		}
	}
	
	/**
	 * Runs specified Runnable at some unspecified time in future: on the
	 * JavaFX Application Thread when called from it, else on the Event Dispatch Thread.
	 * 
	 * @param runnable Runnable to run on the calling toolkit's thread.
	 */
	public static void runLater(Runnable runnable) {
		// Unlike runOnFxThread, this always queues, even when called on the FX thread.
		if (Platform.isFxApplicationThread()) {
			Platform.runLater(runnable);
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}
	
	public static List<Tutorial> fetchTutorials() {
		List<Tutorial> tutorials = new ArrayList();
		HttpGet httpGet = null;
		try {		
			// This flag stays set on the shared manager after the call, so later requests through
			// it see it too.
			AppContext.APP.httpClientManager.appendParamsAsPath = true;
			httpGet = AppContext.APP.httpClientManager.createGet(ApiEndpoint.GetTutorials);			
			JsonResponseHandler jrh = new JsonResponseHandler();		
			HttpClient httpClient = AppContext.APP.httpClientManager.getHttpClient();
			String strResult = (String) httpClient.execute(httpGet, jrh);
			ApiResult apiResult = jrh.result;			
			// The handler records an API result while reading; if that result is an error, the
			// method throws before the body is parsed.
			if(apiResult != null && apiResult.error) {			
				throw new InvalidResponseException(apiResult.description);			
			}		
			JSONTokener tokener = new JSONTokener(strResult);
			Object value = tokener.nextValue();			
			// An object body is an API result: an error throws, otherwise its description is
			// logged and the list returns empty.
			if (value instanceof JSONObject) { // returns an API result structure
				apiResult =  JsonResponseHandler.parseResult(strResult);
				if(apiResult.error) {
					throw new InvalidResponseException(apiResult.description);				
				} else {
					LOGGER.log(Level.WARNING, "{0}", apiResult.description);
				}
			} else { // returns array of tutorials
				JSONArray jsonArray = (JSONArray)value;
				Tutorial tutorial;
				JSONObject joItem;
				// Each element must be an object holding id, name, auto-play flag and URL, or the
				// cast or a getString/getBoolean call throws.
				for(Object o : jsonArray) {
					joItem = (JSONObject)o;
                    tutorial = new Tutorial();
					tutorial.id = joItem.getString(ApiKeys.Id.toString());
					tutorial.name = joItem.getString(ApiKeys.Name.toString());
					tutorial.autoPlay = joItem.getBoolean(ApiKeys.isAutoPlay.toString());
					// The flag is added to the normalized URL as a query parameter, "1" or "0",
					// under the isAutoPlay key's text.
					tutorial.url = new URIBuilder(
						AppUtils.normalizeUrl(joItem.getString(ApiKeys.URL.toString())).toURI()).addParameter(ApiKeys.isAutoPlay.toString(), 
							tutorial.autoPlay ? "1":"0").build().toURL(); 
					tutorials.add(tutorial);
				}
			}
		} catch(ClientException | IOException | URISyntaxException | JSONException ex) {		
				// abort cancels the request before the exception is wrapped, and the finally block
				// releases the connection on success and failure alike.
				if(httpGet != null) httpGet.abort();
				throw new TutorialException("Error getting tutorials ", ex);
		} finally {		
		   if(httpGet != null) httpGet.releaseConnection();
		}	
		LOGGER.log(Level.CONFIG, "Found {0} video tutorials", tutorials.size());
		return tutorials;
	}
}
