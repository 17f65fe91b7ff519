/*
 * Holds field templates, each built from an identity and a label, as WEB_LINK_ID shows with
 * getIdentity and getLabel. For example, the Scope attribute is presented as Project and Timebox
 * as Iteration.
 */
package com.selvovo.connector.versionone.schema;

import static com.selvovo.artifacts.schema.FieldTemplate.newFieldTemplate;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;

import java.util.Date;
import java.util.List;

public class VersionOneFieldTemplates {

    /**
     * CreationSchemaFieldsPredicate matches fields against PROJECT, ITERATION, ID, LINKS and TAGS
     * by template, so editing these changes which fields the creation schema drops.
     */
    public static final FieldTemplate<ContainerLink> PROJECT = newFieldTemplate("Scope", "Project");
    public static final FieldTemplate<List<ValueWithLabel>> TAGS = newFieldTemplate("TaggedWith", "Tags");
    public static final FieldTemplate<Long> ID = newFieldTemplate("ID", "ID");
    public static final FieldTemplate<ValueWithLabel> ITERATION = newFieldTemplate("Timebox", "Iteration");
    public static final FieldTemplate<ValueWithLabel> TEAM = newFieldTemplate("Team", "Team");
    public static final FieldTemplate<Date> PLANNED_START = newFieldTemplate("PlannedStart", "Planned Begin");
    public static final FieldTemplate<Date> PLANNED_END = newFieldTemplate("PlannedEnd", "Planned End");
    public static final FieldTemplate<List<WebLink>> LINKS = newFieldTemplate("Links", "Links");
    /**
     * Reuses the identity and label of the standard web-link ID field and adds a semantics
     * argument that the other templates lack.
     */
    public static final FieldTemplate<Long> WEB_LINK_ID = newFieldTemplate(StandardFields.WEB_LINK_ID,
            WebLinkFields.ID.getIdentity(), WebLinkFields.ID.getLabel());

    private VersionOneFieldTemplates() {
    }
}
