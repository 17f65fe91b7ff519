/*
 * Holds what the GetTasks stub copies out of a QueryResult element: the parsed records and the
 * leftover elements.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks;

/**
 * The QueryResult of the TTSyncQuery_GetTasks NSQL query: its records, and any other elements the server sent.
 */
public class TTSyncQuery_GetTasksQueryResult implements java.io.Serializable, org.apache.axis.encoding.AnyContentType {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer had no Records element; empty when Records held no Record children.
     */
    private TTSyncQuery_GetTasksRecord[] records;

    /**
     * Keeps every QueryResult child except Code, Records and Slice.
     */
    private org.apache.axis.message.MessageElement[] _any;

    public TTSyncQuery_GetTasksQueryResult() {
    }

    public TTSyncQuery_GetTasksRecord[] getRecords() {
        return records;
    }

    public void setRecords(TTSyncQuery_GetTasksRecord[] records) {
        this.records = records;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }
}
