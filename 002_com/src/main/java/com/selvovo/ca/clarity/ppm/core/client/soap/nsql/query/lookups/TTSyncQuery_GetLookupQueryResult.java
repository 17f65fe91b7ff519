/*
 * Carries the parsed lookup reply, which is typed records plus the remaining raw elements, both
 * set once by the lookup stub. Unlike the assignments result, it keeps no Slice element.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups;

/**
 * The QueryResult of the TTSyncQuery_GetLookup NSQL query: its records, and any other elements the server sent.
 */
public class TTSyncQuery_GetLookupQueryResult implements java.io.Serializable, org.apache.axis.encoding.AnyContentType {
    private static final long serialVersionUID = 1L;

    /**
     * Returned as is, not copied, so callers share the stub's array.
     */
    private TTSyncQuery_GetLookupRecord[] records;

    /**
     * Accessed through get_any and set_any, as Axis's AnyContentType interface requires.
     */
    private org.apache.axis.message.MessageElement[] _any;

    public TTSyncQuery_GetLookupQueryResult() {
    }

    public TTSyncQuery_GetLookupRecord[] getRecords() {
        return records;
    }

    public void setRecords(TTSyncQuery_GetLookupRecord[] records) {
        this.records = records;
    }

    public org.apache.axis.message.MessageElement[] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement[] _any) {
        this._any = _any;
    }
}
