/*
 * Carries the parsed reply of the assignments query. The stub sets all three fields once, from the
 * single QueryResult element: typed records, the Slice child, and the remaining elements as raw
 * Axis MessageElements.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments;

/**
 * The QueryResult of the TTSyncQuery_GetAssignments NSQL query: its records, and any other elements the server sent.
 */
public class TTSyncQuery_GetAssignmentsQueryResult implements java.io.Serializable, org.apache.axis.encoding.AnyContentType {
    private static final long serialVersionUID = 1L;

    /**
     * The getter returns this array itself, not a copy, so a change made through one reference is
     * seen by every holder of this result.
     */
    private TTSyncQuery_GetAssignmentsRecord[] records;

    private org.apache.axis.message.MessageElement slice;

    /**
     * Exposed through get_any and set_any, the accessor names that Axis's AnyContentType interface
     * requires.
     */
    private org.apache.axis.message.MessageElement[] _any;

    public TTSyncQuery_GetAssignmentsQueryResult() {
    }

    public TTSyncQuery_GetAssignmentsRecord[] getRecords() {
        return records;
    }

    public void setRecords(TTSyncQuery_GetAssignmentsRecord[] records) {
        this.records = records;
    }

    public org.apache.axis.message.MessageElement getSlice() {
        return slice;
    }

    public void setSlice(org.apache.axis.message.MessageElement slice) {
        this.slice = slice;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }
}
