/*
 * Builds multi-value person fields for schema elements that have a non-empty reference URI
 * pointing to the person type and a nested complex type. The converter also records that URI on
 * the builder.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Strings;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.PersonHandleCollectionFieldBuilder;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

/**
 * Converts multi-select fields that reference persons.
 */
public class ClearQuestMultiPersonSchemaConverter
        extends ClearQuestSchemaConverter<PersonHandleCollectionFieldBuilder> {
    /**
     * All three checks must hold. The empty-URI check runs first, and isPerson is a substring test
     * of the reference URI against the person type id.
     */
    @Override
    protected boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
        return !Strings.isNullOrEmpty(schemaElement.getRefUri())
                && ClearQuestPersonSchemaConverter.isPerson(schemaElement, schemaParameters.getPersonTypeId())
                && schemaElement.getSubComplexType() != null;
    }

    /**
     * The reference URI is stored as a field property so it can be read back later through
     * ClearQuestFields.getReferenceUri.
     */
    @Override
    protected PersonHandleCollectionFieldBuilder createFieldBuilder(Element schemaElement,
            ClearQuestSchemaParameters schemaParameters) {
        PersonHandleCollectionFieldBuilder fieldBuilder = Fields.newMultiPersonHandleField();
        ClearQuestFields.setReferenceUri(fieldBuilder, schemaElement.getRefUriChecked());
        return fieldBuilder;
    }
}
