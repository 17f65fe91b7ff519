/*
 * Holds shared FieldTemplate constants for Rally fields that schemas and aliases refer to. Most
 * are built from an identity and a label; COMMENT_ID, STATE and PERSON_ID use a three-argument
 * form that starts with a StandardFields constant. Other code matches fields against these by
 * equality: the creation filter excludes OBJECT_ID and CHANGES, and RallyFieldAliases maps
 * SCM_REPOSITORY and ITERATION_LINK to API names.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Date;
import java.util.List;

/**
 * These are field templates that normally don't exist on an FormSchema, but are used internally by our connector
 */
public class RallyFieldTemplates {

    /**
     * The id from artifact table
     */
    public final static FieldTemplate<Long> OBJECT_ID = FieldTemplate.newFieldTemplate("ObjectID", "Object ID");

    /**
     * Shares the "ObjectID" name and label with OBJECT_ID but also carries
     * StandardFields.COMMENT_ID; the comment schema's ID field maps to it.
     */
    public final static FieldTemplate<Long> COMMENT_ID = FieldTemplate.newFieldTemplate(StandardFields.COMMENT_ID,
            "ObjectID", "Object ID");

    public final static FieldTemplate<ValueWithLabel> WORKSPACE = FieldTemplate.newFieldTemplate("Workspace",
            "Workspace");

    public final static FieldTemplate<ValueWithLabel> RELEASE = FieldTemplate.newFieldTemplate("Release", "Release");

    /**
     * Labelled deprecated; RallyFieldAliases still sends ITERATION_LINK fields under this
     * template's identity.
     */
    public final static FieldTemplate<ValueWithLabel> ITERATION = FieldTemplate.newFieldTemplate("Iteration",
            "Iteration (deprecated)");

    /**
     * List-valued templates for fields that hold several values at once.
     */
    public final static FieldTemplate<List<ValueWithLabel>> MILESTONES = FieldTemplate.newFieldTemplate("Milestones",
            "Milestones");

    public final static FieldTemplate<List<ValueWithLabel>> TAGS = FieldTemplate.newFieldTemplate("Tags", "Tags");

    /**
     * Fields with this template are sent under the API name "SCMRepository" by RallyFieldAliases.
     */
    public final static FieldTemplate<ValueWithLabel> SCM_REPOSITORY = FieldTemplate.newFieldTemplate("SCMRepository",
            "SCMRepository");

    public final static FieldTemplate<ValueWithLabel> PRELIMINARY_ESTIMATE = FieldTemplate.newFieldTemplate(
            "PreliminaryEstimate", "Preliminary Estimate");

    /**
     * Ties Rally's "State" to StandardFields.STATUS.
     */
    public final static FieldTemplate<ValueWithLabel> STATE = FieldTemplate.newFieldTemplate(StandardFields.STATUS,
            "State", "State");

    public final static FieldTemplate<ValueWithLabel> FLOW_STATE = FieldTemplate.newFieldTemplate("FlowState",
            "Flow State");

    /**
     * Typed as ArtifactLink, unlike the ValueWithLabel templates above.
     */
    public final static FieldTemplate<ArtifactLink> PORTFOLIO_ITEM = FieldTemplate.newFieldTemplate("portfolioItem",
            "Portfolio Item");

    public final static FieldTemplate<Date> PLANNED_START_DATE = FieldTemplate.newFieldTemplate("PlannedStartDate",
            "Planned Start Date");
    public final static FieldTemplate<Date> PLANNED_END_DATE = FieldTemplate.newFieldTemplate("PlannedEndDate",
            "Planned End Date");

    public final static FieldTemplate<String> SCM_TYPE = FieldTemplate.newFieldTemplate("SCMType", "SCMType");

    /**
     * Part of the creation filter's excluded set, so fields with this template can't be set when
     * creating an artifact.
     */
    public final static FieldTemplate<String> CHANGES = FieldTemplate.newFieldTemplate("Changes", "Changes");

    public final static FieldTemplate<Long> PERSON_ID = FieldTemplate.newFieldTemplate(StandardFields.PERSON_ID,
            "person-id", "ID");

    public static final FieldTemplate<String> BLOCKED_REASON = FieldTemplate.newFieldTemplate("BlockedReason",
            "Blocked Reason");

    public static final FieldTemplate<Boolean> BLOCKED = FieldTemplate.newFieldTemplate("Blocked", "Blocked");

    /**
     * Link-typed counterpart of ITERATION, labelled plainly "Iteration"; when sent to the API its
     * identity "iteration-link" is replaced by ITERATION's identity.
     */
    public static final FieldTemplate<ArtifactLink> ITERATION_LINK = FieldTemplate.newFieldTemplate("iteration-link",
            "Iteration");

}
