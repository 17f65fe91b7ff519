/*
 * Holds the two values the lookup query is filtered on. The lookup stub hands this whole object,
 * through the Query, to NsqlQuerySupport.query unchanged.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups;

/**
 * The Filter of the TTSyncQuery_GetLookup NSQL query: the columns to match.
 */
public class TTSyncQuery_GetLookupFilter implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields start null and are never checked, so any field left unset goes to
     * NsqlQuerySupport.query as null.
     */
    private String lookup_type;

    private String lookup_lang;

    public TTSyncQuery_GetLookupFilter() {
    }

    public String getLookup_type() {
        return lookup_type;
    }

    public void setLookup_type(String lookup_type) {
        this.lookup_type = lookup_type;
    }

    public String getLookup_lang() {
        return lookup_lang;
    }

    public void setLookup_lang(String lookup_lang) {
        this.lookup_lang = lookup_lang;
    }
}
