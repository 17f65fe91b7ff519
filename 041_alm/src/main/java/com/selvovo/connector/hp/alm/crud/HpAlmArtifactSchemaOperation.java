/*
 * Builds the field schema for an ALM artifact in a given scope, and runs only under the
 * HpAlmIsNotReleaseOrCycle condition. It starts from fixed identity, location, attachment and
 * web-link fields, appends the fields fetched from the server, and then adds link and coverage
 * fields chosen by the artifact type. When the repository supports comments, it passes the list to
 * a comment strategy and returns that strategy's result. The static fields are shared with other
 * classes: the update handler picks link fields from them, and HpAlmArtifactTypes attaches
 * formatted-ID validation errors to FORMATTED_ID.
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
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.WebLinksFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.artifacts.types.testmanagement.TestParameter;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmIsNotReleaseOrCycle;
import com.selvovo.connector.hp.alm.comments.HpAlmCommentStrategies;

import java.net.URI;
import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(HpAlmIsNotReleaseOrCycle.class)
public class HpAlmArtifactSchemaOperation extends DefineArtifactSchemaOperation {

	/**
	 * Marked synthetic, read-only and required, and mapped to the standard formatted ID;
	 * HpAlmArtifactTypes reports malformed IDs against this field.
	 */
	public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
			.property(HpAlmConstants.FIELD_PROPERTY_IS_SYNTHETIC, true).readOnly().required().create();

	/**
	 * Linked entities of a defect may only point at artifacts of type defect, requirement, test or
	 * test-instance.
	 */
	public static final Field<List<ArtifactLink>> DEFECT_LINKED_ENTITIES = Fields.newMultiValueArtifactLinkField()
			.label("Linked Entities").identity("linked-entities")
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "defect", "requirement", "test", "test-instance").create();

	public static final Field<List<ArtifactLink>> LINKED_DEFECTS = Fields.newMultiValueArtifactLinkField()
			.label("Linked Defects").identity("linked-defects").requiresTargetAttributeValue(ArtifactFields.TYPE, "defect")
			.create();

	public static final Field<URI> LOCATION = Fields.newUriField().mapsTo(ArtifactFields.LOCATION).readOnly().required().create();

	public static final Field<List<ArtifactLink>> REQUIREMENT_TRACE_FROM = Fields.newMultiValueArtifactLinkField()
			.label("Trace From Relationships").identity("trace-from").description("Requirements that affect this Requirement")
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "requirement").create();

	public static final Field<List<ArtifactLink>> REQUIREMENT_TRACE_TO = Fields.newMultiValueArtifactLinkField()
			.label("Trace To Relationships").identity("trace-to").description("Requirements affected by this Requirement")
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "requirement").create();

	public static final Field<List<ArtifactLink>> REQUIREMENT_TEST_COVERAGE = Fields.newMultiValueArtifactLinkField()
			.label("Test Coverage").identity("test-coverage")
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "test").create();

	/**
	 * Shares the identity "requirement-coverage" with TEST_REQUIRMENT_COVERAGE but is read-only;
	 * the two sit in different type branches of addTypeDependentFields, so one schema gets at most
	 * one of them.
	 */
	public static final Field<List<ArtifactLink>> TEST_CONFIG_REQUIRMENT_COVERAGE = Fields
			.newMultiValueArtifactLinkField().label("Requirement Coverage").identity("requirement-coverage").readOnly()
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "requirement").create();

	public static final Field<List<ArtifactLink>> TEST_REQUIRMENT_COVERAGE = Fields.newMultiValueArtifactLinkField()
			.label("Requirement Coverage").identity("requirement-coverage")
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "requirement").create();

	public static final Field<List<ArtifactLink>> REQUIREMENT_TEST_CONFIG_COVERAGE = Fields
			.newMultiValueArtifactLinkField().label("Test Configuration Coverage").identity("test-config-coverage").readOnly()
			.requiresTargetAttributeValue(ArtifactFields.TYPE, "test-config").create();

	/**
	 * Attachments must carry non-empty content and are read-only here.
	 */
	public static final Field<List<Attachment>> ATTACHMENTS = Fields.newAttachmentsField().nonEmptyContent().readOnly().create();

	/**
	 * Read-only and added only to test-instance schemas.
	 */
	public static final Field<List<TestParameter>> TEST_PARAMETERS = Fields.newTestParametersField()
			.identity("testParameters").label("Test Parameters").mapsTo(TestManagementFields.TEST_PARAMETERS).readOnly()
			.create();

	/**
	 * client and stateProvider feed the schema fetcher; repository, service and conversions are
	 * used only by the comment strategy.
	 */
	@Inject
	private RestClient client;
	@Inject
	private ArtifactRepository repository;
	@Inject
	private RepositoryStateProvider stateProvider;
	@Inject
	private ArtifactService service;
	@Inject
	private Conversions conversions;

	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope scope) {
		// Add onto the base fields
		List<Field<?>> fields = Lists.<Field<?>> newArrayList(HpAlmArtifactHandleSchema.ENTITY_ID, FORMATTED_ID);
		// Test folders get no LOCATION; every other type does.
		if (hasLocation(scope)) {
			fields.add(LOCATION);
		}
		fields.add(ATTACHMENTS);
		fields.add(createWebLinksField());
		// Server-defined fields come after the fixed ones and before the type-dependent link
		// fields.
		fields.addAll(fetchSchemaFields(scope));

		addTypeDependentFields(scope, fields);

		// Leverage a comment strategy if comments are supported.
		if (HpAlmCommentStrategies.supportsComments(repository)) {
			// The strategy's returned list replaces the one built above, so any comment fields it
			// adds end up in the schema.
			return HpAlmCommentStrategies.create(repository, service, conversions).applyCommentsToArtifactSchema(fields, scope);
		}

		return fields;
	}

	private boolean hasLocation(ArtifactSchemaScope scope) {
		// Compares the id of the scope's TYPE value, so "test-folder" gives false and "defect"
		// gives true.
		return !"test-folder".equals(scope.getAttributeChecked(HpAlmArtifactSchemaScope.TYPE).getId());
	}

	private Field<List<WebLink>> createWebLinksField() {
		WebLinksFieldBuilder weblinkBuilder = Fields.newWebLinksField();
		// A new web-links field mapped to the ALM web-links template is built on every call.
		weblinkBuilder.mapsTo(HpAlmFieldTemplates.WEBLINKS);
		return weblinkBuilder.create();
	}

	/**
	 * Adds link fields by type: a defect gets 1, a requirement gets 5, a test gets 2, and a type
	 * that matches no branch gets none.
	 */
	private void addTypeDependentFields(ArtifactSchemaScope scope, List<Field<?>> fields) {
		String type = scope.getAttributeChecked(ArtifactFields.TYPE).getId();

		if (type.equals("defect")) {
			fields.add(DEFECT_LINKED_ENTITIES);
		} else if (type.equals("requirement")) {
			fields.add(LINKED_DEFECTS);
			fields.add(REQUIREMENT_TRACE_FROM);
			fields.add(REQUIREMENT_TRACE_TO);
			fields.add(REQUIREMENT_TEST_COVERAGE);
			fields.add(REQUIREMENT_TEST_CONFIG_COVERAGE);
		} else if (HpAlmEntityType.isTestModuleArtifact(type)) {
			fields.add(LINKED_DEFECTS);

			if (type.equals("test")) {
				fields.add(TEST_REQUIRMENT_COVERAGE);
			} else if (type.equals("test-instance")) {
				fields.add(TEST_PARAMETERS);
			}
		} else if (type.equals("test-config")) {
			fields.add(TEST_CONFIG_REQUIRMENT_COVERAGE);
		}
	}

	private List<Field<?>> fetchSchemaFields(ArtifactSchemaScope scope) {
		// A fresh fetcher is created per call and asked for the ARTIFACT schema of this scope.
		return new HpAlmSchemaFetcher(client, stateProvider).fetchSchema(scope, HpAlmSchemaFetcher.SchemaType.ARTIFACT);
	}
}
