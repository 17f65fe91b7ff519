/*
 * Matches RTC link properties whose link type is single-valued and can point to an RTC work item,
 * and builds artifact-link fields for them with the shared link properties applied.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

class RtcArtifactLinkSchemaMatcher extends RtcAbstractLinkFieldMatcher<ArtifactLinkFieldBuilder> {

	@Override
	protected boolean matches(OslcResourceProperty resourceProperty) {
		RtcLinkType linkType = RtcLinkType.forResourceProperty(resourceProperty);

		// The unchecked lookup is tested for null first, so a property that is not a known link
		// type is simply not matched; later steps use the checked lookup once a match is known.
		return linkType != null && !linkType.isOneToMany() && linkType.canLinkToRtcWorkItem();
	}

	@Override
	protected ArtifactLinkFieldBuilder createFieldBuilder(OslcResourceProperty resourceProperty) {
		ArtifactLinkFieldBuilder builder = Fields.newArtifactLinkField();
		applyLinkProperties(builder, resourceProperty);
		return builder;
	}

	@Override
	protected boolean bindFieldTemplate(ArtifactLinkFieldBuilder fieldBuilder, OslcResourceProperty resourceProperty) {
		RtcLinkType linkType = RtcLinkType.forResourcePropertyChecked(resourceProperty);
		// Only the parent link type is bound to the standard parent-artifact template; every other
		// type returns false and stays unbound.
		if (RtcLinkType.PARENT.equals(linkType)) {
			fieldBuilder.mapsTo(ArtifactFields.PARENT_ARTIFACT);
			return true;
		}
		return false;
	}

	@Override
	protected boolean overrideTemplateLabel() {
		return true;
	}
}
