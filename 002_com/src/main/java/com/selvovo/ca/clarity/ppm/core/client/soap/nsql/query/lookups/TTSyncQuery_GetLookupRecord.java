/*
 * One lookup row as a code and a name, both Strings that stay null until set. The lookup stub
 * gives this class to NsqlQuerySupport.getRecords to build the record array.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups;

/**
 * One Record of the TTSyncQuery_GetLookup NSQL query result, a field per column.
 */
public class TTSyncQuery_GetLookupRecord implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String lookup_code;

    private String lookup_name;

    public TTSyncQuery_GetLookupRecord() {
    }

    public String getLookup_code() {
        return lookup_code;
    }

    public void setLookup_code(String lookup_code) {
        this.lookup_code = lookup_code;
    }

    public String getLookup_name() {
        return lookup_name;
    }

    public void setLookup_name(String lookup_name) {
        this.lookup_name = lookup_name;
    }
}
