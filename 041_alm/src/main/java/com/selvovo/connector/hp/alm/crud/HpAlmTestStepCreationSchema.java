/*
 * Builds the field list offered when creating HP ALM test steps. defineSchema fetches the creation
 * schema for the test-step type derived from the scope, with no subtype. It keeps every writeable
 * field, together with domain, project, parent artifact and both step-order fields even when those
 * are read-only. The client and state provider are injected and must be set before defineSchema
 * runs.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.testmanagement.DefineTestStepCreationSchemaOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;

import java.util.List;

import javax.inject.Inject;

/**
 * Defines the schema used to create test steps.
 */
public class HpAlmTestStepCreationSchema extends DefineTestStepCreationSchemaOperation {

	@Inject
	private RestClient client;
	@Inject
	private RepositoryStateProvider stateProvider;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
		// A new schema fetcher is built on each call from the injected client and state provider.
		List<Field<?>> allFields = new HpAlmSchemaFetcher(client, stateProvider).fetchSchema(HpAlmSchemaFetcher.SchemaType.CREATION,
				ValueWithLabel.create(HpAlmEntityType.getTestStepTypeForEntity(context)), HpAlmConstants.SUBTYPE_NONE.getId());

		// Keep writeable fields plus relevant fields that may not be writeable
		return FieldIterable.from(allFields)
				.filter(
						FieldPredicates.or(
								FieldPredicates.writeable(),
								FieldPredicates.fieldTemplate(HpAlmFieldTemplates.DOMAIN),
								FieldPredicates.fieldTemplate(ArtifactFields.PROJECT),
								FieldPredicates.fieldTemplate(ArtifactFields.PARENT_ARTIFACT),
								FieldPredicates.fieldTemplate(HpAlmFieldTemplates.DESIGN_STEP_STEP_ORDER),
								FieldPredicates.fieldTemplate(HpAlmFieldTemplates.RUN_STEP_STEP_ORDER)))
				.toList();
	}

}
