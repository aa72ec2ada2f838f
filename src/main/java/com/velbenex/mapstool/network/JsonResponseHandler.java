/*
 * Reads a successful JSON response body as a string. parse delegates to readBody, which rejects
 * non-2xx statuses, reads the entity and checks its content type against application/json. It
 * returns the text, or null when there is no entity, and every failure reaches the caller as a
 * ClientException.
 */
package com.velbenex.mapstool.network;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

/**
 * Response handler that returns the JSON document received as server
 * response as a string.
 */
public final class JsonResponseHandler extends BaseResponseHandler {
    private ResponseProcessor transformer;
    public ApiResult result;

    public JsonResponseHandler() {
        super();
        this.transformer = null;
    }

    private String readBody(final HttpResponse response) {
        String messageBody;
        final int status = response.getStatusLine().getStatusCode();
        // Only 200 to 299 are accepted; a 404, for example, throws "Unexpected HTTP response
        // status: 404" without the entity being read.
        if (status >= 200 && status < 300) {
            final HttpEntity entity = response.getEntity();
            try {
                messageBody = null;
                if (entity != null) {
                    // The body is read before its content type is checked, so a wrongly typed body
                    // is read in full and then rejected.
                    messageBody = EntityUtils.toString(entity);
                }

                if (messageBody != null) {
                    validateEntity(entity);

                    if (transformer != null) {
                        messageBody = transformer.process();
                    }
                }

            } catch (IOException ex) {
                throw new ClientException("Exception reading server response input stream", ex);
            } catch (final ParseException ex) {
                throw new ClientException("Cannot parse headers from server response", ex);
            } catch (final InvalidResponseException ex) {
                // InvalidResponseException from validateEntity is wrapped in a ClientException
                // with a generic message, and the original is kept as the cause.
                throw new ClientException("Invalid response from server", ex);
            } catch (final Exception ex) {
                throw new ClientException("Cannot handle response from server", ex);
            } finally {
                if (entity != null) {
                    // Consuming the entity releases the pooled connection even when reading or
                    // validation fails.
                    EntityUtils.consumeQuietly(entity);
                }
            }
        } else {
            throw new ClientException("Unexpected HTTP response status: " + status);
        }
        return messageBody;
    }

    @Override
    protected final void setResult(ApiResult result) {
        this.result = result;
    }

    @Override
    protected final ContentType getContentType() {
        return ContentType.APPLICATION_JSON;
    }

    @Override
    protected final Object parse(HttpResponse response) {
        return readBody(response);
    }
}
