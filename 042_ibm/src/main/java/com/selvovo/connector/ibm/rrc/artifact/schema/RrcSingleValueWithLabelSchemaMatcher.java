/*
 * Adjusts single-choice OSLC fields for RRC: each one depends on the configuration, uses the
 * server label over the template label, and binds the default workflow property to the status
 * template.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSingleValueWithLabelSchemaMatcher;

public class RrcSingleValueWithLabelSchemaMatcher extends OslcSingleValueWithLabelSchemaMatcher {

    private static final String STATUS_FIELD_URI = "http://www.ibm.com/xmlns/rdm/workflow/DefaultWorkflow";

    @Override
    protected ValueWithLabelFieldBuilder createValueWithLabelFieldBuilder() {
        // Every field built by this matcher depends on RrcFields.CONFIGURATION.
        return super.createValueWithLabelFieldBuilder().dependsOn(RrcFields.CONFIGURATION);
    }

    @Override
    protected boolean overrideTemplateLabel() {
        return true;
    }

    @Override
    protected boolean bindFieldTemplate(ValueWithLabelFieldBuilder fieldBuilder, OslcResourceProperty resourceProperty) {
        if (STATUS_FIELD_URI.equals(resourceProperty.getPropertyUri())) {
            fieldBuilder.mapsTo(ArtifactFields.STATUS);
            return true;
        }
        return false;
    }
}
