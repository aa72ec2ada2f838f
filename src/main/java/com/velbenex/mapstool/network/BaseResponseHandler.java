/*
 * Base for HttpClient response handlers: handleResponse hands the response to the subclass's
 * parse, and subclasses call validateEntity to check the declared content type against their own
 * getContentType. A JSON body arriving where another type is expected is parsed into an ApiResult
 * and passed to setResult instead of failing. Any other mismatch, or a missing entity or content
 * type, throws InvalidResponseException.
 */
package com.velbenex.mapstool.network;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base response handler.
 */
public abstract class BaseResponseHandler implements ResponseHandler {
    @Override
    public final Object handleResponse(HttpResponse response) {
        return parse(response);
    }

    protected abstract Object parse(HttpResponse response);

    protected abstract void setResult(ApiResult result);

    protected abstract ContentType getContentType();

    protected final void validateEntity(final HttpEntity entity) {
        // A declared type passes when it starts with the expected MIME type, so "application/json;
        // charset=UTF-8" is accepted for application/json.
        if (entity == null || entity.getContentType() == null) {
            throw new InvalidResponseException("Missing entity or content type");

        } else if (!entity.getContentType().getValue().startsWith(getContentType().getMimeType())) {
            // This reads the whole body, parses it and stores it through setResult, after which
            // validation returns without an exception.
            if (entity.getContentType().getValue().startsWith(ContentType.APPLICATION_JSON.getMimeType())) {
                try {
                    final String json = EntityUtils.toString(entity);
                    this.setResult(parseResult(json));
                } catch (final IOException e) {
                    throw new InvalidResponseException(e.getMessage(), e);
                } catch (final ParseException e) {
                    throw new InvalidResponseException(e.getMessage(), e);
                } catch (final Exception e) {
                    // JSON errors from parseResult are runtime exceptions and are wrapped here
                    // like the rest.
                    throw new InvalidResponseException(e.getMessage(), e);
                }
            } else {
                throw new InvalidResponseException("Invalid content type. Expected: "
                        + getContentType().toString() + ", got: " + entity.getContentType().getValue());
            }
        }
    }

    public static ApiResult parseResult(String json) {
        final JSONTokener tokenizer = new JSONTokener(json);
        // A body that is not a JSON object throws ClassCastException, and the getters throw when a
        // key is missing or has the wrong type, so all three keys must be present.
        final JSONObject object = (JSONObject) tokenizer.nextValue();
        final int errorCode = object.getInt(new StringBuilder().append(ApiKeys.ErrorCode).toString());
        final ApiResult apiResult = new ApiResult(
                object.getBoolean(new StringBuilder().append(ApiKeys.isError).toString()),
                object.getString(new StringBuilder().append(ApiKeys.Description).toString()));
        return apiResult;
    }
}
