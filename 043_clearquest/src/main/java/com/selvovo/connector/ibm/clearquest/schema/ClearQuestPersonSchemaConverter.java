/*
 * Turns reference elements whose reference URI contains the person type id into single
 * person-handle fields.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Strings;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

/**
 * Converts reference fields that point to persons.
 */
class ClearQuestPersonSchemaConverter extends ClearQuestSchemaConverter<DefaultFieldBuilder<PersonHandle>> {

    /**
     * Both the reference-type check and the person check must hold.
     */
    @Override
    protected boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
        return ClearQuestValueWithLabelSchemaConverter.isReferenceType(schemaElement)
                && isPerson(schemaElement, schemaParameters.getPersonTypeId());
    }

    /**
     * Unlike the multi-person converter, this one sets no reference URI property on the builder.
     */
    @Override
    protected DefaultFieldBuilder<PersonHandle> createFieldBuilder(Element schemaElement,
            ClearQuestSchemaParameters schemaParameters) {
        return Fields.newPersonHandleField();
    }

    /**
     * Whether this field references a user
     */
    static boolean isPerson(Element schemaElement, String personTypeId) {
        // This is a substring test, not an equality test: with personTypeId "P1", a reference URI
        // ending in "/P1" matches. A null URI is read as empty text rather than throwing.
        return Strings.nullToEmpty(schemaElement.getRefUri()).contains(personTypeId);
    }
}
