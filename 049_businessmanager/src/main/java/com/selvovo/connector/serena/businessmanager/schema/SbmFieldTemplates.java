/*
 * Declares the connector's own field templates as constants. Each template pairs a repository-side
 * identity string with a display label, grouped as item fields, comment fields and release fields.
 * SbmFields maps several of its fields onto these templates, so those identity strings are defined
 * only here.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;

import java.util.Date;
import java.util.List;

public class SbmFieldTemplates {

    /**
     * This template is typed String, unlike the label-carrying templates. SbmFields.FULL_ITEM_ID
     * maps onto it as a required, read-only field.
     */
    public static final FieldTemplate<String> ID = FieldTemplate.newFieldTemplate("$tableIdItemId", "Id");

    public static final FieldTemplate<ValueWithLabel> ISSUE_TYPE = FieldTemplate
            .newFieldTemplate("ISSUETYPE", "Issue Type");
    public static final FieldTemplate<Boolean> ACTIVE_INACTIVE = FieldTemplate.newFieldTemplate("activeInactive",
            "Active/Inactive");
    public static final FieldTemplate<List<ArtifactLink>> ITEM_LINKS = FieldTemplate.newFieldTemplate("$itemLink",
            "Item Links");
    public static final FieldTemplate<List<ArtifactLink>> SUBTASK_LINKS = FieldTemplate.newFieldTemplate("$subtasks",
            "Child Artifacts");
    public static final FieldTemplate<List<WebLink>> WEB_LINKS = FieldTemplate.newFieldTemplate("$weblinks",
            "Web Links");

    // Comment fields
    public static final FieldTemplate<String> COMMENT_ID = FieldTemplate.newFieldTemplate(
            StandardFields.COMMENT_ID, "$commentId", "ID");
    /**
     * The three-argument form also ties the template to a StandardFields constant. Comment ID,
     * author and creation date are tied this way, while COMMENT_TITLE has no such tie.
     */
    public static final FieldTemplate<PersonHandle> COMMENT_AUTHOR = FieldTemplate.newFieldTemplate(
            StandardFields.CREATOR, "$commentCreator", "Author");
    /**
     * The identity is "$commentModified" but the standard field is CREATED, so whatever that
     * identity holds is presented as the comment's creation date.
     */
    public static final FieldTemplate<Date> COMMENT_CREATED_MODIFIED = FieldTemplate.newFieldTemplate(
            StandardFields.CREATED, "$commentModified", "Created");
    public static final FieldTemplate<String> COMMENT_TITLE = FieldTemplate
            .newFieldTemplate("$commentTitle", "Title");

    // RLM
    public static final FieldTemplate<ValueWithLabel> DEPLOYMENT_PATH = FieldTemplate.newFieldTemplate(
            "RLM_DEPLOYMENT_PATH", "Deployment Path");
    public static final FieldTemplate<ValueWithLabel> RELEASE_TYPE = FieldTemplate.newFieldTemplate(
            "RELEASE_TYPE", "Release Type");

    /**
     * The private constructor keeps this a constants-only holder that is never instantiated.
     */
    private SbmFieldTemplates() {
    }

}
