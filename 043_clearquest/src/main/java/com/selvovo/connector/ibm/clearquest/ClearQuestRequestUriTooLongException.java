/*
 * Connector exception type signalling that a ClearQuest request URI was too long, with or without
 * an underlying cause.
 */
package com.selvovo.connector.ibm.clearquest;

import com.selvovo.artifacts.exceptions.ConnectorException;

/**
 * Extending ConnectorException lets the framework handle it like other connector failures while
 * callers can still catch it specifically.
 */
public class ClearQuestRequestUriTooLongException extends ConnectorException {

    private static final long serialVersionUID = 1L;

    public ClearQuestRequestUriTooLongException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClearQuestRequestUriTooLongException(String message) {
        super(message);
    }

}
