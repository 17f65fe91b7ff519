/*
 * Turns xsd:float OSLC properties into double fields capped at 3 fractional, 15 integral and 16
 * total digits. The value range is chosen from the server version, read through the repository
 * state provider each time a builder is created.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSchemaFieldMatcher;
import com.selvovo.connector.ibm.rrc.RrcServerVersionUtil;

import org.apache.jena.datatypes.xsd.XSDDatatype;

/**
 * Matches xsd:float properties as double fields with up to 15 integral and 3 fractional digits. The allowed value
 * range depends on the server version.
 */
public class RrcFloatSchemaMatcher extends OslcSchemaFieldMatcher<FieldBuilder<Double, DoubleFieldBuilder>> {

	private final RepositoryStateProvider repositoryStateProvider;

	public RrcFloatSchemaMatcher(RepositoryStateProvider repositoryStateProvider) {
		this.repositoryStateProvider = repositoryStateProvider;
	}

	@Override
	protected boolean matches(OslcResourceProperty resourceProperty) {
		// Matches only when the property's value type equals the xsd:float datatype URI; a null
		// value type would throw here.
		return resourceProperty.getValueType().equals(XSDDatatype.XSDfloat.getURI());
	}

	@Override
	protected DoubleFieldBuilder createFieldBuilder(OslcResourceProperty resourceProperty) {
		DoubleFieldBuilder builder = Fields.newDoubleField()
				.maxFractionalDigits(3)
				.maxIntegralDigits(15)
				.maxTotalDigits(16);

		// Both bounds have 15 integral digits. From 7.0 the limit drops to 999999990000000, so
		// 999999999999999 is within range only on earlier servers.
		if (RrcServerVersionUtil.is70AndLater(repositoryStateProvider)) {
			builder.maxValue(999999990000000d)
					.minValue(-999999990000000d);
		} else {
			builder.maxValue(999999999999999d) // 15 digits
					.minValue(-999999999999999d);
		}
		return builder;
	}
}
