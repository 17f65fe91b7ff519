/*
 * Holds what the GetProjects stub copies out of a QueryResult element: the parsed records and the
 * leftover elements.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects;

/**
 * The QueryResult of the TTSyncQuery_GetProjects NSQL query: its records, and any other elements the server sent.
 */
public class TTSyncQuery_GetProjectsQueryResult implements java.io.Serializable, org.apache.axis.encoding.AnyContentType {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer had no Records element; empty when Records held no Record children.
     */
    private TTSyncQuery_GetProjectsRecord[] records;

    /**
     * Children other than Code, Records and Slice, so a Slice element lands in neither field.
     */
    private org.apache.axis.message.MessageElement[] _any;

    public TTSyncQuery_GetProjectsQueryResult() {
    }

    public TTSyncQuery_GetProjectsRecord[] getRecords() {
        return records;
    }

    public void setRecords(TTSyncQuery_GetProjectsRecord[] records) {
        this.records = records;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }
}
