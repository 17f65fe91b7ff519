/*
 * Builds the list of card fields for a schema scope. retrieveFields fetches the project's property
 * definitions and passes them to the inherited buildSchemaFields. This class customizes that build
 * by overriding getStandardFieldList and getPropertyFilter. The isCreation flag decides which
 * fixed fields are listed, and the scope supplies the card type that limits which server
 * properties qualify.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePropertiesResponse;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

import java.net.URI;
import java.util.Date;
import java.util.List;

public class MingleArtifactSchemaRetriever extends MingleSchemaBuilder {

	/**
	 * Shared static definitions, each mapping a server identity onto a common ArtifactFields slot,
	 * e.g. created_on onto CREATED and $card_url onto LOCATION.
	 */
	private static final Field<RichText> DESCRIPTION = Fields.newRichTextField().mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION).identity("description").mediaType(MingleHtmlMarkupLanguageProvider.MINGLE_HTML_TYPE).create();
	private static final Field<Date> CREATED_ON = Fields.newDateTimeField().mapsTo(ArtifactFields.CREATED).identity("created_on").readOnly().required().create();
	private static final Field<Date> MODIFIED_ON = Fields.newDateTimeField().mapsTo(ArtifactFields.MODIFIED).identity("modified_on").readOnly().required().create();
	private static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField().mapsTo(ArtifactFields.CREATOR).identity("created_by").readOnly().required().create();
	private static final Field<PersonHandle> MODIFIER = Fields.newPersonHandleField().mapsTo(ArtifactFields.MODIFIED_BY).identity("modified_by").label("Modifier").readOnly().required().create();	
	private static final Field<URI> CARD_URL = Fields.newUriField().mapsTo(ArtifactFields.LOCATION).identity("$card_url").readOnly().urlWithSchemes("http", "https").required().create();
	private static final Field<List<Comment>> COMMENTS = Fields.newCommentsField().mapsTo(ArtifactFields.COMMENTS).identity("$comments").create();
	private static final Field<List<Attachment>> ATTACHMENTS = Fields.newAttachmentsField().mapsTo(ArtifactFields.ATTACHMENTS).identity("$attachments").readOnly().nonEmptyContent().create();
	private static final Field<Long> RANK = Fields.newLongField().mapsTo(ArtifactFields.LONG_RANK).identity("$rank").readOnly().required().create();

	private final RestClient client;
	private final ArtifactSchemaScope scope;
	/**
	 * True for the creation schema, where the standard fields are only project, card type, summary
	 * and description.
	 */
	private final boolean isCreation;

	public MingleArtifactSchemaRetriever(RestClient client, ArtifactSchemaScope scope, boolean isCreation) {
		this.client = client;
		this.scope = scope;
		this.isCreation = isCreation;
	}

	/**
	 * Retrieve the list of fields from the server
	 * 
	 * @return the list of fields.
	 */
	public List<Field<?>> retrieveFields() {
		List<MingleProperty> properties = retrievePropertyDefinitions();
		return buildSchemaFields(properties);
	}

	private List<MingleProperty> retrievePropertyDefinitions() {
		// The path contains the {#project} placeholder, which this class does not fill in.
		return client
				.doGet("projects/{#project}/property_definitions.xml", MinglePropertiesResponse.class).getProperties();
	}

	@Override
	protected List<Field<?>> getStandardFieldList() {
		// Project, card type and summary are built fresh on each call from MingleFieldBuilders,
		// while DESCRIPTION is the shared static instance.
		List<Field<?>> fields = Lists.<Field<?>> newArrayList(MingleFieldBuilders.readOnlyProject().create(),
				MingleFieldBuilders.readOnlyCardType().create(), 
				MingleFieldBuilders.summary().create(),
				DESCRIPTION);
				
		// Lifecycle fields are added only outside creation; for example, creation gets 4 standard
		// fields and the full schema gets 15.
		if (!isCreation ) {
				fields.add(MingleFieldBuilders.number().create());
				fields.add(MingleFieldBuilders.readOnlyFormattedId().create());
				fields.add(MingleFieldBuilders.version().create());
				fields.add(CREATED_ON);
				fields.add(MODIFIED_ON);
				fields.add(CARD_URL);
				fields.add(CREATOR);
				fields.add(RANK);
				fields.add(MODIFIER);
				fields.add(COMMENTS);
				fields.add(ATTACHMENTS);
		}
		return fields;
	}

	@Override
	protected Predicate<MingleProperty> getPropertyFilter() {
		// Predicates.and checks the inherited filter first and stops at the first false;
		// properties that pass it but belong to another card type are left out.
		return Predicates.<MingleProperty> and(super.getPropertyFilter(), new IsPropertyOfCardType(scope));
	}
}
