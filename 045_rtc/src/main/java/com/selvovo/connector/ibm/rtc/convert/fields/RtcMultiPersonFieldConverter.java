/*
 * Maps to-many "contributorList" and "subscriptions" properties to multi-person handle fields
 * marked as RDF resources.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

class RtcMultiPersonFieldConverter extends RtcAttributeToFieldConverter {

	@Override
	protected boolean canConvert(RtcResourceProperty property) {
		// Both conditions must hold. A "contributorList" property that is not marked to-many is
		// not claimed here and is left to later converters in the list.
		return property.isToMany() && (isRtcContributorListType(property) || isRtcSubscribedByType(property));
	}

	private boolean isRtcContributorListType(RtcResourceProperty property) {
		return property.getTypeId().equals("contributorList");
	}

	private boolean isRtcSubscribedByType(RtcResourceProperty property) {
		return property.getTypeId().equals("subscriptions");
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(RtcResourceProperty property, boolean creationSchema) {

		return Fields.newMultiPersonHandleField().property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true);
	}

}
