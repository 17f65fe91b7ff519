/*
 * Handles to-many resource-valued properties, building multi-select value-with-label fields.
 */
package com.selvovo.connector.ibm.jazz.oslc.schema;

import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;

public class OslcMultiValueWithLabelSchemaMatcher extends AbstractValueWithLabelSchemaMatcher<ValueWithLabelCollectionFieldBuilder> {

    @Override
    protected boolean matchMultiSelect() {
        // Limits this matcher to properties whose isToMany is true.
        return true;
    }

    @Override
    protected ValueWithLabelCollectionFieldBuilder createValueWithLabelFieldBuilder() {
        return Fields.newMultiValueWithLabelField();
    }
}
