/*
 * Matches the instance shape property and exposes it as a required, read-only field mapped to the
 * requirement type template, whose options depend on the TYPE field.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSingleValueWithLabelSchemaMatcher;

public class RrcArtifactTypeSchemaMatcher extends OslcSingleValueWithLabelSchemaMatcher {

	@Override
	protected boolean matches(OslcResourceProperty resourceProperty) {
		// With the constant first, a null property URI gives false.
		return "http://open-services.net/ns/core#instanceShape".equals(resourceProperty.getPropertyUri());
	}

	@Override
	protected ValueWithLabelFieldBuilder createValueWithLabelFieldBuilder() {
		return Fields.newValueWithLabelField().dependsOn(RrcFields.TYPE).required().readOnly();

	}

	@Override
	protected boolean bindFieldTemplate(ValueWithLabelFieldBuilder builder, OslcResourceProperty resourceProperty) {
		builder.mapsTo(RrcFieldTemplates.REQUIREMENT_TYPE);
		return true;
	}

}
