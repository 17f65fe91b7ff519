/*
 * String constants used to build XOG requests (argument names and values, header fields, filter
 * names) and to recognise parts of XOG responses (failure markers, the object namespace and tag
 * names). The private constructor keeps the class from being instantiated.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog;

/**
 * Holds various XOG-specific constants
 */
public class ClarityXogConstants {
    public static final String ARG_NAME_ORDER_BY_1 = "order_by_1";
    public static final String ARG_NAME_INCLUDE_TASKS = "include_tasks";
    public static final String ARG_VALUE_ORDER_BY_NAME = "name";
    public static final String ARG_VALUE_TRUE = "true";
    public static final String ARG_VALUE_FALSE = "false";

    /* header values */
    public static final String HEADER_ACTION_READ = "read";
    /**
     * The timesheet write header combines this action with the timeperiod object type, the
     * external source and the version below.
     */
    public static final String HEADER_ACTION_WRITE = "write";
    public static final String HEADER_OBJECT_TYPE_PROJECT = "project";
    public static final String HEADER_OBJECT_TYPE_TIMEPERIOD = "timeperiod";
    public static final String HEADER_EXTERNAL_SOURCE = "NIKU";
    public static final String HEADER_VERSION = "6.0.11";
    
    /* Filters */
    public static final String FILTER_NAME_BY_PROJECT_ID = "projectID";
    public static final String FILTER_BY_RESOURCE_ID = "resourceID";
    public static final String FILTER_BY_START_DATE = "start";
    

    /*
     * the following constants are used to parse xog output
     */

    public static final String XOG_OUTPUT_FAILURE = "state=\"FAILURE\"";
    /**
     * Text fragments searched for in the string form of response elements, not parsed as XML.
     */
    public static final String XOG_OUTPUT_CANNOT_LOCK_PROJECT = "XOG: Cannot lock project";
    public static final String XOG_OUTPUT_LOCKED_BY_OTHER = "Locked by";

    /**
     * Combined with the tag names below into QNames to find the ErrorInformation and Description
     * children of a response element.
     */
    public static final String XOG_NIKU_NAMESPACE = "http://www.niku.com/xog/Object";
    public static final String TAG_ERROR_INFORMATION = "ErrorInformation";
    public static final String TAG_DESCRIPTION = "Description";

    private ClarityXogConstants() {
    }

}
