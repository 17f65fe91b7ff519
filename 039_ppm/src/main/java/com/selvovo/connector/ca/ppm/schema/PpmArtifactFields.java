package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;

import java.util.Date;

public class PpmArtifactFields {
	public static final FieldTemplate<Long> ID = FieldTemplate.newFieldTemplate(
			withInternalNamespace("internalid"), "Internal ID");

	/**
	 * The presence of PROP_DERIVED_FROM alone marks a field as derived, whatever its value. Its
	 * value is the identity of the source field, and a derived field never falls back to its
	 * identity as a XOG id.
	 */
	public static final String PROP_DERIVED_FROM = "derived.from";
	public static final String PROP_XOG_ID = "xog.id";
	public static final String PROP_NSQL_ID = "nsql.id";

	/**
	 * The flag properties below are read with Boolean.parseBoolean. Only "true", in any case, sets
	 * them, and a missing property reads as false.
	 */
	public static final String PROP_IS_CUSTOM = "is.custom.field";
	public static final String PROP_IS_SYNTHETIC = "is.synthetic.field";
	public static final String PROP_EXCLUDE_FROM_XOG = "excluded.from.xog";
	public static final String PROP_REVERSE_OPTION_ORDER = "reverse.option.order";
	public static final String PROP_RESOURCE_VALUE_IS_USER_ID = "resource.value.is.user_id";

	// Bounds applied to date values
	public static final Date DATE_MAX = new Date(3452976000000L);
	/**
	 * Both bounds are epoch milliseconds; the negative minimum lies before 1970. Fixed date fields
	 * here and custom date fields share these bounds.
	 */
	public static final Date DATE_MIN = new Date(-2208988800000L);

	/**
	 * Percent values are bounded as a fraction range, so 1.0 is the upper limit, and they carry at
	 * most two fractional digits.
	 */
	public static final double PERCENT_MAX = 1.0;
	public static final double PERCENT_MIN = 0.0;
	public static final int PERCENT_FRACTIONAL_DIGITS = 2;
	
	public static ValueWithLabelFieldBuilder artifactTypeBuilder() {
		return Fields.newValueWithLabelField() //
				.mapsTo(ArtifactFields.TYPE) //
				.identity(withInternalNamespace("object"))//
				.label("Object Name") //
				.required();
	}

	public static DefaultFieldBuilder<PersonHandle> createdByBuilder() {
		return Fields.newPersonHandleField() //
				.mapsTo(ArtifactFields.CREATOR) //
				.identity("created_by") //
				.label("Created By") //
				.readOnly() //
				.required()//
				.property(PROP_RESOURCE_VALUE_IS_USER_ID, "true");
	}

	public static DateTimeFieldBuilder createdDateBuilder() {
		return Fields.newDateTimeField() //
				.mapsTo(ArtifactFields.CREATED) //
				.identity("created_date") //
				.label("Created Date") //
				.readOnly() //
				.required()//
				.maxValue(DATE_MAX)
				.minValue(DATE_MIN);
	}

	/**
	 * No identity is set here. The NSQL id is given explicitly as "internalid", without the "$"
	 * that withInternalNamespace puts on ID.
	 */
	public static LongFieldBuilder internalIdBuilder() {
		return Fields.newLongField() //
				.mapsTo(ID)
				.property(PROP_NSQL_ID, "internalid")
				.required()//
				.readOnly();
	}

	/**
	 * The derived-from property keeps the revision out of XOG ids. Its value names the field it
	 * comes from.
	 */
	public static DefaultFieldBuilder<Revision> revisionBuilder() {
		return Fields.newRevisionField() //
				.mapsTo(ArtifactFields.REVISION) //
				.identity(withInternalNamespace("revision"))//
				.readOnly() //
				.required()
				.property(PROP_DERIVED_FROM, "last_updated_date");
	}

	/**
	 * Unlike createdByBuilder, this builder maps to no common artifact field.
	 */
	public static DefaultFieldBuilder<PersonHandle> updatedByBuilder() {
		return Fields.newPersonHandleField() //
				.identity("updated_by") //
				.label("Last Updated By") //
				.required() //
				.readOnly() //
				.property(PROP_RESOURCE_VALUE_IS_USER_ID, "true");
	}

	/**
	 * The synthetic flag excludes this field from identity-based XOG ids, on top of it being
	 * read-only.
	 */
	public static UriFieldBuilder locationBuilder() {
		return Fields.newUriField() //
		.mapsTo(ArtifactFields.LOCATION) //
		.identity(withInternalNamespace("location"))//
		.urlWithSchemes("http", "https") //
		.readOnly() //
		.required()
		.property(PROP_IS_SYNTHETIC, Boolean.TRUE.toString());
		
	}

	/**
	 * Return whether a field is derived from another field
	 */
	public static boolean isDerivedField(Field<?> field) {
		return field.hasProperty(PROP_DERIVED_FROM);
	}

	/**
	 * Return the field identity of the derived-from field
	 */
	public static String getDerivedFromId(Field<?> field) {
		return field.getPropertyChecked(PROP_DERIVED_FROM);
	}

	/**
	 * Return the ID a field can be referenced by in XOG requests
	 */
	public static String getXogId(Field<?> field) {
		// The exclusion is checked first, so it overrides an explicit PROP_XOG_ID.
		if (field.hasProperty(PROP_EXCLUDE_FROM_XOG)) {
			throw new IllegalArgumentException("Field is excluded from XOG");
		}
		if (field.hasProperty(PROP_XOG_ID)) {
			return field.getPropertyChecked(PROP_XOG_ID);
		} else if (fieldIdIsXogId(field)) {
			return field.getIdentity();
		}
		throw new IllegalArgumentException("Field has no XOG ID");
	}

	/**
	 * Return the ID a field can be referenced by in NSQL PQL requests
	 */
	public static String getNsqlId(Field<?> field) {
		// Unlike getXogId, this never throws and falls back to the identity for every field.
		if (field.hasProperty(PROP_NSQL_ID)) {
			return field.getPropertyChecked(PROP_NSQL_ID);
		} else {
			return field.getIdentity();
		}
	}

	/**
	 * Return whether a field has an ID the field can be referenced by in XOG
	 * requests.
	 */
	public static boolean hasXogId(Field<?> field) {
		// This mirrors getXogId. When it returns true, getXogId returns rather than throws.
		if (field.hasProperty(PROP_EXCLUDE_FROM_XOG)) {
			return false;
		}
		if (field.hasProperty(PROP_XOG_ID) || fieldIdIsXogId(field)) {
			return true;
		}
		return false;
	}

	private static boolean fieldIdIsXogId(Field<?> field) {
		// Any one of read-only, derived or synthetic disqualifies the identity.
		return !(field.isReadOnly() || isDerivedField(field) || isSyntheticField(field));
	}

	/**
	 * Return whether a field was generated from an entry in the custom fields
	 * section of the schema definition (as opposed to the static fields
	 * section).
	 */
	public static boolean isCustomField(Field<?> field) {
		return Boolean.parseBoolean(field.getProperty(PROP_IS_CUSTOM));
	}

	/**
	 * Return whether a field was synthetically generated (as opposed to
	 * directly translating a non-derived element of the schema definition).
	 */
	private static boolean isSyntheticField(Field<?> field) {
		return Boolean.parseBoolean(field.getProperty(PROP_IS_SYNTHETIC));
	}

	/**
	 * Return whether the order of the options for an enumerated-type field has
	 * been reversed, based on field properties.
	 */
	public static boolean isReversedOrder(Field<?> field) {
		return Boolean.parseBoolean(field.getProperty(PROP_REVERSE_OPTION_ORDER));
	}

	/**
	 * Return whether a field with an ID-type value actually contains a users
	 * resource ID.
	 */
	public static boolean isUserResourceField(Field<?> field) {
		return Boolean.parseBoolean(field.getProperty(PROP_RESOURCE_VALUE_IS_USER_ID));
	}

	public static String withInternalNamespace(String fieldId) {
		// For example, "object" becomes "$object".
		return new StringBuilder("$").append(fieldId).toString();
	}

	// cannot be instantiated
	private PpmArtifactFields() {
	}

}
