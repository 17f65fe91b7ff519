/*
 * Builds multi-value labelled fields for elements that have a non-empty reference URI and a nested
 * complex type, storing that URI on the builder.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Strings;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

/**
 * Converts multi-select fields that reference a separate artifact type.
 */
public class ClearQuestMultiRefSchemaConverter
        extends ClearQuestSchemaConverter<ValueWithLabelCollectionFieldBuilder> {
    /**
     * No person check is made here, so an element that passes the multi-person test also passes
     * this one.
     */
    @Override
    protected boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
        return !Strings.isNullOrEmpty(schemaElement.getRefUri()) && schemaElement.getSubComplexType() != null;
    }

    /**
     * The builder carries only the reference URI property; no dependency or system-owned flag is
     * added.
     */
    @Override
    protected ValueWithLabelCollectionFieldBuilder createFieldBuilder(Element schemaElement,
            ClearQuestSchemaParameters schemaParameters) {
        ValueWithLabelCollectionFieldBuilder fieldBuilder = Fields.newMultiValueWithLabelField();
        ClearQuestFields.setReferenceUri(fieldBuilder, schemaElement.getRefUriChecked());
        return fieldBuilder;
    }
}
