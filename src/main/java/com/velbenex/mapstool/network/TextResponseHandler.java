/*
 * Reads a successful text/html response into a StringBuilder. parse delegates to readText, which
 * rejects non-2xx statuses and returns null when there is no entity. Otherwise it checks the
 * content type, decodes the body with the declared charset and joins the lines. A JSON body in
 * place of HTML is parsed into result by validateEntity rather than rejected, and every failure
 * reaches the caller as a ClientException.
 */
package com.velbenex.mapstool.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

public final class TextResponseHandler extends BaseResponseHandler {
    private final ResponseProcessor transformer = null;
    public ApiResult result;

    private StringBuilder readText(final HttpResponse response) {
        StringBuilder builder;
        final int status = response.getStatusLine().getStatusCode();
        if (status >= 200 && status < 300) {
            final HttpEntity entity = response.getEntity();
            try {
                if (entity == null) {
                    // A missing entity gives null rather than an empty builder, so callers must
                    // check for it.
                    return null;
                }
                validateEntity(entity);
                // The charset the response declares, else the platform's.
                final Charset charset = ContentType.getOrDefault(entity).getCharset();
                final BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(),
                        charset != null ? charset : Charset.defaultCharset()));
                String line;
                builder = new StringBuilder();
                // readLine strips line terminators, so lines are joined without separators: "a\nb"
                // becomes "ab".
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                if (transformer != null) {
                    builder = transformer.processBuilder();
                }
                return builder;
            } catch (IOException ex) {
                throw new ClientException("Exception reading server response input stream", ex);
            } catch (final ParseException ex) {
                throw new ClientException("Cannot parse headers from server response", ex);
            } catch (final InvalidResponseException ex) {
                throw new ClientException("Invalid response from server", ex);
            } catch (final UnsupportedOperationException ex) {
                // getContent may throw this when an entity cannot supply a stream; the message is
                // the same as in the general case below.
                throw new ClientException("Cannot handle response from server", ex);
            } catch (final Exception ex) {
                throw new ClientException("Cannot handle response from server", ex);
            } finally {
                if (entity != null) {
                    // Releases the pooled connection whether or not reading succeeded.
                    EntityUtils.consumeQuietly(entity);
                }
            }
        } else {
            throw new ClientException("Unexpected HTTP response status: " + status);
        }
    }

    @Override
    protected final void setResult(ApiResult result) {
        this.result = result;
    }

    @Override
    protected final ContentType getContentType() {
        return ContentType.TEXT_HTML;
    }

    @Override
    protected final Object parse(HttpResponse response) {
        return readText(response);
    }
}
