/*
 * Collects static factories that each return a new field builder describing one field of a CA PPM
 * sub-object schema. Most delegate to the shared builders in CaPpmArtifactFields. The rest
 * assemble builders locally and tag them with CA PPM properties. The annotations tell schema
 * construction which fields apply only on creation and which must be built later.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;

public final class CaPpmSubObject {
	public static final String PARENT_OBJECT_CODE_KEY = "parentObjectCode";

	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return CaPpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return CaPpmArtifactFields.createdDateBuilder();
	}

	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder externalId() {
		// Takes its identity from "code", is required and limited to 30 characters, maps onto the
		// formatted ID, and stores "instanceCode" under the XOG id property.
		return Fields.newStringField().identity("code").label("ID").maxLength(30).required()
				.mapsTo(ArtifactFields.FORMATTED_ID).property(CaPpmArtifactFields.PROP_XOG_ID, "instanceCode");
	}

	public static StringFieldBuilder externalIdAsReadOnly() {
		// Calls externalId for a fresh builder, so every other setting matches, and then marks it
		// read-only.
		return externalId().readOnly();
	}

	public static LongFieldBuilder internalId() {
		return CaPpmArtifactFields.internalIdBuilder();
	}

	public static DateTimeFieldBuilder lastUpdatedDate() {
		return CaPpmArtifactFields.lastUpdatedDate();
	}

	public static StringFieldBuilder name() {
		// Maps onto the artifact summary, is required, allows at most 80 characters and is tagged
		// as custom.
		return Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("name").label("Name")
				.maxLength(80).property(CaPpmArtifactFields.PROP_IS_CUSTOM, true).required();
	}

	@DoNotBuildFieldAutomatically(reason = "Will get built later due to dependencies to another field")
	public static ArtifactLinkFieldBuilder parent() {
		// Tagged for exclusion from XOG, so the link is kept out of that exchange even though it
		// is required.
		return Fields.newArtifactLinkField().mapsTo(CaPpmArtifactFields.PARENT_OBJECT).label("Parent")
				.property(CaPpmArtifactFields.PROP_EXCLUDE_FROM_XOG, true).required();
	}

	public static ValueWithLabelFieldBuilder partition() {
		// Takes the shared partition builder and restricts it to read-only here.
		return CaPpmArtifactFields.partitionBuilder().readOnly();
	}

	public static UriFieldBuilder location() {
		return CaPpmArtifactFields.locationBuilder();
	}

	public static DefaultFieldBuilder<PersonHandle> updatedBy() {
		return CaPpmArtifactFields.updatedByBuilder();
	}

	public static DefaultFieldBuilder<Revision> revision() {
		return CaPpmArtifactFields.revisionBuilder();
	}

	private CaPpmSubObject() {
	}
}
