/*
 * Declares the shared Mingle card field definitions as constants, each built once through the
 * Fields builder chain. Most link a generic artifact field via mapsTo and a Mingle attribute via
 * identity. readOnly, required and dependsOn(PROJECT) set how a field may be edited and what must
 * be chosen first. MingleSchemaRetriever assembles schemas from these constants, and
 * IsFieldPropertyOfTransition reads TRANSITION from artifacts.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.AttachmentCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.MingleConstants;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

public class MingleFields {

	/**
	 * PROJECT must stay declared above the fields that call dependsOn(PROJECT), because static
	 * initializers run in textual order.
	 */
	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.PROJECT).readOnly().required().create();

	public static final Field<ValueWithLabel> CARD_TYPE = Fields.newValueWithLabelField()
			.identity("card_type").mapsTo(ArtifactFields.TYPE)
			.dependsOn(PROJECT).readOnly().required().create();

	/**
	 * minValue(0L) rejects negative card numbers.
	 */
	public static final Field<Long> NUMBER = Fields.newLongField().mapsTo(
			MingleFieldTemplates.NUMBER).identity("$number").minValue(0L)
			.readOnly().required().create();

	public static final Field<String> FORMATTED_ID = Fields.newStringField()
			.mapsTo(ArtifactFields.FORMATTED_ID).identity("$formatted_id")
			.readOnly().required().create();

	public static final Field<Revision> VERSION = Fields.newRevisionField().identity("version")
			.mapsTo(ArtifactFields.REVISION).readOnly().required().create();

	/**
	 * The summary length is capped in UTF-8 bytes, not characters. A three-byte character counts
	 * three toward MAX_STRING_LENGTH, so non-ASCII text reaches the cap sooner. Line breaks are
	 * allowed.
	 */
	public static final Field<String> SUMMARY = Fields.newStringField()
			.mapsTo(ArtifactFields.SUMMARY).identity("name").maxLengthInBytes(MingleConstants.MAX_STRING_LENGTH,
					StandardCharsets.UTF_8).withLineBreaks().required().create();

	/**
	 * Description content uses Mingle's HTML markup media type. It is not required, unlike the
	 * summary.
	 */
	public static final Field<RichText> DESCRIPTION = Fields.newRichTextField()
			.mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION).identity("description").mediaType(
					MingleConstants.MINGLE_HTML_MARKUP).create();

	public static final Field<Date> CREATED_ON = Fields.newDateTimeField()
			.mapsTo(ArtifactFields.CREATED).identity("created_on").readOnly().required().create();

	public static final Field<Date> MODIFIED_ON = Fields.newDateTimeField()
			.mapsTo(ArtifactFields.MODIFIED).identity("modified_on").readOnly().required().create();

	public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField().mapsTo(
			ArtifactFields.CREATOR).identity("created_by").readOnly().required().create();

	/**
	 * Unlike CREATOR, this field maps to no generic artifact field and carries its own label.
	 */
	public static final Field<PersonHandle> MODIFIER = Fields.newPersonHandleField().identity(
			"modified_by").label("Modifier").readOnly().required().create();

	public static final Field<ValueWithLabel> FAVORITE = Fields.newValueWithLabelField().identity(
			"team_favorites").label("Team Favorites").required()
			.dependsOn(PROJECT).create();

	/**
	 * Maps to the same generic project field as PROJECT, but this one is editable.
	 */
	public static final Field<ValueWithLabel> SEARCH_PROJECT = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.PROJECT).required().create();

	/**
	 * Only http and https URIs are accepted for the card location.
	 */
	public static final Field<URI> CARD_URL = Fields.newUriField().mapsTo(ArtifactFields.LOCATION)
			.identity("$card_url").readOnly()
			.urlWithSchemes("http", "https").required()
			.create();

	public static final Field<List<Comment>> COMMENTS = Fields.newCommentsField().mapsTo(
			ArtifactFields.COMMENTS).identity("$comments").create();

	public static final Field<List<Attachment>> ATTACHMENTS = Fields.newAttachmentsField()
			.mapsTo(ArtifactFields.ATTACHMENTS).identity("$attachments")
			.readOnly().nonEmptyContent().create();
			
	/**
	 * Depends on PROJECT and is volatile. Its ValueWithLabel carries the tab-joined optional and
	 * required property names that IsFieldPropertyOfTransition splits.
	 */
	public static final Field<ValueWithLabel> TRANSITION = Fields.newValueWithLabelField().identity("execute_transition").label("Execute Transition").dependsOn(PROJECT).volatility(Volatility.VOLATILE).create();
			
}
