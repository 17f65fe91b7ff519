package com.selvovo.connector.microsoft.tfs.schema;

/**
 * The data type of a work item field.
 */
public enum TfsFieldType {

    /**
     * isSingleSelect never treats DOUBLE, DATETIME or INTEGER as single-select, whatever allowed
     * values they have.
     */
    BOOLEAN, DATETIME, DOUBLE, HTML, INTEGER, PLAINTEXT, STRING, UNSUPPORTED;
}
