package com.velbenex.mapstool.network;

/**
 * The web service's operations; each is reached under its own name below the process URL.
 */
public enum ApiEndpoint {
    GetAvailableMaps,
    GetTutorials,
    SendErrorReport,
    GetLatestVersion;

    /**
     * The constant name is the path, so renaming a constant changes the URL.
     */
    public String getPath() {
        return name();
    }
}
