/*
 * Filled by NsqlQuerySupport.getRecords: each Record child whose local name equals a field name is
 * trimmed and converted by the field's type, and children with no matching field are skipped.
 * Every field type here is one that the conversion handles; a field of any other type makes the
 * query fail with an AxisFault once such a column arrives.
 */
package com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks;

/**
 * One Record of the TTSyncQuery_GetTasks NSQL query result, a field per column.
 */
public class TTSyncQuery_GetTasksRecord implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Long columns are parsed with Long.valueOf, so "88" gives 88. A missing column leaves 0,
     * which cannot be told apart from a real 0, and text such as "88.0" fails the query.
     */
    private long tt_taskinternalid;

    private String tt_taskexternalid;

    private long tt_taskprojectinternalid;

    private String tt_taskprojectexternalid;

    private String tt_taskname;

    /**
     * Calendar columns are parsed as XML Schema date-time text by DatatypeFactory, then turned
     * into a GregorianCalendar; a missing column leaves null.
     */
    private java.util.Calendar tt_taskstart;

    private java.util.Calendar tt_taskfinish;

    /**
     * Parsed the same way as the other Calendar fields; a new DatatypeFactory is made for each
     * Calendar value read.
     */
    private java.util.Calendar tt_tasklastupdateddate;

    /**
     * Built with new BigInteger, so "3" gives 3, while "3.0" is rejected and fails the query; a
     * missing column leaves null.
     */
    private java.math.BigInteger tt_taskstatus;

    /**
     * Built with new BigDecimal, which keeps the text's scale: "37.50" stays 37.50 rather than
     * 37.5.
     */
    private java.math.BigDecimal tt_taskpctcomplete;

    private long tt_taskevcalcmethod;

    /**
     * Int columns use Integer.valueOf, so "1" gives 1 and "0" gives 0. A missing column also
     * leaves 0, and text like "true" fails the query.
     */
    private int tt_taskisfixed;

    private int tt_taskiskey;

    private int tt_taskislocked;

    private int tt_taskismilestone;

    private int tt_taskisopenfortimeentry;

    /**
     * String columns get the trimmed text, so leading and trailing spaces are lost; a missing
     * column leaves null.
     */
    private String tt_taskguidelines;

    private String tt_taskproxyassn;

    private String tt_taskusertext1;

    /**
     * Same BigInteger parsing as tt_taskstatus.
     */
    private java.math.BigInteger tt_taskwbssequence;

    private java.math.BigInteger tt_taskwbslevel;

    /**
     * getRecords creates each record through this constructor by reflection, so it must remain and
     * take no arguments.
     */
    public TTSyncQuery_GetTasksRecord() {
    }

    /**
     * Returns 0 both for a real 0 and for a record that had no such column.
     */
    public long getTt_taskinternalid() {
        return tt_taskinternalid;
    }

    public void setTt_taskinternalid(long tt_taskinternalid) {
        this.tt_taskinternalid = tt_taskinternalid;
    }

    public String getTt_taskexternalid() {
        return tt_taskexternalid;
    }

    public void setTt_taskexternalid(String tt_taskexternalid) {
        this.tt_taskexternalid = tt_taskexternalid;
    }

    public long getTt_taskprojectinternalid() {
        return tt_taskprojectinternalid;
    }

    public void setTt_taskprojectinternalid(long tt_taskprojectinternalid) {
        this.tt_taskprojectinternalid = tt_taskprojectinternalid;
    }

    public String getTt_taskprojectexternalid() {
        return tt_taskprojectexternalid;
    }

    public void setTt_taskprojectexternalid(String tt_taskprojectexternalid) {
        this.tt_taskprojectexternalid = tt_taskprojectexternalid;
    }

    public String getTt_taskname() {
        return tt_taskname;
    }

    public void setTt_taskname(String tt_taskname) {
        this.tt_taskname = tt_taskname;
    }

    public java.util.Calendar getTt_taskstart() {
        return tt_taskstart;
    }

    public void setTt_taskstart(java.util.Calendar tt_taskstart) {
        this.tt_taskstart = tt_taskstart;
    }

    public java.util.Calendar getTt_taskfinish() {
        return tt_taskfinish;
    }

    public void setTt_taskfinish(java.util.Calendar tt_taskfinish) {
        this.tt_taskfinish = tt_taskfinish;
    }

    public java.util.Calendar getTt_tasklastupdateddate() {
        return tt_tasklastupdateddate;
    }

    public void setTt_tasklastupdateddate(java.util.Calendar tt_tasklastupdateddate) {
        this.tt_tasklastupdateddate = tt_tasklastupdateddate;
    }

    public java.math.BigInteger getTt_taskstatus() {
        return tt_taskstatus;
    }

    public void setTt_taskstatus(java.math.BigInteger tt_taskstatus) {
        this.tt_taskstatus = tt_taskstatus;
    }

    public java.math.BigDecimal getTt_taskpctcomplete() {
        return tt_taskpctcomplete;
    }

    public void setTt_taskpctcomplete(java.math.BigDecimal tt_taskpctcomplete) {
        this.tt_taskpctcomplete = tt_taskpctcomplete;
    }

    public long getTt_taskevcalcmethod() {
        return tt_taskevcalcmethod;
    }

    public void setTt_taskevcalcmethod(long tt_taskevcalcmethod) {
        this.tt_taskevcalcmethod = tt_taskevcalcmethod;
    }

    public int getTt_taskisfixed() {
        return tt_taskisfixed;
    }

    public void setTt_taskisfixed(int tt_taskisfixed) {
        this.tt_taskisfixed = tt_taskisfixed;
    }

    public int getTt_taskiskey() {
        return tt_taskiskey;
    }

    public void setTt_taskiskey(int tt_taskiskey) {
        this.tt_taskiskey = tt_taskiskey;
    }

    public int getTt_taskislocked() {
        return tt_taskislocked;
    }

    public void setTt_taskislocked(int tt_taskislocked) {
        this.tt_taskislocked = tt_taskislocked;
    }

    public int getTt_taskismilestone() {
        return tt_taskismilestone;
    }

    public void setTt_taskismilestone(int tt_taskismilestone) {
        this.tt_taskismilestone = tt_taskismilestone;
    }

    public int getTt_taskisopenfortimeentry() {
        return tt_taskisopenfortimeentry;
    }

    public void setTt_taskisopenfortimeentry(int tt_taskisopenfortimeentry) {
        this.tt_taskisopenfortimeentry = tt_taskisopenfortimeentry;
    }

    public String getTt_taskguidelines() {
        return tt_taskguidelines;
    }

    public void setTt_taskguidelines(String tt_taskguidelines) {
        this.tt_taskguidelines = tt_taskguidelines;
    }

    public String getTt_taskproxyassn() {
        return tt_taskproxyassn;
    }

    public void setTt_taskproxyassn(String tt_taskproxyassn) {
        this.tt_taskproxyassn = tt_taskproxyassn;
    }

    public String getTt_taskusertext1() {
        return tt_taskusertext1;
    }

    public void setTt_taskusertext1(String tt_taskusertext1) {
        this.tt_taskusertext1 = tt_taskusertext1;
    }

    public java.math.BigInteger getTt_taskwbssequence() {
        return tt_taskwbssequence;
    }

    public void setTt_taskwbssequence(java.math.BigInteger tt_taskwbssequence) {
        this.tt_taskwbssequence = tt_taskwbssequence;
    }

    public java.math.BigInteger getTt_taskwbslevel() {
        return tt_taskwbslevel;
    }

    public void setTt_taskwbslevel(java.math.BigInteger tt_taskwbslevel) {
        this.tt_taskwbslevel = tt_taskwbslevel;
    }
}
