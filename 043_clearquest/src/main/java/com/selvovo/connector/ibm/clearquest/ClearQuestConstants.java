/*
 * Holds the name of a system property that configures which fields the options operation
 * blocklists.
 */
package com.selvovo.connector.ibm.clearquest;

public class ClearQuestConstants {
    public static final String OPTIONS_OPERATION_BLOCKLISTED_FIELDS_SYSTEM_PROPERTY = "com.selvovo.ibm.clearquest.options.optionsOperationBlocklist";
}
