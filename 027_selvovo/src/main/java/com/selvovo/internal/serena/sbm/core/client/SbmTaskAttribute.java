/*
 * Defines string constants for the task field names, type identifiers and flag values used by the
 * client, along with one regex for due-date field names; the class holds no state and has only a
 * private constructor, so its members are used statically. Several constant names differ from
 * their values: for example, STATUS holds "STATE" and COMPLETIONDATE holds "CLOSEDATE".
 */
package com.selvovo.internal.serena.sbm.core.client;

import java.util.regex.Pattern;

public class SbmTaskAttribute {
    private SbmTaskAttribute() {
    }

    public static final String TITLE = "TITLE";

    public static final String STATUS = "STATE";

    public static final String OWNER = "OWNER";

    /**
     * An unanchored alternation of two field names, so whether it must match a whole name or only
     * part of one depends on whether callers use matches() or find().
     */
    public static final Pattern DUEDATE_FIELD_PATTERN = Pattern.compile("target_due_date|est_date_to_fix");

    /**
     * Despite its name, this is a plain string and not a compiled Pattern like the due-date one
     * above.
     */
    public static final String PRIORITY_FIELD_PATTERN = "priority";

    public static final String DESCRIPTION = "DESCRIPTION";

    public static final String SUBTASKS = "SUBTASKS";

    public static final String PARENTTASK = "PARENTTASK";

    public static final String COMPLETIONDATE = "CLOSEDATE";

    public static final String SUBMIT_DATE = "SUBMITDATE";

    public static final String LAST_MODIFIED_DATE = "LASTMODIFIEDDATE";

    public static final String SUBMITTER = "SUBMITTER";

    public static final String LAST_MODIFIED_BY = "LASTMODIFIER";

    public static final String INACTIVEFLAG = "ACTIVEINACTIVE";

    /**
     * The flag values are the strings "1" and "0", not booleans, so comparisons must be string
     * comparisons.
     */
    public static final String INACTIVEFLAG_TRUE = "1";

    public static final String INACTIVEFLAG_FALSE = "0";

    public static final String DVM_ASSOCIATED_PROJECT = "ASSOCIATED_PROJECT";

    public static final String DVM_ISSUETYPE = "ISSUETYPE";
    public static final String DVM_OWNED_BY_PRODUCT = "OWNED_BY_PRODUCT";

    /**
     * Lists three of the system field names defined above; the trailing comma is legal and adds no
     * element.
     */
    public static final String[] READ_ONLY_SYSTEM_FIELD = new String[] { LAST_MODIFIED_DATE, SUBMIT_DATE,
            INACTIVEFLAG, };

    public static final String TYPE_RELATIONAL = "sbm.type.relational";

    public static final String TYPE_PRECISION = "sbm.type.precision";

    public static final String TYPE_TIME = "sbm.type.time";

    public static final String TYPE_SUMMATION = "sbm.type.summation";
}
