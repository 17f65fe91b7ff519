/*
 * Declares the Polarion work item schema as static Field constants. Each constant is built once,
 * when the class loads, by a fluent builder from Fields. Most constants map onto a generic
 * ArtifactFields or WebLinkFields template and carry a "$"-prefixed identity, a label and
 * constraints such as required, read-only, volatility or a dependency on another field. TYPE
 * declares a dependency on PROJECT, and PRIORITY, SEVERITY, STATUS and RESOLUTION declare one on
 * TYPE. The private constructor keeps the class from being instantiated.
 */
package com.selvovo.connector.polarion.alm.schema;

import static com.selvovo.artifacts.spi.schema.Fields.newAttachmentsField;
import static com.selvovo.artifacts.spi.schema.Fields.newCommentsField;
import static com.selvovo.artifacts.spi.schema.Fields.newDateField;
import static com.selvovo.artifacts.spi.schema.Fields.newDateTimeField;
import static com.selvovo.artifacts.spi.schema.Fields.newMultiPersonHandleField;
import static com.selvovo.artifacts.spi.schema.Fields.newRevisionField;
import static com.selvovo.artifacts.spi.schema.Fields.newRichTextField;
import static com.selvovo.artifacts.spi.schema.Fields.newStringField;
import static com.selvovo.artifacts.spi.schema.Fields.newUriField;
import static com.selvovo.artifacts.spi.schema.Fields.newValueWithLabelField;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.polarion.alm.convert.field.PolarionDateFieldConverter;

import java.net.URI;
import java.util.Date;
import java.util.List;

public class PolarionFields {

	/**
	 * PROJECT and WORK_ITEM_ID are both required and read-only. Each field that maps a template
	 * binds to it through mapsTo.
	 */
	public static final Field<ValueWithLabel> PROJECT = newValueWithLabelField()
			.mapsTo(ArtifactFields.PROJECT).identity("$project").required().readOnly().create();

	public static final Field<String> WORK_ITEM_ID = newStringField()
			.mapsTo(ArtifactFields.FORMATTED_ID).identity("$workItemId").label("Work Item Id").required()
			.readOnly().create();

	/**
	 * Maps to a connector-specific template rather than an ArtifactFields one, and sets no
	 * identity or label.
	 */
	public static final Field<String> HANDLE_ID = newStringField()
			.mapsTo(PolarionFieldTemplates.HANDLE_ID).required().readOnly().create();

	/**
	 * Has an identity but no mapsTo, so it is tied to no generic template.
	 */
	public static final Field<String> WORK_ITEM_URI = newStringField()
			.identity("$work_item_uri").label("Work Item URI").required().readOnly().create();

	/**
	 * Static fields initialize in text order, so PROJECT must stay declared above this line; a
	 * field referenced before its declaration would still be null when passed to dependsOn.
	 */
	public static final Field<ValueWithLabel> TYPE = newValueWithLabelField()
			.mapsTo(ArtifactFields.TYPE).identity("$type").label("Work Item Type").required().readOnly()
			.dependsOn(PolarionFields.PROJECT).create();

	/**
	 * withLineBreaks lets the summary hold more than one line, unlike the other string fields
	 * here.
	 */
	public static final Field<String> TITLE = newStringField()
			.mapsTo(ArtifactFields.SUMMARY).identity("$title").label("Title").required().withLineBreaks().create();

	// TODO set minimum media type? That way we can handle ascii parts, or
	// full-blown wiki syntax of an external wiki provider?
	public static final Field<RichText> DESCRIPTION = newRichTextField()
			.mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION)
			.identity("$description")
			.label("Description")
			.mediaType(MediaType.TEXT_HTML).create();

	/**
	 * Declared as a date-time field, whereas DUE_DATE below uses a date-only field.
	 */
	public static final Field<Date> UPDATED = newDateTimeField()
			.mapsTo(ArtifactFields.MODIFIED).identity("$updated")
			.label("Updated")
			.readOnly()
			.create();

	public static final Field<Revision> REVISION = newRevisionField()
			.mapsTo(ArtifactFields.REVISION)
			.identity("$revision")
			.label("Revision").create();

	/**
	 * Read-only and restricted to the http and https schemes. LOCATION below is a separate,
	 * writable URI field with neither restriction.
	 */
	public static final Field<URI> WORK_ITEM_LOCATION = newUriField()
			.mapsTo(ArtifactFields.LOCATION)
			.identity("$work_item_url").label("Work Item URL")
			.readOnly().urlWithSchemes("http", "https").required().create();

	/**
	 * Maps to the web link template instead of an artifact template and has no identity.
	 */
	public static final Field<URI> LOCATION = newUriField()
			.mapsTo(WebLinkFields.LOCATION)
			.label("URL")
			.required().create();

	/**
	 * PRIORITY, SEVERITY and STATUS share one pattern: each depends on TYPE, is required only if
	 * non-empty and is volatile only when empty.
	 */
	public static final Field<ValueWithLabel> PRIORITY = newValueWithLabelField()
			.mapsTo(ArtifactFields.PRIORITY).identity("$priority").label("Priority").dependsOn(TYPE).requiredIfNonEmpty()
			.volatility(Volatility.VOLATILE_WHEN_EMPTY).create();

	public static final Field<ValueWithLabel> SEVERITY = newValueWithLabelField()
			.mapsTo(ArtifactFields.SEVERITY).identity("$severity").label("Severity").dependsOn(TYPE)
			.requiredIfNonEmpty().volatility(Volatility.VOLATILE_WHEN_EMPTY).create();

	public static final Field<ValueWithLabel> STATUS = newValueWithLabelField()
			.mapsTo(ArtifactFields.STATUS).identity("$status").label("Status").dependsOn(TYPE).requiredIfNonEmpty()
			.volatility(Volatility.VOLATILE_WHEN_EMPTY).create();

	/**
	 * Caps attachment size at 52428800 bytes, which is 50 × 1024 × 1024, and rejects empty
	 * content; the field is read-only and maps to no template.
	 */
	public static final Field<List<Attachment>> ATTACHMENTS = newAttachmentsField()
			.identity("$attachments").readOnly()
			.nonEmptyContent()
			.maxSizeInBytes(52428800L)
			.create();

	public static final Field<List<Comment>> COMMENTS = newCommentsField()
			.mapsTo(ArtifactFields.COMMENTS)
			.identity("$comments")
			.label("Comments")
			.create();

	public static final Field<List<PersonHandle>> ASSIGNEES = newMultiPersonHandleField().mapsTo(ArtifactFields.ASSIGNEES)
			.identity("$assignees").label("Assignees").create();

	public static final Field<Date> CREATED = newDateTimeField()
			.mapsTo(ArtifactFields.CREATED)
			.identity("$created")
			.label("Created")
			.readOnly()
			.create();

	/**
	 * RESOLUTION and RESOLVED_ON are always volatile and carry no required constraint.
	 */
	public static final Field<ValueWithLabel> RESOLUTION = newValueWithLabelField()
			.mapsTo(ArtifactFields.RESOLUTION).identity("$resolution").label("Resolution").dependsOn(TYPE)
			.volatility(Volatility.VOLATILE).create();

	public static final Field<Date> RESOLVED_ON = newDateTimeField()
			.mapsTo(ArtifactFields.COMPLETED).identity("$resolved_on").label("Resolved On")
			.volatility(Volatility.VOLATILE).create();

	/**
	 * The lower bound comes from PolarionDateFieldConverter, so dates below what the converter
	 * supports fail validation here.
	 */
	public static final Field<Date> DUE_DATE = newDateField()
			.identity("$due_date")
			.label("Due Date")
			.minValue(PolarionDateFieldConverter.getMinDate()).create();

	private PolarionFields() {
		// utility class, don't instantiate.
	}

}
