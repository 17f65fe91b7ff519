/*
 * Supplies the two person field builders shared by the person handle and person schemas: a
 * required, read-only numeric ID and a read-only full name.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;

/**
 * Fields common to persons.
 * 
 */
public class CaPpmPersonFields {

    /**
     * Ties the standard person ID field to the identity "id" and the label "ID".
     */
    public static final FieldTemplate<Long> ID = FieldTemplate.newFieldTemplate(StandardFields.PERSON_ID, "id", "ID");

    public static LongFieldBuilder internalId() {
        return Fields.newLongField()//
                .mapsTo(ID)//
                .required()//
                .readOnly();
    }

    /**
     * Not required here, so a caller can add required(), as CaPpmPersonSchema does.
     */
    public static StringFieldBuilder fullName() {
        return Fields.newStringField()//
                .mapsTo(PersonFields.DISPLAY_NAME)//
                .identity("name")//
                .readOnly();
    }

}
