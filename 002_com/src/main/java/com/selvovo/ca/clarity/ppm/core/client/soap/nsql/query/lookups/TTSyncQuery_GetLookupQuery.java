/*
 * Wraps the filter for the lookup query. The lookup stub reads only getFilter and passes its value
 * on as is, even when it is null.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups;

/**
 * The Query element of the TTSyncQuery_GetLookup NSQL query.
 */
public class TTSyncQuery_GetLookupQuery implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private TTSyncQuery_GetLookupFilter filter;

    public TTSyncQuery_GetLookupQuery() {
    }

    public TTSyncQuery_GetLookupFilter getFilter() {
        return filter;
    }

    public void setFilter(TTSyncQuery_GetLookupFilter filter) {
        this.filter = filter;
    }
}
