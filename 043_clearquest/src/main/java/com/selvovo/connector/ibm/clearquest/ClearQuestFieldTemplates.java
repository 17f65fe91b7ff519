/*
 * Shared field templates for ClearQuest-specific attributes on scopes, persons, attachments and
 * repositories. Fields elsewhere map to these templates so that values can be looked up by a
 * common identity; the private constructor keeps the class a pure constant holder.
 */
package com.selvovo.connector.ibm.clearquest;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.ValueWithLabel;

public final class ClearQuestFieldTemplates {

    /**
     * Database is modelled as the standard project field under the identity "$database", so
     * generic project handling applies to ClearQuest databases.
     */
    public static final FieldTemplate<ValueWithLabel> DB = FieldTemplate.newFieldTemplate(
            StandardFields.PROJECT, "$database", "Database");
    public static final FieldTemplate<Long> ID = FieldTemplate.newFieldTemplate("id", "Identifier");

    /**
     * Reuses the standard attachment id's identity and label, letting generic attachment code find
     * this value.
     */
    public static final FieldTemplate<Long> ATTACHMENT_ID = FieldTemplate.newFieldTemplate(StandardFields.ATTACHMENT_ID,
            StandardFields.ATTACHMENT_ID.getIdentity(), StandardFields.ATTACHMENT_ID.getLabel());
    public static final FieldTemplate<String> TEST_DATABASES_LIST = FieldTemplate.newFieldTemplate("test-databases",
            "Test Database Names");

    public static final FieldTemplate<String> ATTACHMENT_FIELD_ID = FieldTemplate.newFieldTemplate(
            "attachment-field-id", "Attachment Field Identifier");

    /**
     * Package-private because only code in this package, such as the repository schema, maps to
     * it.
     */
    static final FieldTemplate<String> REPOSITORY = FieldTemplate.newFieldTemplate(
            "repository", "ClearQuest Repository Name");

    private ClearQuestFieldTemplates() {
    }
}
