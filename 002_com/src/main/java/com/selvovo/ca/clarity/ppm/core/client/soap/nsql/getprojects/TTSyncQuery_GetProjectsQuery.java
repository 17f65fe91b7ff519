package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects;

/**
 * The Query element of the TTSyncQuery_GetProjects NSQL query.
 */
public class TTSyncQuery_GetProjectsQuery implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public TTSyncQuery_GetProjectsQuery() {
    }
}
