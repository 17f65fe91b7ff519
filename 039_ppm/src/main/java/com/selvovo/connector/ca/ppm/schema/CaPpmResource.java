/*
 * Defines the field schema for a labor resource as a catalog of static factory methods, each
 * returning a field builder that the caller finishes or builds. Most methods start a builder from
 * Fields and set an identity, a label, constraints and a PROP_XOG_ID property naming the external
 * attribute. Shared system fields such as creator, dates, revision and partition are delegated
 * unchanged to CaPpmArtifactFields. The hire and termination dates refer to each other through the
 * private templates, so they are marked to be built later. The read-only variants reuse the
 * create-only builders and add readOnly.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.CaPpmLookupProperties;
import com.selvovo.connector.ca.ppm.convert.values.CaPpmDateTimeValueConverter;

import java.util.Date;

public class CaPpmResource {

	/**
	 * Used by dateOfHire through mapsTo and by dateOfTermination through after, so the two date
	 * fields are linked through this shared template rather than through each other's builder.
	 */
	private static final FieldTemplate<Date> HIRE_DATE = FieldTemplate.newFieldTemplate("hireDate", "Date of Hire");

	private static final FieldTemplate<Date> TERMINATION_DATE = FieldTemplate.newFieldTemplate("terminationDate",
			"Date of Termination");
	/**
	 * trackMode sets no identity or label of its own and only maps to this template.
	 */
	public static final FieldTemplate<ValueWithLabel> TRACK_MODE = FieldTemplate.newFieldTemplate("trackMode",
			"Track Mode");

	public static final ValueWithLabel RESOURCE_TYPE = ValueWithLabel.builder().id("resource").label("Resource (Labor)").create();

	// CHECKSTYLE:OFF
	public static DefaultFieldBuilder<Boolean> active() {
		// PROP_NONORDINAL_BOOL is set to true on every boolean field in this class.
		return Fields.newBooleanField().identity("isActive").label("Active").property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true).property(CaPpmArtifactFields.PROP_XOG_ID,"isActive");
	}

	/**
	 * The identity "bookingManager" and the PROP_XOG_ID "bookingManagerUserName" differ, so the
	 * schema name and the external attribute name are configured independently; manager follows
	 * the same pattern.
	 */
	public static DefaultFieldBuilder<PersonHandle> bookingManager() {
		return Fields
				.newPersonHandleField()
				.identity("bookingManager")
				.label("Booking Manager")
				.property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID,"bookingManagerUserName");
	}

	public static StringFieldBuilder category() {
		return Fields.newStringField().identity("category").label("Category").maxLength(32).property(CaPpmArtifactFields.PROP_XOG_ID,"category");
	}

	/**
	 * Creator, created and updated dates, location, internal id, partition and revision all come
	 * from CaPpmArtifactFields unchanged.
	 */
	public static DefaultFieldBuilder<PersonHandle> createdBy() {
		return CaPpmArtifactFields.createdByBuilder();
	}

	public static DateTimeFieldBuilder createdDate() {
		return CaPpmArtifactFields.createdDateBuilder();
	}

	/**
	 * before(TERMINATION_DATE) depends on another field, which is why this builder is skipped
	 * during automatic building. The PROP_XOG_VALUE_WITHOUT_TIME flag is read by
	 * CaPpmDateTimeValueConverter.
	 */
	@DoNotBuildFieldAutomatically(reason = "Will get built later due to dependencies to another field")
	public static DateFieldBuilder dateOfHire() {
		return Fields
				.newDateField()
				.mapsTo(HIRE_DATE)
				.before(TERMINATION_DATE)
				.minValue(new Date(-2208902400000L))
				.maxValue(new Date(3452803200000L))
				.property(CaPpmDateTimeValueConverter.PROP_XOG_VALUE_WITHOUT_TIME, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID,"hireDate");
	}

	/**
	 * Each bound is the matching hire-date bound plus 86400000 ms, one day; for example,
	 * -2208902400000 + 86400000 = -2208816000000. This keeps room for a termination strictly after
	 * the earliest hire. It is the only field here marked VOLATILE.
	 */
	@DoNotBuildFieldAutomatically(reason = "Will get built later due to dependencies to another field")
	public static DateFieldBuilder dateOfTermination() {
		return Fields
				.newDateField()
				.mapsTo(TERMINATION_DATE)
				.after(HIRE_DATE)
				.minValue(new Date(-2208816000000L))
				.maxValue(new Date(3452889600000L))
				.volatility(Volatility.VOLATILE)
				.property(CaPpmDateTimeValueConverter.PROP_XOG_VALUE_WITHOUT_TIME, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID,"terminationDate");
	}

	/**
	 * Maps to SUMMARY and is read-only. It sets no PROP_XOG_ID, so no external attribute name is
	 * attached here.
	 */
	public static StringFieldBuilder fullName() {
		return Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).identity("fullname").label("Full Name").readOnly();
	}
	
	public static StringFieldBuilder email() {
		return Fields.newStringField().identity("emailAddress").label("Email Address").maxLength(255).required().property(CaPpmArtifactFields.PROP_XOG_ID, "emailAddress");
	}

	/**
	 * The builder is held in a local so setStaticLookup can configure it in place, with string
	 * values from the "SRM_RESOURCE_TYPE" lookup, before it is returned.
	 */
	public static ValueWithLabelFieldBuilder employmentType() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().identity("employmentType").label("Employment Type")
				.required()
				.property(CaPpmArtifactFields.PROP_XOG_ID,"employmentType");
		CaPpmLookupProperties.setStaticLookup(builder, CaPpmLookupProperties.LookupValueType.STRING, "SRM_RESOURCE_TYPE");
		return builder;
	}

	public static DefaultFieldBuilder<Boolean> external() {
		return (DefaultFieldBuilder) Fields.newBooleanField().identity("isExternal").label("External")
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID,"isExternal");
	}

	public static StringFieldBuilder externalId() {
		return Fields.newStringField().identity("externalId").label("External ID").readOnly();
	}

	public static StringFieldBuilder firstName() {
		return Fields.newStringField().identity("firstName").label("First Name").maxLength(32).required().property(CaPpmArtifactFields.PROP_XOG_ID, "firstName");
	}

	/**
	 * Unlike employmentType, this uses a dynamic NSQL lookup with numeric values and passes no
	 * lookup name.
	 */
	public static ValueWithLabelFieldBuilder inputTypeCode() {
		ValueWithLabelFieldBuilder builder = Fields.newValueWithLabelField().identity("inputTypeCode").label("Input Type Code")
				.required()
				.property(CaPpmArtifactFields.PROP_XOG_ID,"inputTypeCode");
		CaPpmLookupProperties.setDynamicNsqlLookup(builder, CaPpmLookupProperties.LookupValueType.NUMBER);
		return builder;
	}

	public static LongFieldBuilder internalId() {
		return CaPpmArtifactFields.internalIdBuilder();
	}

	public static StringFieldBuilder lastName() {
		return Fields.newStringField().identity("lastName").label("Last Name").maxLength(32).required().property(CaPpmArtifactFields.PROP_XOG_ID, "lastName");
	}

	public static DefaultFieldBuilder<PersonHandle> lastUpdatedBy() {
		return CaPpmArtifactFields.updatedByBuilder();
	}

	public static DateTimeFieldBuilder lastUpdatedDate() {
		return CaPpmArtifactFields.lastUpdatedDate();
	}

	public static UriFieldBuilder location() {
		return CaPpmArtifactFields.locationBuilder();
	}

	public static DefaultFieldBuilder<PersonHandle> manager() {
		return Fields.newPersonHandleField().identity("manager").label("Manager")
				.property(CaPpmArtifactFields.PROP_RESOURCE_VALUE_IS_SRM_RESOURCES_USER_ID, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID,"managerUserName");
	}

	public static DefaultFieldBuilder<Boolean> openForTimeEntry() {
		return (DefaultFieldBuilder) Fields.newBooleanField().identity("openForTimeEntry").label("Open for Time Entry")
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID,"openForTimeEntry");
	}

	public static ValueWithLabelFieldBuilder partition() {
		return CaPpmArtifactFields.partitionBuilder();
	}

	/**
	 * Maps to FORMATTED_ID and is required. The CreationSchemaOnly annotation sits on this method
	 * only, so resourceIdReadOnly, which calls it, is not marked creation-only.
	 */
	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder resourceId() {
		return Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).identity("resourceId").label("Resource ID").maxLength(32)
				.required()
				.property(CaPpmArtifactFields.PROP_XOG_ID, "resourceId");
	}

	/**
	 * Reusing resourceId keeps identity, length and mapping identical, with writability as the
	 * only difference.
	 */
	public static StringFieldBuilder resourceIdReadOnly() {
		return resourceId().readOnly();
	}

	public static DefaultFieldBuilder<Revision> revision() {
		return CaPpmArtifactFields.revisionBuilder();
	}

	/**
	 * Read-only and without a PROP_XOG_ID, like externalId and userId.
	 */
	public static StringFieldBuilder smsEmail() {
		return Fields.newStringField().identity("smsEmail").label("SMS Email").readOnly();
	}

	public static ValueWithLabelFieldBuilder trackMode() {
		return Fields.newValueWithLabelField().mapsTo(TRACK_MODE).required().property(CaPpmArtifactFields.PROP_XOG_ID, "trackMode");
	}

	public static DefaultFieldBuilder<Boolean> userFlag1() {
		return (DefaultFieldBuilder) Fields.newBooleanField().identity("userFlag1").label("User Flag1")
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID,"userFlag1");
	}

	public static DefaultFieldBuilder<Boolean> userFlag2() {
		return (DefaultFieldBuilder) Fields.newBooleanField().identity("userFlag2").label("User Flag2")
				.property(CaPpmArtifactFields.PROP_NONORDINAL_BOOL, true)
				.property(CaPpmArtifactFields.PROP_XOG_ID,"userFlag2");
	}

	public static LongFieldBuilder userId() {
		return Fields.newLongField().identity("userId").label("Internal User Id").readOnly();
	}

	/**
	 * The identity is lowercase "username" and the limit is 80 characters, unlike the 32 used by
	 * the other name fields.
	 */
	@CreationSchemaOnly(reason = "Field is only writable on create")
	public static StringFieldBuilder userName() {
		return Fields.newStringField().identity("username").label("User Name").required().maxLength(80)
				.property(CaPpmArtifactFields.PROP_XOG_ID,"username");
	}

	/**
	 * Same reuse as resourceIdReadOnly: every setting from userName is kept and readOnly is added.
	 */
	public static StringFieldBuilder userNameReadOnly() {
		return userName().readOnly();
	}

	/**
	 * maxFractionalDigits(2) allows at most two digits after the decimal point, so 12.34 fits
	 * while 12.345 does not; userNumber2 is configured the same way.
	 */
	public static DoubleFieldBuilder userNumber1() {
		return Fields.newDoubleField().identity("userNumber1").label("User Number1")
				.maxFractionalDigits(2)
				.property(CaPpmArtifactFields.PROP_XOG_ID,"userNumber1");
	}

	public static DoubleFieldBuilder userNumber2() {
		return Fields.newDoubleField().identity("userNumber2").label("User Number2")
				.maxFractionalDigits(2)
				.property(CaPpmArtifactFields.PROP_XOG_ID,"userNumber2");
	}

	/**
	 * The four user text fields are optional, capped at 32 characters, and differ only in
	 * identity, label and PROP_XOG_ID.
	 */
	public static StringFieldBuilder userText1() {
		return Fields.newStringField().identity("userText1").label("Text 1").maxLength(32).property(CaPpmArtifactFields.PROP_XOG_ID, "userText1");
	}

	public static StringFieldBuilder userText2() {
		return Fields.newStringField().identity("userText2").label("Text 2").maxLength(32).property(CaPpmArtifactFields.PROP_XOG_ID, "userText2");
	}

	public static StringFieldBuilder userText3() {
		return Fields.newStringField().identity("userText3").label("Text 3").maxLength(32).property(CaPpmArtifactFields.PROP_XOG_ID, "userText3");
	}

	public static StringFieldBuilder userText4() {
		return Fields.newStringField().identity("userText4").label("Text 4").maxLength(32).property(CaPpmArtifactFields.PROP_XOG_ID, "userText4");
	}
}
