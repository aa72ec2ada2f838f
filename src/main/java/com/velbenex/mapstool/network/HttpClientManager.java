/*
 * Builds and caches one pooled HttpClient and creates the GET requests sent through it.
 * getHttpClient lazily creates the SSL context, then the TLS socket factory, then a two-connection
 * pool, keeping each in a field for reuse. It adds 30-second timeouts, lax redirects and a fixed
 * Authorization header. Requests target HttpConfig.APP_PROCESS_URL plus an endpoint path, with
 * parameters sent as path segments or as a query depending on appendParamsAsPath, and failures
 * surface as ClientException.
 */
package com.velbenex.mapstool.network;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.ssl.SSLContexts;

/**
 * Keeps everything HttpClient related here.
 */
public final class HttpClientManager {
    public static final Logger LOGGER = Logger.getLogger(HttpClientManager.class.getName());
    private static volatile HttpClientManager instance = null;

    private HttpClientConnectionManager connectionManager;
    private CloseableHttpClient httpClient;
    private SSLConnectionSocketFactory sslSocketFactory;
    private SSLContext sslContext;

    /**
     * When true, each parameter's value becomes a path segment and its name is dropped; when
     * false, parameters go into a query string. It is read on every buildGet call.
     */
    public boolean appendParamsAsPath = true;

    private HttpClientManager() {
        super();
    }

    /**
     * The constructor does no work; the client itself is built on the first getHttpClient call.
     */
    public static HttpClientManager getInstance() {
        HttpClientManager result = instance;
        if (result == null) {
            synchronized (HttpClientManager.class) {
                result = instance;
                if (result == null) {
                    instance = result = new HttpClientManager();
                }
            }
        }
        return result;
    }

    /**
     * HTTP client
     *
     * @return http client
     */
    public final synchronized CloseableHttpClient getHttpClient() {
        // Holding the instance lock makes the null check and the build atomic, so concurrent first
        // calls share one client.
        if (httpClient == null) {
            try {
                final RequestConfig defaultRequestConfig = RequestConfig.custom()
                        .setSocketTimeout(HttpConfig.SOCKET_TIMEOUT_MS)
                        .setConnectTimeout(HttpConfig.CONNECT_TIMEOUT_MS)
                        // Connection request timeout comes into the picture only when the number of requests exceeds the max connections.
                        .setConnectionRequestTimeout(HttpConfig.CONNECTION_REQUEST_TIMEOUT_MS)
                        .setRedirectsEnabled(true)
                        .build();

                // Every request carries this header: the lowercase hex SHA-256 of Arrays.toString
                // of a fixed char array, computed once per built client.
                final List<Header> headers = Collections.<Header>singletonList(
                        new BasicHeader(HttpHeaders.AUTHORIZATION, sha256Hex(Arrays.toString(new char[]{'<', 'A', 'P', 'I', '_', 'K', 'E', 'Y', '>'}))));

                if (sslSocketFactory == null) {
                    // Restricts handshakes to TLS 1.2 and 1.3 and checks the server name against
                    // its certificate with the default hostname verifier.
                    sslSocketFactory = new SSLConnectionSocketFactory(getSslContext(),
                            new String[]{"TLSv1.2", "TLSv1.3"}, null,
                            SSLConnectionSocketFactory.getDefaultHostnameVerifier());
                }

                // LaxRedirectStrategy follows redirects for more methods than the default
                // strategy. Because a connection manager is supplied, its registry decides how
                // https sockets are opened.
                httpClient = HttpClients.custom()
                        .setConnectionManager(getConnectionManager(sslSocketFactory, HttpConfig.APP_HOST_NAME))
                        .setSSLSocketFactory(sslSocketFactory)
                        .setDefaultRequestConfig(defaultRequestConfig)
                        .setRedirectStrategy(new LaxRedirectStrategy())
                        .setDefaultHeaders(headers)
                        .build();

            } catch (final ClientException e) {
                // A ClientException from the helpers passes through unwrapped; anything else,
                // including exceptions rethrown by sha256Hex, becomes a ClientException with the
                // original as its cause.
                throw e;
            } catch (Exception e) {
                throw new ClientException("Unable to build the HttpClient", e);
            }
        }

        return httpClient;
    }

    /**
     * Returns true only when a client existed and closed without an IOException. The field keeps
     * the closed client, and getHttpClient builds a new one only when the field is null.
     */
    public final boolean closeClient() {
        boolean result = false;
        if (httpClient != null) {
            try {
                httpClient.close();
                result = true;
            } catch (final IOException e) {
                LOGGER.warning(e.getMessage());
                result = false;
            }
        }
        return result;
    }

    public static String buildBaseUrl(ApiEndpoint endpoint) {
        // For example, endpoint path "maps" gives APP_PROCESS_URL + "/maps"; the path is
        // concatenated as is.
        return new StringBuilder().append(HttpConfig.APP_PROCESS_URL).append(("/" + endpoint.getPath())).toString();
    }

    public final HttpGet createGet(ApiEndpoint apiEndpoint) {
        return buildGet(buildBaseUrl(apiEndpoint), new ArrayList<NameValuePair>());
    }

    public final HttpGet createGetWithParams(ApiEndpoint apiEndpoint, List<NameValuePair> urlParams) {
        return buildGet(buildBaseUrl(apiEndpoint), urlParams);
    }

    public final HttpGet buildGet(final String baseUrl, final List<NameValuePair> urlParams) {
        try {
            HttpGet get;
            if (appendParamsAsPath){
                // The string constructor parses its argument with URI.create, so a value
                // containing characters illegal in a URI throws IllegalArgumentException, reported
                // below as "Unable to get the HttpGet".
                get = new HttpGet(baseUrl + buildQueryPath(urlParams));
            } else {
                get = new HttpGet(baseUrl);
                get.setURI(new URIBuilder(get.getURI()).addParameters(urlParams).build());
            }
            return get;
        } catch (final URISyntaxException e) {
            throw new ClientException("Invalid URL for the HttpGet", e);
        } catch (final ClientException exception) {
            throw exception;
        } catch (Exception e) {
            throw new ClientException("Unable to get the HttpGet", e);
        }
    }

    /**
     * For example, values "1" and "2" give "/1/2", and an empty list gives "", which leaves the
     * base URL unchanged. A slash is added only when the builder does not already end with one,
     * and values are not encoded.
     */
    private static String buildQueryPath(List<NameValuePair> urlParams){
        final StringBuilder sb = new StringBuilder();
        for (NameValuePair p: urlParams) {
            if (!sb.toString().endsWith("/")) {
                sb.append("/");
            }
            sb.append(p.getValue());
        }
        return sb.toString();
    }

    /**
     * Connection Manager
     *
     * @param sslConnectionSocketFactory ssl connection socket
     * @param host                       host name
     * @return Connection Manager
     */
    private HttpClientConnectionManager getConnectionManager(final SSLConnectionSocketFactory sslConnectionSocketFactory, final String host) {
        try {
            if (connectionManager == null) {
                final Registry<ConnectionSocketFactory> registry = RegistryBuilder
                        .<ConnectionSocketFactory>create()
                        .register("https", sslConnectionSocketFactory)
                        .register("http", new PlainConnectionSocketFactory())
                        .build();
                connectionManager = new PoolingHttpClientConnectionManager(registry);
                // Port -1 means the scheme's default port; an empty host sets no route-specific
                // limit.
                final HttpRoute httpRoute = StringUtils.isEmpty(host) ? null : new HttpRoute(new HttpHost(host, -1, "https"));
                final PoolingHttpClientConnectionManager cm = (PoolingHttpClientConnectionManager) connectionManager;
                // Allows at most two connections in total and per route; a third concurrent
                // request waits up to CONNECTION_REQUEST_TIMEOUT_MS (30 000 ms) for a lease.
                cm.setMaxTotal(2);
                cm.setDefaultMaxPerRoute(2);
                if (httpRoute != null) {
                    cm.setMaxPerRoute(httpRoute, 2);
                }
                // A negative value turns off the check on idle pooled connections before they are
                // reused.
                cm.setValidateAfterInactivity(-1);
            }
            return connectionManager;
        } catch (final Exception e) {
            throw new ClientException("Unable to get the Connection Manager", e);
        }
    }

    private SSLContext getSslContext() {
        if (sslContext == null) {
            try {
                // Uses the platform's default trust store.
                sslContext = SSLContexts.custom()
                        .build();
            } catch (final NoSuchAlgorithmException | KeyManagementException e) {
                throw new ClientException(e.getMessage(), e);
            }
        }
        return sslContext;
    }

    private static String sha256Hex(final String value) {
        try {
            // Null or empty input is rejected with IllegalArgumentException, which the catch below
            // rethrows unchanged.
            if (StringUtils.isEmpty(value)) {
                throw new IllegalArgumentException("Missing parameter");
            }
            final byte[] bytes = MessageDigest.getInstance("SHA-256").digest(value.getBytes(Charset.forName("UTF-8")));
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // %02x prints a byte's unsigned value in two digits, so the 32 digest bytes give
                // 64 hex characters.
                sb.append(String.format("%02x", bytes[i]));
            }
            return sb.toString();
        } catch (final Throwable ferr) {
            throw (RuntimeException) rethrow(ferr);
        }
    }

    /**
     * The generic cast lets any Throwable, checked or not, leave without a throws clause; it
     * always throws, so the caller's RuntimeException cast never runs.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable exception) throws T {
        throw (T) exception;
    }
}
