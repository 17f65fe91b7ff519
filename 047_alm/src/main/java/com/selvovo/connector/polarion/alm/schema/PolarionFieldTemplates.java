/*
 * Defines field templates that each pair an identity with a display label: $id for the handle id,
 * plus person-uri and person-description for person details.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.schema.FieldTemplate;

public class PolarionFieldTemplates {
    public static final FieldTemplate<String> HANDLE_ID = FieldTemplate.newFieldTemplate("$id", "Id");
    public static final FieldTemplate<String> PERSON_URI = FieldTemplate.newFieldTemplate("person-uri", "URI");
    public static final FieldTemplate<String> PERSON_DESCRIPTION = FieldTemplate.newFieldTemplate("person-description", "Description");

    /**
     * Prevents instantiation, since the class only holds constants.
     */
    private PolarionFieldTemplates() {
    }
}
