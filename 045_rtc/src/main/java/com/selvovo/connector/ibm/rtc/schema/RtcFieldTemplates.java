/*
 * Holds shared field templates, each built once in a static block from a key and a display label.
 * Connector fields map to these same instances; for example, RtcFields.ID and RtcFields.ESTIMATE
 * map to ID and ESTIMATE here.
 */
package com.selvovo.connector.ibm.rtc.schema;

import static com.selvovo.artifacts.schema.FieldTemplate.newFieldTemplate;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;

import java.util.List;

/**
 * Static pool of FieldTemplates.
 */
public class RtcFieldTemplates {

    public static final FieldTemplate<String> ID;
    public static final FieldTemplate<List<ValueWithLabel>> TAGS;
    public static final FieldTemplate<Duration> ESTIMATE;
    public static final FieldTemplate<Duration> TIME_SPENT;
    public static final FieldTemplate<ValueWithLabel> TIME_CODE;
    public static final FieldTemplate<List<WebLink>> INTERNAL_CHANGE_SET_LINK;

    static {
        ID = newFieldTemplate("id", "Id");
        TAGS = newFieldTemplate("internalTags", "Tags");

        ESTIMATE = newFieldTemplate("duration", "Estimate");
        TIME_SPENT = newFieldTemplate("timeSpent", "Time Spent");
        TIME_CODE = newFieldTemplate("timeCode", "Time Code");

        // The key is "url." followed directly by the change set link id that RtcLinkType also
        // registers, with no separator added.
        INTERNAL_CHANGE_SET_LINK = newFieldTemplate(
                "url.com.ibm.team.filesystem.workitems.change_set.com.ibm.team.scm.ChangeSet", "Change Sets");

    }

    private RtcFieldTemplates() {
    }
}
