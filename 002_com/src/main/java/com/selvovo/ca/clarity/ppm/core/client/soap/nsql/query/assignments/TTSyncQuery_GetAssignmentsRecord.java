/*
 * Holds one row of the assignments reply. The stub gives this class to
 * NsqlQuerySupport.getRecords, and the resulting array is stored in the QueryResult. The ids are
 * primitive longs, the resource name is a String and the two sums are BigDecimals.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments;

/**
 * One Record of the TTSyncQuery_GetAssignments NSQL query result, a field per column.
 */
public class TTSyncQuery_GetAssignmentsRecord implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * As a primitive long this reads 0 when never set, so an unset id cannot be told apart from an
     * id of 0.
     */
    private long tt_assignmentid;

    private long tt_assignmenttaskid;

    private String tt_assignmentresourcename;

    /**
     * BigDecimal keeps decimal values exact: 7.5 stays 7.5 with no binary rounding. Unlike the
     * ids, it is null when never set.
     */
    private java.math.BigDecimal tt_assignmentestsum;

    private java.math.BigDecimal tt_assignmentactsum;

    /**
     * The public no-argument constructor lets a record be created empty and then filled through
     * its setters.
     */
    public TTSyncQuery_GetAssignmentsRecord() {
    }

    public long getTt_assignmentid() {
        return tt_assignmentid;
    }

    public void setTt_assignmentid(long tt_assignmentid) {
        this.tt_assignmentid = tt_assignmentid;
    }

    public long getTt_assignmenttaskid() {
        return tt_assignmenttaskid;
    }

    public void setTt_assignmenttaskid(long tt_assignmenttaskid) {
        this.tt_assignmenttaskid = tt_assignmenttaskid;
    }

    public String getTt_assignmentresourcename() {
        return tt_assignmentresourcename;
    }

    public void setTt_assignmentresourcename(String tt_assignmentresourcename) {
        this.tt_assignmentresourcename = tt_assignmentresourcename;
    }

    public java.math.BigDecimal getTt_assignmentestsum() {
        return tt_assignmentestsum;
    }

    public void setTt_assignmentestsum(java.math.BigDecimal tt_assignmentestsum) {
        this.tt_assignmentestsum = tt_assignmentestsum;
    }

    public java.math.BigDecimal getTt_assignmentactsum() {
        return tt_assignmentactsum;
    }

    public void setTt_assignmentactsum(java.math.BigDecimal tt_assignmentactsum) {
        this.tt_assignmentactsum = tt_assignmentactsum;
    }
}
