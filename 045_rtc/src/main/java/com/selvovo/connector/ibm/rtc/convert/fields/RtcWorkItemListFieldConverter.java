/*
 * Turns an RTC attribute of type "workItemList" into a multi-value artifact link field, flagged so
 * OSLC conversion reads and writes each value as an RDF resource.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

class RtcWorkItemListFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty attributeProperty) {
		return "workItemList".equals(attributeProperty.getTypeId());
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(RtcResourceProperty attributeProperty,
			boolean forCreateForm) {
		// forCreateForm is ignored; both forms get the same field.
		return Fields.newMultiValueArtifactLinkField().property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true);
	}
}
