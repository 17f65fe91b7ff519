/*
 * Checked connector error, carrying only a message, for a catalog that cannot be found.
 */
package com.selvovo.connector.ibm.jazz.exception;

import com.selvovo.artifacts.exceptions.ConnectorException;

public class CatalogNotFoundException extends ConnectorException {

    private static final long serialVersionUID = 1L;

    public CatalogNotFoundException(String message) {
        super(message);
    }

}
