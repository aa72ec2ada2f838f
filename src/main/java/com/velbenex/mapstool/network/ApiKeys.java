package com.velbenex.mapstool.network;

/**
 * Keys of the web service's JSON answers, as they travel on the wire.
 */
public enum ApiKeys {
    /**
     * Looked up by toString, so each constant's spelling and case must match the wire key.
     */
    Id,
    Name,
    isAutoPlay,
    URL,
    Version,
    Description,
    Updated,
    Expired,
    isLink,
    Type,
    Password,
    Size,
    Parts,
    Files,
    ContentType,
    Status,
    Message,
    ErrorCode,
    isError
}
