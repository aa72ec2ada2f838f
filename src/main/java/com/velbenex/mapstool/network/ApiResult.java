/*
 * Immutable pair carrying whether an API call failed and the server's description of the outcome.
 */
package com.velbenex.mapstool.network;

/**
 * Api call result.
 */
public final class ApiResult {
    public final boolean error;
    public final String description;

    public ApiResult(boolean error, String description) {
        this.error = error;
        this.description = description;
    }
}
