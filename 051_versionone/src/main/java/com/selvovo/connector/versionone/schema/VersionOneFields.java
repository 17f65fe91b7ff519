/*
 * Declares shared field descriptors that map schema fields to VersionOne attributes. Each
 * descriptor is built with the Fields builder, keyed by an attribute identity or a template and
 * marked required or read-only as needed. The string properties mark a field as a relation to
 * another asset type, such as "Scope", or as derived. VersionOneTypeDerivedFields and its
 * subclasses pick ID, COMMENTS, ATTACHMENTS, LOCATION, WORKLOGS and ROLLUP_STATE from here into
 * their derived lists. The last four constants are plain relation ids for building the item
 * hierarchy.
 */
package com.selvovo.connector.versionone.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.ContainerLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;

import java.net.URI;
import java.util.Date;
import java.util.List;

public class VersionOneFields {

	/**
	 * This one name is both the identity of CHANGE_DATE and the first entry of the common revision
	 * attributes in VersionOneTypeDerivedFields, so changing it affects both.
	 */
	public static final String REVISION_ATTRIBUTE_CHANGE_DATE = "ChangeDateUTC";

	/**
	 * Each call starts a new chain from Fields.newContainerLinkField(), so PROJECT and
	 * PROJECT_READ_ONLY can add different flags on top of the same relation properties.
	 */
	private static ContainerLinkFieldBuilder getProjectTemplate() {
		// Projects are represented by the VersionOne "Scope" relation.
		return Fields.newContainerLinkField().mapsTo(VersionOneFieldTemplates.PROJECT)
				.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD, Boolean.TRUE.toString())
				.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE, "Scope");
	}

	public static final Field<ContainerLink> PROJECT = getProjectTemplate().required().create(); // Read-write instance
	/**
	 * Same mapping and relation properties as PROJECT, with readOnly added.
	 */
	public static final Field<ContainerLink> PROJECT_READ_ONLY = getProjectTemplate().required().readOnly().create();

	/**
	 * Same "Scope" relation as PROJECT, but typed as a ValueWithLabel and mapped to
	 * ArtifactFields.PROJECT rather than the connector's project template.
	 */
	public static final Field<ValueWithLabel> LEGACY_PROJECT = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.PROJECT).identity("Scope").required()
			.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD, Boolean.TRUE.toString())
			.property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE, "Scope").create();

	/**
	 * Read-only and flagged derived, with a lower bound of 0, so negative ids fail the field's
	 * validation.
	 */
	public static final Field<Long> ID = Fields.newLongField().mapsTo(VersionOneFieldTemplates.ID).required().readOnly()
			.minValue(0L)
			.property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, Boolean.TRUE.toString()).create();

	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
			.identity("AssetType").label("Item Type").required().readOnly().create();

	public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
	// Represented by Number
			.identity("Number").required().withLineBreaks().readOnly().create();

	public static final Field<String> SUMMARY = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY)
	// Represented by Name
			.identity("Name").required().create();

	/**
	 * Has no mapsTo, so it is tied to the VersionOne attribute only through its identity and shown
	 * under the given label.
	 */
	public static final Field<Date> CHANGE_DATE = Fields.newDateTimeField().identity(REVISION_ATTRIBUTE_CHANGE_DATE) // Represented
	// by
	// ChangeDateUTC
			.label("Last Changed On").readOnly().create();

	public static final Field<List<Comment>> COMMENTS = Fields.newCommentsField()
			.identity("comments")
			.property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, Boolean.TRUE.toString()).create();

	/**
	 * Unlike COMMENTS and WORKLOGS, attachments are marked readOnly while still being derived.
	 */
	public static final Field<List<Attachment>> ATTACHMENTS = Fields.newAttachmentsField()
			.identity("attachments").readOnly()
			.property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, Boolean.TRUE.toString()).create();

	/**
	 * Accepts only http or https URLs without a fragment.
	 */
	public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(ArtifactFields.LOCATION)
			.urlWithSchemes("http", "https").required().readOnly().withoutFragment()
			.property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, Boolean.TRUE.toString()).create();

	public static final Field<List<Worklog>> WORKLOGS = Fields.newWorklogsField()
			.identity("worklogs")
			.property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, Boolean.TRUE.toString()).create();

	/**
	 * The dotted identity follows the Status relation in the same path style used by the revision
	 * attributes. The field is not flagged derived here, but story types list it among their
	 * derived fields.
	 */
	public static final Field<ValueWithLabel> ROLLUP_STATE = Fields.newValueWithLabelField()
			.identity("Status.RollupState").label("Rollup Category").readOnly().create();

	/*
	 * Field ids of the relations used to build the item hierarchy.
	 */
	public final static String FIELD_ID_PARENT = "Parent";
	public final static String FIELD_ID_PARENT_AND_UP = "ParentAndUp";
	public final static String FIELD_ID_CHILDREN = "Children";
	public final static String FIELD_ID_SUBS = "Subs";

	/**
	 * The private constructor keeps this class from being instantiated, since it exists only to
	 * hold static constants.
	 */
	private VersionOneFields() {
	};

}
