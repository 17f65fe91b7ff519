/*
 * Builds the connector's schema fields once, as static constants, using the platform's Fields
 * builders. Each field gets a value type and may get a mapping to a platform field or an
 * SbmFieldTemplates template, an identity and label, required or read-only flags, and the
 * standard-field property. Fields named in dependsOn form chains, TYPE to PROJECT to STATE and
 * SOLUTION to REPORT. These chains rely on Java initializing static fields in textual order. The
 * SEARCH_ variants reuse the identities and mappings of item fields but carry different flags.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.serena.businessmanager.SbmConstants;

import java.net.URI;
import java.util.Date;
import java.util.List;

/**
 * Represents the set of known fields.
 */
public class SbmFields {

    /**
     * TYPE is declared first because PROJECT and SEARCH_PROJECT pass it to dependsOn. Moving it
     * below them would hand those builders null during class initialization.
     */
    public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.TYPE)
            .identity("$type")
            .label("Artifact Type")
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true).required().readOnly().create();
    
    /**
     * PROJECT follows TYPE and is itself a dependency of STATE, so the textual order TYPE,
     * PROJECT, STATE must be kept.
     */
    public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.PROJECT)
            .identity("$project")
            .dependsOn(SbmFields.TYPE)
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .required()
            .readOnly()
            .create();

    /**
     * No identity or label is set here; both come from the SbmFieldTemplates.ID template.
     */
    public static final Field<String> FULL_ITEM_ID = Fields.newStringField()
            .mapsTo(SbmFieldTemplates.ID)
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .required()
            .readOnly()
            .create();

    public static final Field<String> FORMATTED_ID = Fields.newStringField()
            .mapsTo(ArtifactFields.FORMATTED_ID)
            .identity("$formattedid")
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .readOnly()
            .required()
            .create();

    public static final Field<Revision> REVISION = Fields.newRevisionField()
            .mapsTo(ArtifactFields.REVISION)
            .identity("$revision")
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .readOnly()
            .required()
            .create();

    public static final Field<URI> LOCATION = Fields.newUriField()
            .mapsTo(ArtifactFields.LOCATION)
            .identity("$location")
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .readOnly()
            .required()
            .create();

    public static final Field<List<ArtifactLink>> ITEM_LINKS = Fields.newMultiValueArtifactLinkField()
            .mapsTo(SbmFieldTemplates.ITEM_LINKS)
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .create();

    /**
     * The size cap is 1024 * 1024 * 25 = 26,214,400 bytes, which fits easily in an int. The field
     * is read-only, requires non-empty content, and sets no mapping or identity.
     */
    public static final Field<List<Attachment>> ATTACHMENTS = Fields.newAttachmentsField()
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .readOnly()
            .nonEmptyContent()
            .maxSizeInBytes(1024 * 1024 * 25).create();

    /**
     * Unlike ITEM_LINKS, these links carry CHILD_ARTIFACTS semantics and are read-only.
     */
    public static final Field<List<ArtifactLink>> SUBTASK_LINKS = Fields.newMultiValueArtifactLinkField()
            .semantics(StandardFieldSemantics.CHILD_ARTIFACTS)
            .mapsTo(SbmFieldTemplates.SUBTASK_LINKS)
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .readOnly()
            .create();
    public static final Field<ArtifactLink> PARENT = Fields.newArtifactLinkField()
            .mapsTo(ArtifactFields.PARENT_ARTIFACT)
            .identity("$parentItem")
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .readOnly()
            .create();

    /**
     * SOLUTION and REPORT have no mapping and no standard-field property. REPORT depends on
     * SOLUTION, so SOLUTION must stay above it.
     */
    public static final Field<ValueWithLabel> SOLUTION = Fields.newValueWithLabelField()
            .identity("$solution")
            .label("Solution").required().create();

    public static final Field<ValueWithLabel> REPORT = Fields.newValueWithLabelField()
            .identity("$report")
            .label("Report")
            .dependsOn(SbmFields.SOLUTION)
            .required()
            .create();

    /**
     * This field maps to the platform SUMMARY field under the identity "TITLE". It is required but
     * not read-only.
     */
    public static final Field<String> SEARCH_TITLE = Fields.newStringField()
            .mapsTo(ArtifactFields.SUMMARY)
            .identity("TITLE")
            .label("Title")
            .required()
            .create();

    /**
     * Same identity and mapping as TYPE, but writable and without a label.
     */
    public static final Field<ValueWithLabel> SEARCH_TYPE = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.TYPE)
            .identity("$type")
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .required()
            .create();

    /**
     * This depends on TYPE, not on SEARCH_TYPE, so both project fields hang off the same read-only
     * TYPE constant.
     */
    public static final Field<ValueWithLabel> SEARCH_PROJECT = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.PROJECT)
            .identity("$project")
            .dependsOn(SbmFields.TYPE)
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .required()
            .create();

    public static final Field<String> SEARCH_FORMATTED_ID = Fields.newStringField()
            .mapsTo(ArtifactFields.FORMATTED_ID)
            .identity("$formattedid")
            .label("Formatted ID")
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .required()
            .create();
    
    /**
     * The three LINK_ fields have no mapping and no standard-field property; each is required and
     * read-only.
     */
    public static final Field<String> LINK_ID = Fields.newStringField()
    		.identity("$id")
    		.label("Link Id")
    		.required()
    		.readOnly()
    		.create();

	public static final Field<Date> LINK_MODIFICATION_DATE = Fields.newDateTimeField()
			.identity("$modificationDateTime")
			.label("Modification Date")
			.required()
			.readOnly()
			.create();
	
    public static final Field<ValueWithLabel> LINK_ACCESS_TYPE = Fields.newValueWithLabelField()
    		.identity("$accessType")
    		.label("Access Type")
    		.required()
    		.readOnly()
    		.create();

    /**
     * STATE maps to the platform STATUS field and depends on PROJECT, so it must be declared after
     * PROJECT.
     */
    public static final Field<ValueWithLabel> STATE = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.STATUS)
            .identity("$state")
            .label("State")
            .dependsOn(SbmFields.PROJECT)
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .readOnly()
            .create();

    public static final Field<Boolean> ACTIVE_INACTIVE = Fields.newBooleanField()
            .mapsTo(SbmFieldTemplates.ACTIVE_INACTIVE)
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .readOnly()
            .create();

    /**
     * The transition fields map to TransitionFields rather than ArtifactFields; both are required
     * and read-only.
     */
    public static final Field<String> TRANSITION_ID = Fields.newStringField()
            .mapsTo(TransitionFields.ID)
            .identity("$transitionId")
            .required()
            .readOnly()
            .create();

    public static final Field<String> TRANSITION_LABEL = Fields.newStringField()
            .mapsTo(TransitionFields.LABEL)
            .identity("$transitionLabel")
            .required()
            .readOnly()
            .create();

    /**
     * Comments are writable here, while ATTACHMENTS and SUBTASK_LINKS are read-only.
     */
    public static final Field<List<Comment>> COMMENTS = Fields.newCommentsField()
            .mapsTo(ArtifactFields.COMMENTS)
            .identity("$comments")
            .label("Comments")
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .create();

    public static final Field<List<WebLink>> WEBLINKS = Fields.newWebLinksField()
            .mapsTo(SbmFieldTemplates.WEB_LINKS)
            .property(SbmConstants.PROPERTY_IS_STANDARD_FIELD, true)
            .create();
    
    /**
     * MESSAGE_LOG is HTML rich text and the only field here with a volatility setting, VOLATILE.
     * It has no mapping and no standard-field property.
     */
    public static final Field<RichText> MESSAGE_LOG = Fields.newRichTextField()
            .mediaType(SbmConstants.MEDIA_TYPE_HTML)
            .identity("RLM_MESSAGE_LOG")
            .label("Message Log")
            .volatility(Volatility.VOLATILE)
            .create();

    /**
     * The private constructor keeps the class a non-instantiable holder of constants.
     */
    private SbmFields() {
    }

}
