/*
 * Creates a new entity on the server from an artifact delta and returns a handle that points to
 * it. createArtifact runs the whole creation inside an HpAlmSynchronizationStrategy. For types
 * that HpAlmVersioningSupport says need a parent checkout, it checks the parent out first and
 * checks it back in afterwards, even when the post fails. executePost builds the entity and adds
 * type-specific defaults for test instances, test configs and test runs. It then posts the entity,
 * and for a run whose status was replaced it sends a second PUT with the real status. The handle
 * combines the artifact's domain, project and type with the id returned by the server.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmParentNotFoundException;
import com.selvovo.connector.hp.alm.HpAlmSynchronizationStrategy;
import com.selvovo.connector.hp.alm.HpAlmVersion;
import com.selvovo.connector.hp.alm.HpAlmVersioningSupport;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.HpAlmField;

import javax.inject.Inject;

public class HpAlmCreateArtifactOperation extends CreateArtifactOperation {

	/**
	 * Field names and values sent to the server; their comparisons below ignore case.
	 */
	private static final String STATUS_VALUE_N_A = "N/A";
	private static final String STATUS_VALUE_NO_RUN = "No Run";
	private static final String TEST_RUN_STATUS_API_NAME = "status";
	private static final String DATA_STATE_FIELD_NAME = "data-state";

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private ArtifactService service;

	@Inject
	private Conversions conversions;

	@Inject
	private RepositoryStateProvider stateProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta input) {

		HpAlmEntity almEntity = createArtifactWithSynchronization(input);
		return toArtifactHandle(input, almEntity);
	}

	private HpAlmEntity createArtifactWithSynchronization(ArtifactDelta input) {
		// A new strategy is built for each call and is bound to the artifact being created.
		HpAlmSynchronizationStrategy synchronizationStrategy = new HpAlmSynchronizationStrategy(repository, service,
				input.toArtifact());
		return synchronizationStrategy.runSynchronized(() -> {
			return createArtifactWithVersioning(input);
		});
	}

	private HpAlmEntity createArtifactWithVersioning(ArtifactDelta input) {

		if (HpAlmVersioningSupport.isTypeRequiringParentCheckout(input.toArtifact())) {
			return postArtifactRequiringParentCheckout(input);
		} else {
			return executePost(input);
		}
	}

	private HpAlmEntity postArtifactRequiringParentCheckout(ArtifactDelta input) {
		HpAlmVersioningSupport versioning = HpAlmVersioningSupport.forArtifact(input.toArtifact(), service, client);
		// checkedOut records whether this call did the checkout. Check-in runs only in that case,
		// and it sits in finally so a failing post does not leave the parent checked out.
		boolean checkedOut = versioning.checkOutEntity();
		try {
			return executePost(input);
		} finally {
			if (checkedOut) {
				versioning.checkInEntity();
			}
		}
	}

	private HpAlmEntity executePost(ArtifactDelta input) {
		Artifact artifact = input.toArtifact();

		HpAlmEntity entityForCreation = HpAlmEntityBuilder.create(repository, service, conversions, stateProvider)
				.fromDelta(input);

		// These setters must run after the builder has filled the entity.
		// hasForcedTestRunStatusToNa must come last of them, because it inspects and rewrites the
		// status field already on the entity.
		setTestInstanceFields(artifact, entityForCreation);
		setDefaultTestConfigDataState(artifact, entityForCreation);
		setRequiredTestRunArtifactLinkFields(artifact, entityForCreation);
		boolean requiresMultipleRequests = hasForcedTestRunStatusToNa(artifact, entityForCreation);

		HpAlmEntity almEntity = null;

		try {
			almEntity = client.doPost("/rest/domains/{#domain}/projects/{#project}/{#typePlural}", HpAlmEntity.class,
					entityForCreation);
		} catch (HpAlmParentNotFoundException e) {
			throw e.asTestInstanceParentNotFoundException(artifact);
		}

		// The status PUT can only happen after the POST, because it needs the id from the
		// response.
		if (requiresMultipleRequests) {
			updateTestRunStatus(artifact, almEntity);
		}

		return almEntity;
	}

	private void updateTestRunStatus(Artifact artifact, HpAlmEntity almEntity) {
		// The PUT body carries only the status field. The entity type comes from the TYPE
		// attribute's id, and the value is the STATUS attribute's id rather than its label.
		HpAlmEntity entity = new HpAlmEntity(artifact.getAttributeChecked(ArtifactFields.TYPE)
				.getId());
		entity.addFieldValue(new HpAlmField(TEST_RUN_STATUS_API_NAME, artifact
				.getAttributeChecked(ArtifactFields.STATUS).getId()));
		RestRequest request = client.createPut("/rest/domains/{#domain}/projects/{#project}/{#typePlural}/{entityId}",
				almEntity.getFieldValue("id"));
		request.execute(HpAlmEntity.class, entity);
	}

	private void setRequiredTestRunArtifactLinkFields(Artifact artifact, HpAlmEntity entityForCreation) {
		// For runs, RN_CYCLE_ID and RN_TEST_ID are copied from the parent test instance whenever
		// the artifact leaves them empty.
		if (isArtifactOfType(artifact, "run")) {
			addFieldIfMissing(artifact, entityForCreation, "RN_CYCLE_ID");
			addFieldIfMissing(artifact, entityForCreation, "RN_TEST_ID");
		}
	}

	/**
	 * For a test run, replaces a status other than 'N/A' with 'N/A' for
	 * creation. Returns whether the actual status has to be set with a
	 * separate request after the test run was created.
	 */
	private boolean hasForcedTestRunStatusToNa(Artifact artifact, HpAlmEntity almEntity) {
		if (!isArtifactOfType(artifact, "run")) {
			return false;
		} else {
			// For example, a status of "Passed" is removed, "N/A" is added and true is returned. A
			// status of "n/a" is kept and false is returned. With no status field at all, nothing
			// is added and the result is false.
			boolean removed = almEntity.getFields().removeIf(field -> isTestRunStatusNotNa(field));
			if (removed) {
				almEntity.addFieldValue(new HpAlmField(TEST_RUN_STATUS_API_NAME, STATUS_VALUE_N_A));
			}
			return removed;
		}
	}

	private boolean isTestRunStatusNotNa(HpAlmField field) {
		return TEST_RUN_STATUS_API_NAME.equalsIgnoreCase(field.getName())
				&& !STATUS_VALUE_N_A.equalsIgnoreCase(field.getValue());
	}

	private void addFieldIfMissing(Artifact artifact, HpAlmEntity entityForCreation, String testRunFieldId) {
		// checkNotNull throws a NullPointerException when the schema has no field with this
		// identity.
		Field<?> testRunField = Preconditions.checkNotNull(artifact.getSchema().getFieldByIdentity(testRunFieldId));
		if (artifact.isAttributeEmpty(testRunField)) {
			// The run field's API name serves both as the field name on the new run and as the
			// name of the field read from the parent test instance.
			String testInstanceFieldApiName = testRunField.getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_API_NAME);
			entityForCreation.addFieldValue(new HpAlmField(testInstanceFieldApiName, getParentTestInstanceFieldValue(
					artifact, testInstanceFieldApiName)));
		}
	}

	private String getParentTestInstanceFieldValue(Artifact artifact, String fieldId) {
		// The parent test instance is reached through the TEST_EXECUTION link target. Its type and
		// entity id fill the GET path.
		ArtifactHandle testInstanceHandle = artifact.getAttributeChecked(TestManagementFields.TEST_EXECUTION)
				.getTarget();
		RestRequest request = client.createGet("/rest/domains/{#domain}/projects/{#project}/{type}s/{id}",
				testInstanceHandle.getAttributeChecked(ArtifactFields.TYPE),
				testInstanceHandle.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID));

		HpAlmEntity testInstance = executeWithoutArtifactNotFoundThrown(request, HpAlmEntity.class);
		// Throws a NullPointerException if the fetched test instance has no value for the field.
		return Preconditions.checkNotNull(testInstance.getFieldValue(fieldId));
	}

	private void setTestInstanceFields(Artifact artifact, HpAlmEntity entityForCreation) {
		if (isArtifactOfType(artifact, "test-instance")) {
			setTestInstanceOrderIfRequired(artifact, entityForCreation);
			setTestInstanceParentTestSetToDefaultIfEmpty(artifact, entityForCreation);
			setTestInstanceStatusToDefault(entityForCreation);
		}
	}

	private void setTestInstanceOrderIfRequired(Artifact artifact, HpAlmEntity entityForCreation) {
		// When the version needs no test order, no order field is added.
		if (!HpAlmVersion.get(stateProvider).requiresTestOrderForTestInstanceCreation()) {
			// only some versions require a test order to be set on creation
			return;
		}
		Field<?> testOrderField = artifact.getSchema().getFieldByIdentity("TC_TEST_ORDER");
		// A schema without TC_TEST_ORDER cannot be created on versions that need an order, so the
		// operation stops with a ConnectorException.
		if (testOrderField == null) {
			throw new ConnectorException("Test Instance is missing order field.");
		}

		// The order is always "1", whatever the artifact holds.
		entityForCreation.addFieldValue(new HpAlmField(testOrderField
				.getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_API_NAME),
				"1"));
	}

	/**
	 * Associates the test instance with test set 0 (no assignment) if no
	 * parent test set is given.
	 */
	private void setTestInstanceParentTestSetToDefaultIfEmpty(Artifact artifact, HpAlmEntity entityForCreation) {
		String cycleId = artifact.getSchema()
				.getFieldChecked(HpAlmFieldTemplates.TEST_INSTANCE_PARENT)
				.getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_API_NAME);

		// Only fills the parent when the builder left it unset, so an explicit test set is kept.
		if (entityForCreation.getFieldValue(cycleId) == null) {
			entityForCreation.addFieldValue(new HpAlmField(cycleId,
					String.valueOf(0L)));
		}
	}

	private void setTestInstanceStatusToDefault(HpAlmEntity entityForCreation) {
		// Adds "No Run" without looking at any status the builder may have set.
		entityForCreation.addFieldValue(new HpAlmField("status",
				STATUS_VALUE_NO_RUN));

	}

	private <T> T executeWithoutArtifactNotFoundThrown(RestRequest request, Class<T> responsePayload) {
		try {
			// The payload is assumed to be of the requested class.
			return request.execute(responsePayload).getPayload();
		} catch (ArtifactNotFoundException e) {
			// A not-found response while fetching becomes a RetryOperationException that wraps a
			// ConnectorException with the original cause.
			throw new RetryOperationException(new ConnectorException("Unable to fetch data", e));
		}
	}

	private void setDefaultTestConfigDataState(Artifact artifact, HpAlmEntity entityForCreation) {
		// data-state "0" is added only for test configs that carry no data-state yet.
		if (isArtifactOfType(artifact, "test-config")
				&& entityForCreation.getFieldValue(DATA_STATE_FIELD_NAME) == null) {
			entityForCreation.addFieldValue(new HpAlmField(DATA_STATE_FIELD_NAME,
					"0"));
		}
	}

	private boolean isArtifactOfType(Artifact artifact, String type) {
		// The type id must match exactly; the comparison is case-sensitive.
		return type.equals(artifact.getAttributeChecked(ArtifactFields.TYPE).getId());
	}

	private ArtifactHandle toArtifactHandle(ArtifactDelta input, HpAlmEntity createdEntity) {
		ArtifactHandleBuilder builder = newHandleBuilder();

		Artifact artifact = input.toArtifact();

		builder.setAttribute(HpAlmArtifactHandleSchema.DOMAIN,
				artifact.getAttributeChecked(HpAlmFieldTemplates.DOMAIN));

		builder.setAttribute(HpAlmArtifactHandleSchema.PROJECT,
				artifact.getAttributeChecked(ArtifactFields.PROJECT));

		builder.setAttribute(HpAlmArtifactHandleSchema.TYPE, artifact.getAttributeChecked(ArtifactFields.TYPE));

		// Long.parseLong throws a NumberFormatException if the response has no "id" or a
		// non-numeric one.
		builder.setAttribute(HpAlmArtifactHandleSchema.ENTITY_ID,
				Long.parseLong(createdEntity.getFieldValue("id")));

		return builder.create();
	}
}
