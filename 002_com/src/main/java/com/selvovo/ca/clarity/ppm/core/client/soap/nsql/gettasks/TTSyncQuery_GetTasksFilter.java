/*
 * Read by reflection in NsqlQuerySupport.query: each declared non-static field that is not null
 * becomes a child of the Filter element, named after the field, with the field's string as its
 * text.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks;

/**
 * The Filter of the TTSyncQuery_GetTasks NSQL query: the columns to match.
 */
public class TTSyncQuery_GetTasksFilter implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Field names are the wire element names, so renaming one changes the request. For example,
     * setting only this field to "5001" sends a Filter with the single child
     * tt_taskprojectinternalid holding 5001.
     */
    private String tt_taskprojectinternalid;

    private String tt_taskprojectexternalid;

    private String tt_taskinternalid;

    private String tt_taskexternalid;

    public TTSyncQuery_GetTasksFilter() {
    }

    public String getTt_taskprojectinternalid() {
        return tt_taskprojectinternalid;
    }

    public void setTt_taskprojectinternalid(String tt_taskprojectinternalid) {
        this.tt_taskprojectinternalid = tt_taskprojectinternalid;
    }

    public String getTt_taskprojectexternalid() {
        return tt_taskprojectexternalid;
    }

    public void setTt_taskprojectexternalid(String tt_taskprojectexternalid) {
        this.tt_taskprojectexternalid = tt_taskprojectexternalid;
    }

    public String getTt_taskinternalid() {
        return tt_taskinternalid;
    }

    public void setTt_taskinternalid(String tt_taskinternalid) {
        this.tt_taskinternalid = tt_taskinternalid;
    }

    public String getTt_taskexternalid() {
        return tt_taskexternalid;
    }

    public void setTt_taskexternalid(String tt_taskexternalid) {
        this.tt_taskexternalid = tt_taskexternalid;
    }
}
