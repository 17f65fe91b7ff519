/*
 * Builds the list of schema fields for an ALM type and subtype. It reads the field definitions
 * over REST and adds two requirement fields when they are absent. It keeps only the fields
 * HpAlmSupportedFieldPredicate accepts, then registers read-only scope fields, the converted ALM
 * fields and, outside creation schemas, test management link and step fields. The schema type
 * picks the converter's mode and whether those extra fields are added, and the server version from
 * the state provider decides whether step fields exist.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;
import com.selvovo.connector.hp.alm.HpAlmVersion;
import com.selvovo.connector.hp.alm.model.HpAlmSchemaField;
import com.selvovo.connector.hp.alm.model.HpAlmSchemaFields;

import java.util.List;

public class HpAlmSchemaFetcher {

	/**
	 * ARTIFACT is the full schema; CREATION turns on the converter's creation mode and skips the
	 * test management fields; QUERY_LANGUAGE_SEARCH turns on its search mode.
	 */
	public static enum SchemaType {
		ARTIFACT, CREATION, QUERY_LANGUAGE_SEARCH
	}

	private final RestClient client;

	private final RepositoryStateProvider stateProvider;

	public HpAlmSchemaFetcher(RestClient client, RepositoryStateProvider stateProvider) {
		this.client = client;
		this.stateProvider = stateProvider;
	}

	public List<Field<?>> fetchSchema(ArtifactSchemaScope scope, SchemaType schemaType) {
		ValueWithLabel type = scope.getAttributeChecked(ArtifactFields.TYPE);
		String subtype = scope.getAttributeChecked(HpAlmFieldTemplates.SUB_TYPE).getId();
		return fetchSchema(schemaType, type, subtype);
	}

	List<Field<?>> fetchSchema(SchemaType schemaType, ValueWithLabel type, String subtype) {
		List<HpAlmSchemaField> fields = fetchAlmFields(type, subtype);
		// The missing requirement fields are added before filtering, so they face the same
		// predicate as the fetched ones.
		addMissingFieldsForOlderVersions(fields, type);

		List<HpAlmSchemaField> filteredFields = FluentIterable.from(fields)
				.filter(new HpAlmSupportedFieldPredicate()).toList();

		ManagedFields managedFields = ManagedFields.instance();

		// The main scope fields
		HpAlmScopeFieldBuilders.createDomain(managedFields).readOnly();
		HpAlmScopeFieldBuilders.createProject(managedFields).readOnly();
		HpAlmScopeFieldBuilders.createType(managedFields).readOnly();
		// Test module artifacts and test steps get no subtype field; every other type gets a
		// required, read-only subtype field.
		if (!(HpAlmEntityType.isTestModuleArtifact(type.getId()) || HpAlmEntityType.isTestStep(type.getId()))) {
			HpAlmScopeFieldBuilders.createSubTypeRequired(managedFields).readOnly();
		}

		new HpAlmFieldToFieldConverter(SchemaType.CREATION.equals(schemaType),
				SchemaType.QUERY_LANGUAGE_SEARCH.equals(schemaType)).convert(managedFields, filteredFields,
				type.getId());

		// Additional Test Management fields
		if (!SchemaType.CREATION.equals(schemaType)) {
			defineTestManagementFields(type, managedFields);
		}
		return managedFields.create();
	}

	/**
	 * Types other than test, test-config, test-instance and run add nothing here.
	 */
	private void defineTestManagementFields(ValueWithLabel type, ManagedFields managedFields) {
		if ("test".equals(type.getId())) {
			defineTestTemplateFields(managedFields);
		} else if ("test-config".equals(type.getId())) {
			defineTestCaseFields(managedFields);
		} else if ("test-instance".equals(type.getId())) {
			defineTestExecutionFields(managedFields);
		} else if ("run".equals(type.getId())) {
			defineTestResultFields(managedFields);
		}
	}

	private void defineTestTemplateFields(ManagedFields managedFields) {
		// Design steps are offered only when the server version supports them; the read-only link
		// to test configs is always added.
		if (HpAlmVersion.get(stateProvider).supportsDesignSteps()) {
			managedFields.newTestStepsField().mapsTo(TestManagementFields.TEST_STEPS).identity("design-steps")
					.label("Design Steps").create();
		}
		managedFields.newMultiValueArtifactLinkField().mapsTo(TestManagementFields.TEST_CASES).label("Test Configs")
				.requiresTargetAttributeValue(ArtifactFields.TYPE, "test-config")
				.readOnly()
				.create();
	}

	private void defineTestCaseFields(ManagedFields managedFields) {
		managedFields.newMultiValueArtifactLinkField().mapsTo(TestManagementFields.TEST_RESULTS).label("Test Runs")
				.requiresTargetAttributeValue(ArtifactFields.TYPE, "run")
				.readOnly()
				.create();
	}

	private void defineTestExecutionFields(ManagedFields managedFields) {
		managedFields.newArtifactLinkField().mapsTo(TestManagementFields.TEST_CASE).label("Test Config")
				.requiresTargetAttributeValue(ArtifactFields.TYPE, "test-config")
				.readOnly()
				.create();
	}

	private void defineTestResultFields(ManagedFields managedFields) {
		// Run steps depend on the server version, while the executed date is always added,
		// read-only and marked with the synthetic property.
		if (HpAlmVersion.get(stateProvider).supportsRunSteps()) {
			managedFields.newTestStepsField().mapsTo(TestManagementFields.TEST_STEP_RESULTS).identity("run-steps")
					.label("Run Steps").create();
		}
		managedFields.newDateTimeField().mapsTo(TestManagementFields.EXECUTED)
				.property(HpAlmConstants.FIELD_PROPERTY_IS_SYNTHETIC, true)
				.readOnly()
				.create();
	}

	/**
	 * Fetch a list of fields valid for this combination of type and subtype.
	 */
	protected List<HpAlmSchemaField> fetchAlmFields(ValueWithLabel type, String subtype) {
		// The subtype URL is used only when the type carries the connector.hassubtypes property
		// and the subtype is not SUBTYPE_NONE. A type without that property always uses the
		// type-level fields URL, whatever subtype is passed.
		RestRequest request = includeSubtypeInScope(type, subtype) ? createRestRequestWithSubtypeScope(type, subtype)
				: createRestRequestWithTypeScope(type);
		return request.execute(HpAlmSchemaFields.class).getPayload().getFields();
	}

	private boolean includeSubtypeInScope(ValueWithLabel type, String subtype) {
		return type.hasProperty("connector.hassubtypes")
				&& !subtype.equals(HpAlmConstants.SUBTYPE_NONE.getId());
	}

	private RestRequest createRestRequestWithTypeScope(ValueWithLabel type) {
		return client
				.createGet("/rest/domains/{#domain}/projects/{#project}/customization/entities/{entityName}/fields",
						type.getId());
	}

	private RestRequest createRestRequestWithSubtypeScope(ValueWithLabel type, String subtype) {
		return client
				.createGet(
						"/rest/domains/{#domain}/projects/{#project}/customization/entities/{entityName}/types/{subtype}/fields",
						type.getId(), subtype);
	}

	private void addMissingFieldsForOlderVersions(List<HpAlmSchemaField> fields, ValueWithLabel type) {
		// For REQUIREMENT, add Version Stamp and Req Father ID for older
		// versions.
		if ("requirement".equals(type.getId())) {
			ensureFieldAdded(fields, new HpAlmSchemaField("RQ_REQ_VER_STAMP", "req-ver-stamp", "Version Stamp",
					"Number", true, false));
			ensureFieldAdded(fields,
					new HpAlmSchemaField("RQ_FATHER_ID", "parent-id", "Req Father ID", "Number", false, false));
		}
	}

	/**
	 * Uses List.contains, so HpAlmSchemaField equality decides whether a fetched field already
	 * counts as present; the passed list must accept add.
	 */
	private void ensureFieldAdded(List<HpAlmSchemaField> fields, HpAlmSchemaField includeField) {
		if (!fields.contains(includeField)) {
			fields.add(includeField);
		}
	}

}
