/*
 * Supplies field builders for the subobjects of a PPM incident, plus helpers that tag and
 * recognise their type values. Generic fields come from PpmArtifactFields, while the id, name,
 * parent link and tracking id are built here. createTypeValueWithLabel stores the incident code
 * under a "parentObjectCode" property and isTypeOf reads that same property back, so types made by
 * the first are accepted by the second.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.google.common.collect.Maps;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.model.xog.ContentPackObject;

import java.util.Map;

/**
 * Fields specific to PPM subobjects of an Incident.
 */
public final class PpmIncidentSubObject {

	/**
	 * Property key written by createTypeValueWithLabel and read by isTypeOf; both must use the
	 * same key.
	 */
	private static final String PARENT_OBJECT_CODE_KEY = "parentObjectCode";

	private PpmIncidentSubObject() {
	}

	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return PpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return PpmArtifactFields.createdDateBuilder();
	}

	/**
	 * Creation-only id stored as "code" (up to 30 characters) and sent to XOG as "instanceCode";
	 * externalIdAsReadOnly reuses it.
	 */
	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder externalId() {
		return Fields.newStringField().identity("code").label("ID").maxLength(30).required()
				.mapsTo(ArtifactFields.FORMATTED_ID).property("xog.id", "instanceCode");
	}

	public static StringFieldBuilder externalIdAsReadOnly() {
		return externalId().readOnly();
	}

	public static LongFieldBuilder internalId() {
		return PpmArtifactFields.internalIdBuilder();
	}

	public static DateTimeFieldBuilder lastUpdatedDate() {
		return Fields.newDateTimeField().mapsTo(ArtifactFields.MODIFIED).label("Last Updated Date")
				.identity("last_updated_date").maxValue(PpmArtifactFields.DATE_MAX)
				.minValue(PpmArtifactFields.DATE_MIN).readOnly().required();
	}

	/**
	 * Required name mapped to the standard summary, with "is.custom.field" set to "true".
	 */
	public static StringFieldBuilder name() {
		return Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("name").label("Name").maxLength(80)
				.property("is.custom.field", Boolean.TRUE.toString()).required();
	}

	/**
	 * Required link to the parent, whose TYPE attribute must equal the incident type code
	 * "incident"; its property value states it is left out of XOG.
	 */
	@CreationSchemaOnly(reason = "Incident field is only writable on create")
	public static ArtifactLinkFieldBuilder parentIncident() {
		return Fields
				.newArtifactLinkField()
				.mapsTo(ArtifactFields.PARENT_ARTIFACT)
				.identity("odf_parent_id")
				.label("Incident")
				.requiresTargetAttributeValue(ArtifactFields.TYPE, PpmIncident.INCIDENT_TYPE.getId())
				.property("excluded.from.xog",
						"Parent incident will be handled specially when constructing the XOG post.").required();
	}

	public static ArtifactLinkFieldBuilder parentIncidentReadOnly() {
		return parentIncident().readOnly();
	}

	/**
	 * Read-only, synthetic tracking id under the internal namespace, with "nsql.id" set to
	 * "trackingid".
	 */
	public static StringFieldBuilder trackingId() {
		return Fields.newStringField().identity(PpmArtifactFields.withInternalNamespace("tracking_id"))
				.label("Tracking ID").required().readOnly().maxLength(20)
				.property("is.synthetic.field", Boolean.TRUE.toString())
				.property("nsql.id", "trackingid");
	}

	public static UriFieldBuilder location() {
		return PpmArtifactFields.locationBuilder();
	}

	public static DefaultFieldBuilder<PersonHandle> updatedBy() {
		return PpmArtifactFields.updatedByBuilder();
	}

	public static DefaultFieldBuilder<Revision> revision() {
		return PpmArtifactFields.revisionBuilder();
	}

	/**
	 * Wraps a content pack object's code and name in a type value and adds parentObjectCode
	 * "incident", so isTypeOf accepts the result.
	 */
	public static ValueWithLabel createTypeValueWithLabel(ContentPackObject object) {
		Map<String, String> properties = Maps.newHashMap();
		properties.put(PARENT_OBJECT_CODE_KEY, PpmIncident.INCIDENT_TYPE.getId());

		return ValueWithLabel.create(object.getCode(), object.getName(), properties);
	}

	/**
	 * True only when parentObjectCode is present and equals "incident"; a type without the
	 * property, or with another parent code such as "project", gives false.
	 */
	public static boolean isTypeOf(ValueWithLabel type) {
		// sub object types also have a "parentObjectCode" property
		if (type.hasProperty(PARENT_OBJECT_CODE_KEY)) {
			return PpmIncident.INCIDENT_TYPE.getId().equals(type.getProperty(PARENT_OBJECT_CODE_KEY));
		}
		return false;
	}
}
