/*
 * Builds boolean fields for attributes whose attribute type is BOOLEAN, applying the shared
 * constraints first. The Ready and Blocked attributes are also marked VOLATILE, and Blocked is
 * mapped to the BLOCKED template.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Objects;

/**
 * Converter to handle boolean fields
 */
public class RallyBooleanFieldConverter extends RallyAbstractFieldConverter {

    public static final String ATTRIBUTE_TYPE_BOOLEAN = "BOOLEAN";
    /**
     * Element name of the Ready flag, one of the two booleans made volatile.
     */
    public static final String ELEMENT_NAME_READY_FLAG = "Ready";

    public RallyBooleanFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
        super(optionsProvider, schemaScope);
    }

    @Override
    protected boolean canConvert(AttributeResult result) {
        return Objects.equals(result.getAttributeType(), ATTRIBUTE_TYPE_BOOLEAN);
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
            boolean forQuerySearch) {
        DefaultFieldBuilder<Boolean> builder = managedFields.newBooleanField();
        applyGeneralFieldConstraints(builder, result, forQuerySearch);
        // Set after applyGeneralFieldConstraints, so VOLATILE here is the volatility the builder
        // ends up with for Ready and Blocked.
        if (isVolatile(result)) {
            builder.volatility(Volatility.VOLATILE);
        }
        if (isBlockedField(result)) {
            builder.mapsTo(RallyFieldTemplates.BLOCKED);
        }
        return builder;
    }

    private boolean isVolatile(AttributeResult result) {
        // Example: element name "Ready" gives true; a name equal to the BLOCKED template identity
        // also gives true.
        return isReadyField(result) || isBlockedField(result);
    }

    private boolean isReadyField(AttributeResult result) {
        return Objects.equals(result.getElementName(), ELEMENT_NAME_READY_FLAG);
    }

    private boolean isBlockedField(AttributeResult result) {
        // Matches by the BLOCKED template's identity, so the same name drives both volatility and
        // the template mapping.
        return Objects.equals(result.getElementName(), RallyFieldTemplates.BLOCKED.getIdentity());
    }
}
