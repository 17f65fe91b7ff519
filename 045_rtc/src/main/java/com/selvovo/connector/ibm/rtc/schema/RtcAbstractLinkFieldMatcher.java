/*
 * Base for schema matchers that turn RTC link properties into field builders. Subclasses call
 * applyLinkProperties to flag the field as an RDF resource, mark most links for inclusion in every
 * update and map change-set links to the internal change-set template. They call
 * getReadOnlyValueFromResourceIfExists to combine a read-only flag with the link type's own.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.WebLinksFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSchemaFieldMatcher;

abstract class RtcAbstractLinkFieldMatcher<T extends FieldBuilder<?, ?>> extends OslcSchemaFieldMatcher<T> {

	public RtcAbstractLinkFieldMatcher() {
	}

	protected T applyLinkProperties(T builder, OslcResourceProperty resourceProperty) {
		builder.property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true);

		RtcLinkType linkType = RtcLinkType.forResourcePropertyChecked(resourceProperty);
		// Non-native link types and the related-artifacts type get the flag, but a change-set link
		// never does, even when it is non-native.
		if ((!linkType.isRtcNativeLinkType() || RtcLinkType.RELATED_ARTIFACTS.equals(linkType))
				&& !linkType.isChangeSetLinkType()) {
			builder.property(RtcFieldProperties.INCLUDE_IN_EVERY_UPDATE, true);
		}

		if (linkType.isChangeSetLinkType()) {
			// For change-set link types the builder must be a WebLinksFieldBuilder, or this cast
			// throws ClassCastException.
			WebLinksFieldBuilder webLinksBuilder = (WebLinksFieldBuilder) builder;
			webLinksBuilder.mapsTo(RtcFieldTemplates.INTERNAL_CHANGE_SET_LINK);
		}

		return builder;
	}

	protected boolean getReadOnlyValueFromResourceIfExists(OslcResourceProperty resourceProperty, boolean readOnly) {
		return readOnly || RtcLinkType.forResourcePropertyChecked(resourceProperty).isReadOnly();
	}

}
