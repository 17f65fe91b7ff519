/*
 * Turns OSLC link properties that can point outside RTC into web-link fields with unique URIs. It
 * reuses the shared link matcher's label and ID logic, with adjustments.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.WebLinksFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

class RtcWebLinkSchemaMatcher extends RtcAbstractLinkFieldMatcher<WebLinksFieldBuilder> {

	private static final String WEBLINK_ID_PREFIX = "url.";

	/**
	 * Only link types that are one-to-many and can link outside RTC match; properties with no
	 * recognised link type are rejected.
	 */
	protected boolean matches(OslcResourceProperty resourceProperty) {
		RtcLinkType linkType = RtcLinkType.forResourceProperty(resourceProperty);
		return linkType != null && linkType.isOneToMany() && linkType.canLinkOutsideRtc();
	}

	@Override
	protected WebLinksFieldBuilder createFieldBuilder(OslcResourceProperty resourceProperty) {
		return applyLinkProperties(Fields.newWebLinksField().uniqueUris(), resourceProperty);
	}

	@Override
	protected String getFieldLabel(OslcResourceProperty resourceProperty) {
		String label = super.getFieldLabel(resourceProperty);
		// Link types that can also reach RTC work items get a suffix, which sets this label apart
		// from other link fields built for the same property.
		if (RtcLinkType.forResourcePropertyChecked(resourceProperty).canLinkToRtcWorkItem()) {
			label += " (web links)";
		}
		return label;
	}

	@Override
	protected String getFieldId(OslcResourceProperty resourceProperty) {
		// A base ID of x becomes url.x.
		return WEBLINK_ID_PREFIX + super.getFieldId(resourceProperty);
	}

	protected boolean overrideTemplateId() {
		return true;
	}

}
