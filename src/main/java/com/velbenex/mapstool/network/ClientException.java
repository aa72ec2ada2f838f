/*
 * Unchecked exception for failures while building requests or handling responses in the network
 * layer.
 */
package com.velbenex.mapstool.network;

import com.velbenex.mapstool.exceptions.MapsToolException;

public class ClientException extends MapsToolException {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
