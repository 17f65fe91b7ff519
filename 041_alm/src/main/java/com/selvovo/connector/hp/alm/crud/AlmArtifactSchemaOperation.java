/*
 * Defines the full artifact schema for a given scope. It starts with fixed identity, location,
 * attachment and web-link fields, then appends the fields fetched from the server. Next it adds
 * link fields chosen by the scope's type id and, for some types, by the repository version check.
 * Last, it runs everything through the comment strategy. The static field constants are shared by
 * all instances; the four injected fields must be set before defineSchema is called.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.AttachmentCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.hp.alm.AlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.AlmRepositoryVersions;
import com.selvovo.connector.hp.alm.comments.CommentStrategies;

import java.net.URI;
import java.util.List;

import javax.inject.Inject;

public class AlmArtifactSchemaOperation extends DefineArtifactSchemaOperation {

	/**
	 * Read-only and required, so the formatted id is always present but never edited by the user.
	 */
	public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).readOnly()
			.required().create();

	/**
	 * Accepts link targets whose type is defect, requirement or test; it is used only for defect
	 * artifacts.
	 */
	public static final Field<List<ArtifactLink>> DEFECT_LINKED_ENTITIES = Fields.newMultiValueArtifactLinkField()
			.label("Linked Entities").identity("linked-entities").requiresTargetAttributeValue(ArtifactFields.TYPE, "defect", "requirement", "test")
			.create();

	public static final Field<List<ArtifactLink>> LINKED_DEFECTS = Fields.newMultiValueArtifactLinkField()
			.label("Linked Defects").identity("linked-defects").requiresTargetAttributeValue(ArtifactFields.TYPE, "defect")
			.create();
	
	public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(ArtifactFields.LOCATION).readOnly()
			.required().create();

	public static final Field<List<ArtifactLink>> REQUIREMENT_TRACE_FROM = Fields.newMultiValueArtifactLinkField()
			.label("Trace From Relationships").identity("trace-from").description("Requirements that affect this Requirement")
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "requirement")
			.create();
	
	public static final Field<List<ArtifactLink>> REQUIREMENT_TRACE_TO = Fields.newMultiValueArtifactLinkField()
			.label("Trace To Relationships").identity("trace-to").description("Requirements affected by this Requirement")
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "requirement")
			.create();
	
	public static final Field<List<ArtifactLink>> REQUIREMENT_TEST_COVERAGE = Fields.newMultiValueArtifactLinkField()
			.label("Test Coverage").identity("test-coverage")
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "test")
			.create();

	/**
	 * Read-only coverage list of requirements, added only to test-config artifacts when the
	 * version check allows it.
	 */
	public static final Field<List<ArtifactLink>> TEST_CONFIG_REQUIRMENT_COVERAGE = Fields.newMultiValueArtifactLinkField()
			.label("Requirement Coverage").identity("requirement-coverage").readOnly()
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "requirement")
			.create();
	
	public static final Field<List<ArtifactLink>> REQUIREMENT_TEST_CONFIG_COVERAGE = Fields.newMultiValueArtifactLinkField()
			.label("Test Configuration Coverage").identity("test-config-coverage").readOnly()
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "test-config")
			.create();
	
	/**
	 * Attachments must have non-empty content and are read-only here, whereas WEBLINKS below stays
	 * writable.
	 */
	public static final Field<List<Attachment>> ATTACHMENTS = Fields.newAttachmentsField().nonEmptyContent().readOnly().create();
	
	public static final Field<List<WebLink>> WEBLINKS = Fields.newWebLinksField().identity("url-attachments").label("URL Attachments").create();

	/**
	 * Read-only web links, added only for defect artifacts.
	 */
	public static final Field<List<WebLink>> LINKED_TEST_RUNS = Fields.newWebLinksField()
		.identity("linked-test-runs").label("Linked Test Runs").readOnly().create();

	@Inject
	private RestClient client;
	
	@Inject
	private ArtifactRepository repository;
	
	@Inject
	private AuthenticationStateProvider authProvider;
	
	@Inject
	private ArtifactService service;
	
	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// The order is fixed fields, then fetched fields, then type-specific link fields, so the
		// comment strategy at the end sees every field.
		List<Field<?>> fields = Lists.newArrayList();

		fields.add(AlmArtifactHandleSchema.ENTITY_ID);
		fields.add(FORMATTED_ID);
		fields.add(LOCATION);
		fields.add(ATTACHMENTS);
		fields.add(WEBLINKS);
		
		List<Field<?>> almFields = fetchSchemaFields(scope);
		
		fields.addAll(almFields);
		
		addLinkFields(scope, fields);

		// The comment strategy runs last because it is given the complete list, including the link
		// fields just added.
		return CommentStrategies.create(repository, service.newPersonHandleBuilder()).applyCommentsToArtifactSchema(fields, scope);
	}

	private void addLinkFields(ArtifactSchemaScope scope, List<Field<?>> fields) {
		// Conditionally add other fields:
		
		String type = ((ValueWithLabel) scope.getAttributeChecked(ArtifactFields.TYPE)).getId();
		
		if (type.equals("defect")) {
			fields.add(DEFECT_LINKED_ENTITIES);
			fields.add(LINKED_TEST_RUNS);
		} else if (type.equals("requirement")) {
			fields.add(LINKED_DEFECTS);
			// When isAlm11_00 is true, a requirement gets only LINKED_DEFECTS. Otherwise it also
			// gets the trace-from, trace-to, test coverage and test-config coverage fields, five
			// link fields in total.
			if(!AlmRepositoryVersions.isAlm11_00(authProvider)){
				fields.add(REQUIREMENT_TRACE_FROM);
				fields.add(REQUIREMENT_TRACE_TO);
				fields.add(REQUIREMENT_TEST_COVERAGE);
				fields.add(REQUIREMENT_TEST_CONFIG_COVERAGE);
			}
		} else if (type.equals("test")) {
			fields.add(LINKED_DEFECTS);
		} else if (type.equals("test-config")) {
			// A test-config artifact gets no link field at all when isAlm11_00 is true.
			if(!AlmRepositoryVersions.isAlm11_00(authProvider)){
				fields.add(TEST_CONFIG_REQUIRMENT_COVERAGE);
			}
		}
	}

	private List<Field<?>> fetchSchemaFields(ArtifactSchemaScope scope) {
		// Passes false, whereas the creation schema operation passes true for the same fetch.
		return new AlmSchemaFetcher(client).fetchSchema(scope, false);
	}
}
