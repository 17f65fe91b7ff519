/*
 * Maps single-person properties to person handle fields marked as RDF resources. A property
 * qualifies by the RTC "contributor" type, or as a single-valued OSLC property whose range names a
 * FOAF Person and whose value type is an OSLC resource.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

import java.util.regex.Pattern;

class RtcSinglePersonFieldConverter extends RtcAttributeToFieldConverter {

	/**
	 * The digit groups let any numbered version of the namespace match, and find accepts the
	 * pattern anywhere in the range URI.
	 */
	private static final Pattern PERSON_URI = Pattern.compile("http://xmlns.com/foaf/\\d+.\\d+/Person");

	@Override
	protected boolean canConvert(RtcResourceProperty property) {
		return isRtcContributorType(property) || isOslcSinglePersonType(property);
	}

	private boolean isRtcContributorType(RtcResourceProperty property) {
		return property.getTypeId().equals("contributor");
	}

	/**
	 * Static and protected so the string converter can exclude the same properties. All three
	 * conditions must hold: the property is single-valued, has a non-null range that contains the
	 * person URI, and has exactly the OSLC resource value type.
	 */
	protected static boolean isOslcSinglePersonType(RtcResourceProperty property) {
		String range = property.getRangeUri();
		return !property.isToMany() && range != null && PERSON_URI.matcher(range).find()
				&& "http://open-services.net/ns/core#Resource".equals(property.getValueType());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(RtcResourceProperty property, boolean creationSchema) {
		// Creator, owner and modifiedBy map to CREATOR, ASSIGNEE and MODIFIED_BY, and any other id
		// stays a plain person field.
		DefaultFieldBuilder<PersonHandle> builder = Fields
				.<PersonHandle> newPersonHandleField().property(OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true);
		// TODO: create a single person field related to the "creationDate" field
		if (property.getId().equals("creator")) {
			// The mapping depends only on the id, so a creator property found through the OSLC
			// range test maps to CREATOR just like one typed contributor.
			builder.mapsTo(ArtifactFields.CREATOR);
		} else if (property.getId().equals("owner")) {
			builder.mapsTo(ArtifactFields.ASSIGNEE);
		} else if (property.getId().equals("modifiedBy")) {
			builder.mapsTo(ArtifactFields.MODIFIED_BY);
		}
		return builder;
	}

}
