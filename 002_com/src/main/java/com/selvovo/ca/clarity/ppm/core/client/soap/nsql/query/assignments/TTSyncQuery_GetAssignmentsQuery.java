/*
 * Wraps the filter for the assignments query. The stub reads nothing from this object but
 * getFilter.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments;

/**
 * The Query element of the TTSyncQuery_GetAssignments NSQL query.
 */
public class TTSyncQuery_GetAssignmentsQuery implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The filter is not null-checked here or in the stub; whatever getFilter returns goes on to
     * NsqlQuerySupport.query unchanged.
     */
    private TTSyncQuery_GetAssignmentsFilter filter;

    public TTSyncQuery_GetAssignmentsQuery() {
    }

    public TTSyncQuery_GetAssignmentsFilter getFilter() {
        return filter;
    }

    public void setFilter(TTSyncQuery_GetAssignmentsFilter filter) {
        this.filter = filter;
    }
}
