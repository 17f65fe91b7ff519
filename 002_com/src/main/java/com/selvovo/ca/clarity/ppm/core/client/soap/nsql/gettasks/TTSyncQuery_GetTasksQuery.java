/*
 * Wraps the optional filter that the GetTasks stub reads. The query object itself must not be
 * null, since the stub calls getFilter on it.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks;

/**
 * The Query element of the TTSyncQuery_GetTasks NSQL query.
 */
public class TTSyncQuery_GetTasksQuery implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private TTSyncQuery_GetTasksFilter filter;

    public TTSyncQuery_GetTasksQuery() {
    }

    public TTSyncQuery_GetTasksFilter getFilter() {
        return filter;
    }

    public void setFilter(TTSyncQuery_GetTasksFilter filter) {
        this.filter = filter;
    }
}
