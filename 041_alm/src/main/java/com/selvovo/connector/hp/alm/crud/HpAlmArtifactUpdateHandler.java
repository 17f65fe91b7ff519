/*
 * Applies an artifact delta to an ALM entity inside the synchronization strategy. The entity may
 * be checked out first; then changed field values are sent with a PUT, and artifact links, web
 * links and test steps are updated in that order. The entity is checked back in afterwards even
 * when the update throws.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.TestStepsDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.testmanagement.TestManagementStandardFields;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmParentNotFoundException;
import com.selvovo.connector.hp.alm.HpAlmSynchronizationStrategy;
import com.selvovo.connector.hp.alm.HpAlmVersioningSupport;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.url.HpAlmUrlBuilder;
import com.selvovo.connector.hp.alm.weblinks.HpAlmUpdateWebLinksHandler;

/**
 * Performs updates to an HP ALM entity.
 */
public class HpAlmArtifactUpdateHandler {

	
	private final RestClient restClient;
	private final RepositoryStateProvider stateProvider;
	private final HpAlmSynchronizationStrategy synchronizationStrategy;
	private final HpAlmEntityBuilder builder;
	private final HpAlmVersioningSupport versioningSupport;

	public HpAlmArtifactUpdateHandler(RestClient restClient, RepositoryStateProvider stateProvider,
			HpAlmEntityBuilder builder, HpAlmVersioningSupport versioningSupport, HpAlmSynchronizationStrategy synchronizationStrategy) {
		this.restClient = restClient;
		this.stateProvider = stateProvider;
		this.builder = builder;
		this.versioningSupport = versioningSupport;
		this.synchronizationStrategy = synchronizationStrategy;
	}

	protected void updateArtifact(final ArtifactDelta delta) throws ArtifactNotFoundException {
		// Checkout, update and checkin all run inside one runSynchronized call.
		synchronizationStrategy.runSynchronized(() -> updateWithVersioning(delta));
	}

	private void updateWithVersioning(ArtifactDelta delta) {
		// Checkin happens only if this call reported a checkout.
		boolean checkedOut = versioningSupport.checkOutEntity();
		try {
			doUpdate(delta);
		} catch (HpAlmParentNotFoundException e) {
			// Translate to a linked-artifact-not-found exception for the updated artifact.
			throw e.asLinkedArtifactNotFoundException(delta.toArtifact());
		} finally {
			if (checkedOut) {
				versioningSupport.checkInEntity();
			}
		}
	}

	private void doUpdate(ArtifactDelta artifactDelta) {
		HpAlmEntity payload = builder.fromDelta(artifactDelta);
		// The PUT is skipped when the delta changes no entity fields, so a change to links or
		// steps alone sends no empty payload.
		if (payload.hasFields()) {
			restClient.createPut("/rest/domains/{#domain}/projects/{#project}/{#typePlural}/{#id}").execute(Void.class,
					payload);
		}
		updateArtifactLinks(artifactDelta);
		updateWebLinks(artifactDelta);
		updateTestSteps(artifactDelta);
	}

	private void updateWebLinks(ArtifactDelta artifactDelta) {
		new HpAlmUpdateWebLinksHandler(restClient, stateProvider).processWebLinks(artifactDelta);
	}

	private void updateTestSteps(ArtifactDelta artifactDelta) {
		// Steps are written only when the artifact's schema defines test steps.
		if (artifactDelta.toArtifact().getSchema().hasField(TestManagementStandardFields.TEST_STEPS)) {
			TestStepsDelta stepsDelta = artifactDelta.getTestStepsDelta();
			HpAlmTestStepsWriter.create(builder, restClient, artifactDelta.toArtifact().toHandle()).updateTestSteps(
					stepsDelta);
		}
	}

	private void updateArtifactLinks(ArtifactDelta artifactDelta) {
		// Follows the type branches of the schema's addTypeDependentFields; requirements and tests
		// also get relation handlers, and test-config gets nothing because its coverage field is
		// read-only.
		String type = artifactDelta.toArtifact().getAttributeChecked(ArtifactFields.TYPE).getId();
		HpAlmUpdateLinksHandler linkHandler = new HpAlmUpdateLinksHandler(restClient,
				HpAlmUrlBuilder.buildProjectUrl(artifactDelta.toArtifact()), artifactDelta);
		if (type.equals("defect")) {
			linkHandler.updateArtifactLinks(HpAlmArtifactSchemaOperation.DEFECT_LINKED_ENTITIES);
		} else if (type.equals("requirement")) {
			linkHandler.updateArtifactLinks(HpAlmArtifactSchemaOperation.LINKED_DEFECTS);
			new HpAlmUpdateRequirementRelationsHandler(restClient, artifactDelta).updateRelations();
		} else if (HpAlmEntityType.isTestModuleArtifact(type)) {
			linkHandler.updateArtifactLinks(HpAlmArtifactSchemaOperation.LINKED_DEFECTS);

			if (type.equals("test")) {
				new HpAlmUpdateTestRelationsHandler(restClient, artifactDelta).updateRelations();
			}
		}
	}
}
