/*
 * Reuses the OSLC multi-value-with-label matcher, but each field builder it creates also depends
 * on RrcFields.CONFIGURATION.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcMultiValueWithLabelSchemaMatcher;

public class RrcMultiValueWithLabelSchemaMatcher extends OslcMultiValueWithLabelSchemaMatcher {

	@Override
	protected ValueWithLabelCollectionFieldBuilder createValueWithLabelFieldBuilder() {
		return super.createValueWithLabelFieldBuilder().dependsOn(
				RrcFields.CONFIGURATION);
	}

}
