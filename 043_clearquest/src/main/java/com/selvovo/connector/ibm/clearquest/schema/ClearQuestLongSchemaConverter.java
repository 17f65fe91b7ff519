/*
 * Turns ClearQuest integer schema elements into long fields bounded to the 32-bit int range,
 * skipping the version and dbid elements.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

/**
 * Converter for integer values
 */
class ClearQuestLongSchemaConverter extends ClearQuestSchemaConverter<LongFieldBuilder> {
    /**
     * Schema type name that marks an integer element.
     */
    private static final String INTEGER = "cqf:integer";
    /**
     * Element name that this converter leaves alone.
     */
    private static final String VERSION = "version";

    /**
     * Example: an element of type "cqf:integer" named "priority" passes, but one named "version"
     * or "dbid" (the identity of ClearQuestFields.ID) does not.
     */
    @Override
    protected boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
        return INTEGER.equals(schemaElement.getType()) && !VERSION.equals(schemaElement.getName())
                // the id field is converted separately
                && !ClearQuestFields.ID.getIdentity().equals(schemaElement.getName());
    }

    /**
     * The bounds are the int range widened to long, so values from -2147483648 to 2147483647 are
     * allowed even though the field holds a Long.
     */
    @Override
    protected LongFieldBuilder createFieldBuilder(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
        // TODO get schema min and max from schema?
        return Fields.newLongField().minValue((long) Integer.MIN_VALUE).maxValue((long) Integer.MAX_VALUE);
    }
}
