package com.selvovo.artifacts.schema;

import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

import java.util.Date;

/**
 * Defines the standard field templates used by Tasktop worklogs.
 */
public class WorklogFields {

    /**
     * The worklog ID field uniquely identifies an worklog.
     */
    public static final FieldTemplate<String> ID = new DefaultFieldTemplate<String>(StandardFields.WORKLOG_ID, String.class);

    /**
     * The charge code field identifies the type of accounting category a worklog will fall under.
     */
    public static final FieldTemplate<ValueWithLabel> CHARGE_CODE = new DefaultFieldTemplate<ValueWithLabel>(StandardFields.WORKLOG_CHARGE_CODE,
            ValueWithLabel.class);

    /**
     * The creation field indicates the person that created a worklog, displayed as "Author".
     */
    public static final FieldTemplate<PersonHandle> CREATOR = new DefaultFieldTemplate<PersonHandle>(
            StandardFields.CREATOR, PersonHandle.class, "Author"); //$NON-NLS-1$
    
    /**
     * The worker field identifies the person who did the work for a worklog
     */
    public static final FieldTemplate<PersonHandle> WORKER = new DefaultFieldTemplate<PersonHandle>(
            StandardFields.WORKLOG_WORKER, PersonHandle.class);

    /**
     * The duration field indicates how much time was spent for a worklog entry.
     */
    public static final FieldTemplate<Duration> DURATION = new DefaultFieldTemplate<Duration>(
            StandardFields.WORKLOG_DURATION, Duration.class);

    /**
     * The start field that describes when the work on a worklog entry has started.
     */
    public static final FieldTemplate<Date> START = new DefaultFieldTemplate<Date>(StandardFields.WORKLOG_START,
            Date.class);
    
    /**
     * Only static templates live here. ID is typed String although WORKLOG_ID also allows Long.
     * CREATOR reuses the shared creator field labelled "Author", while WORKER uses the
     * worklog-specific field, which lists PersonHandle in both type sets.
     */
    private WorklogFields() {
    }
}
