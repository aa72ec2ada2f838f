package com.velbenex.mapstool.network;

/**
 * Post-processes the body read by a response handler.
 */
public interface ResponseProcessor {
    /**
     * Replacement body for JSON handlers.
     */
    String process();
    /**
     * Replacement body for text handlers.
     */
    StringBuilder processBuilder();
}
