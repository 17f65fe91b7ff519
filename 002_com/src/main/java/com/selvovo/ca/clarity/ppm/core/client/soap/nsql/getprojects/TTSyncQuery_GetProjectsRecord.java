/*
 * Filled by NsqlQuerySupport.getRecords, which creates each record through the no-argument
 * constructor and sets each field whose name equals a column element's local name, from that
 * element's trimmed text.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects;

/**
 * One Record of the TTSyncQuery_GetProjects NSQL query result, a field per column.
 */
public class TTSyncQuery_GetProjectsRecord implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String tt_projectname;

    private String tt_projectexternalid;

    /**
     * For a long column, the text " 1042 " is trimmed and stored as 1042. A column missing from
     * the record leaves 0, and non-numeric text fails the whole query with an AxisFault.
     */
    private long tt_projectinternalid;

    private long tt_projectassgn_pool;

    public TTSyncQuery_GetProjectsRecord() {
    }

    public String getTt_projectname() {
        return tt_projectname;
    }

    public void setTt_projectname(String tt_projectname) {
        this.tt_projectname = tt_projectname;
    }

    public String getTt_projectexternalid() {
        return tt_projectexternalid;
    }

    public void setTt_projectexternalid(String tt_projectexternalid) {
        this.tt_projectexternalid = tt_projectexternalid;
    }

    public long getTt_projectinternalid() {
        return tt_projectinternalid;
    }

    public void setTt_projectinternalid(long tt_projectinternalid) {
        this.tt_projectinternalid = tt_projectinternalid;
    }

    public long getTt_projectassgn_pool() {
        return tt_projectassgn_pool;
    }

    public void setTt_projectassgn_pool(long tt_projectassgn_pool) {
        this.tt_projectassgn_pool = tt_projectassgn_pool;
    }
}
