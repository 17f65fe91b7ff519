/*
 * Turns an RTC attribute of type "workItem" into a single artifact link field, flagged so that
 * OSLC conversion treats its value as an RDF resource rather than a literal.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

class RtcWorkItemFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty attributeProperty) {
		return "workItem".equals(attributeProperty.getTypeId());
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(RtcResourceProperty attributeProperty,
			boolean forCreateForm) {
		// The RDF resource flag matches the link converters, which reject RDF literals for links.
		return Fields.newArtifactLinkField().property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true);
	}

}
