package com.velbenex.mapstool.network;

/**
 * Names of the request fields sent to the web service.
 */
public enum ErrorReportField {
    /**
     * These names are sent as the field names, so renaming a constant renames the field.
     */
    ErrorCode,
    ErrorDetails,
    SystemInfo,
    MapsRegion
}
