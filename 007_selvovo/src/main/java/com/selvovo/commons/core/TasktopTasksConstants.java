package com.selvovo.commons.core;

/**
 * This class defines constants used by Tasks and/or Tasks connectors
 * 
 *
 */
public final class TasktopTasksConstants {

    /**
     * The filename to be used for synchronization of context.
     */
    public static final String CONTEXT_FILENAME = "mylyn-context.zip";

    /**
     * The content type of the data synchronized for context.
     */
    public static final String CONTEXT_CONTENT_TYPE = "application/octet-stream";

    /**
     * The description of the data synchronized for context.
     */
    public static final String CONTEXT_DESCRIPTION = "mylyn/context/zip";

    /**
     * The name of the property set for connectors that are supported.
     */
    public static final String PROPERTY_CERTIFIED_CONNECTOR = "com.selvovo.connector.certified";

    /**
     * The value of the {@link #PROPERTY_CERTIFIED_CONNECTOR} property.
     */
    public static final String[] CERTIFIED_CONNECTOR_KINDS = { "outlook_task", "trac", "generic_imap",
            "com.selvovo.thoughtworks.cruise", "com.selvovo.danube.scrumworks", "bugzilla", "outlook_email",
            "ClearQuest", "com.selvovo.ibm.change.core", "gmail_imap", "com.selvovo.versionone",
            "com.selvovo.thoughtworks.mingle", "jira", "com.selvovo.polarion", "com.selvovo.ibm.rtc",
            "com.selvovo.ibm.synergy", "rally", "com.selvovo.planning.commons.connector" };

}
