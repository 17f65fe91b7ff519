/*
 * Holds the field templates for Zephyr-specific fields as shared constants; each pairs an identity
 * with a label, and the schema builders map fields onto them.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Date;

public class ZephyrFieldTemplates {

    // Enforce static usage
    private ZephyrFieldTemplates() {
    }

    public static final FieldTemplate<ArtifactLink> CYCLE = FieldTemplate.newFieldTemplate("cycle", "Cycle");

    /**
     * Unlike the other templates it is tied to the standard status field, so it fills the common
     * status slot.
     */
    public static final FieldTemplate<ValueWithLabel> TEST_EXECUTION_STATUS = FieldTemplate
            .newFieldTemplate(StandardFields.STATUS, "status", "Status");

    public static final FieldTemplate<Date> START_DATE = FieldTemplate.newFieldTemplate("startDate", "Start Date");

    public static final FieldTemplate<Date> END_DATE = FieldTemplate.newFieldTemplate("endDate", "End Date");
}
