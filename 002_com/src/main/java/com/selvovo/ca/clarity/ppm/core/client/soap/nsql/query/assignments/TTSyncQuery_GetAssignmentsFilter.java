/*
 * Holds the single value the assignments query is filtered on. The stub reads it through the Query
 * and passes it to NsqlQuerySupport.query together with the query code and session ID.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments;

/**
 * The Filter of the TTSyncQuery_GetAssignments NSQL query: the columns to match.
 */
public class TTSyncQuery_GetAssignmentsFilter implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is a String, while the record's field of the same name is a long, so a caller filtering
     * on 5001 sets "5001".
     */
    private String tt_assignmenttaskid;

    public TTSyncQuery_GetAssignmentsFilter() {
    }

    public String getTt_assignmenttaskid() {
        return tt_assignmenttaskid;
    }

    public void setTt_assignmenttaskid(String tt_assignmenttaskid) {
        this.tt_assignmenttaskid = tt_assignmenttaskid;
    }
}
