/*
 * Declares three connector-specific field templates, each with an identity and a label. SUB_TYPE
 * is the template AlmFieldTemplateMappings assigns to the test type column TS_TYPE.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ValueWithLabel;

public class AlmFieldTemplates {
    public static final FieldTemplate<ValueWithLabel> DOMAIN = FieldTemplate.newFieldTemplate("domain", "Domain");

    public static final FieldTemplate<Long> ENTITY_ID = FieldTemplate.newFieldTemplate("id", "Entity Id");

    public static final FieldTemplate<ValueWithLabel> SUB_TYPE = FieldTemplate.newFieldTemplate("subtype", "Subtype");
}
