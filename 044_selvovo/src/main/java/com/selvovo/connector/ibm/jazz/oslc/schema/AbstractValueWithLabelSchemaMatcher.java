/*
 * Base for matchers that turn resource-valued OSLC properties into value-with-label selection
 * fields. Subclasses choose single or multi-select and supply the empty builder. This class marks
 * the field as an RDF resource and records its range URI.
 */
package com.selvovo.connector.ibm.jazz.oslc.schema;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

import org.eclipse.jdt.annotation.NonNull;

abstract class AbstractValueWithLabelSchemaMatcher<T extends FieldBuilder<?, ?>> extends
        OslcSchemaFieldMatcher<T> {
    @Override
    protected boolean matches(OslcResourceProperty property) {
        // The cardinality must match as well: a to-many property matches only a matcher whose
        // matchMultiSelect returns true, and a to-one property only one that returns false.
        return matchMultiSelect() == property.isToMany() && isResourceRelationWithValueRange(property);
    }

    protected abstract boolean matchMultiSelect();

    @Override
    protected final @NonNull T createFieldBuilder(OslcResourceProperty property) {
        return buildForValueWithLabelSelection(createValueWithLabelFieldBuilder(), property);
    }

    protected abstract T createValueWithLabelFieldBuilder();


    /**
     * Accepts oslc:Resource values whose range lies outside the OSLC namespace. Ranges inside it,
     * or no range at all, are left to other matchers.
     */
    private boolean isResourceRelationWithValueRange(OslcResourceProperty property) {
        String range = property.getRangeUri();
        return property.getValueType().equals("http://open-services.net/ns/core#Resource") && range != null
                && !range.startsWith("http://open-services.net/ns/");
    }

    private T buildForValueWithLabelSelection(T fieldBuilder, OslcResourceProperty property) {
        // The range is re-read and null-checked because this method does not depend on matches
        // having run first.
        fieldBuilder.property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true);
        String rangeUri = property.getRangeUri();
        if (rangeUri != null) {
            fieldBuilder.property(OslcConstants.PROPERTY_KEY_RANGE_URI, rangeUri);
        }
        return fieldBuilder;
    }
}
