/*
 * Message-only ConnectorException subtype, letting callers single out a duplicate link.
 */
package com.selvovo.connector.microsoft.tfs.rest;

import com.selvovo.artifacts.exceptions.ConnectorException;

public class TfsDuplicateLinkException extends ConnectorException {

    private static final long serialVersionUID = 1L;

    public TfsDuplicateLinkException(String message) {
        super(message);
    }

}
