/*
 * Sends check-in and check-out requests to ALM for an artifact, routing test configurations to the
 * test they belong to. The factories resolve the target handle first: a handle whose type id is
 * "test-config" is retrieved as a full artifact, and if its schema has a TSC_TEST_ID field, the
 * linked test becomes the target. Before any request, each operation checks whether the target's
 * type option, as listed by the artifact service, has the "connector.supportsVersioning" property;
 * if not, nothing is sent. Check-out reports a failed or unsupported check-out as false rather
 * than throwing, and treats a not-found error as success when the entity already reads as checked
 * out.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

/**
 * Handles the versioning (check-in and check-out) support for HP-ALM entities.
 * 
 */
public class HpAlmVersioningSupport {

	private final RestClient client;

	private final ArtifactService artifactService;
	private final ArtifactHandle artifactEntity;

	/**
	 * Only the type id is compared, so any entity whose type id is exactly "test-config" is sent
	 * through the parent lookup in getHandleForVersioning.
	 */
	public static boolean isTypeRequiringParentCheckout(Entity artifactEntity) {
		return artifactEntity.getAttributeChecked(ArtifactFields.TYPE).getId().equals("test-config");
	}

	/**
	 * Starts from a full artifact, so the target is resolved from its schema without fetching
	 * anything.
	 */
	public static HpAlmVersioningSupport forArtifact(Artifact artifact, ArtifactService artifactService,
			RestClient client) {
		return new HpAlmVersioningSupport(client, artifactService, getHandleForVersioning(artifact));
	}

	/**
	 * Only handles of type "test-config" cost an extra retrieveArtifact round trip; all other
	 * handles are used as given.
	 */
	public static HpAlmVersioningSupport forArtifactHandle(ArtifactHandle artifactHandle,
			ArtifactService artifactService, RestClient client) {
		return new HpAlmVersioningSupport(client, artifactService, getHandleForVersioning(artifactHandle,
				artifactService));
	}

	/**
	 * The property is read from the option in the service's list for the type field, not from the
	 * entity's own type value, which supplies only the id to look up.
	 */
	public static boolean supportsVersioning(ArtifactService service, Entity entity) {
		Preconditions.checkNotNull(service, "Must provide artifact service");
		Preconditions.checkNotNull(entity, "Must provide an entity");

		ValueWithLabel typeFromCache = getTypeValueFromCache(service, entity);
		return typeFromCache.hasProperty("connector.supportsVersioning");
	}

	private static ArtifactHandle getHandleForVersioning(ArtifactHandle artifactHandle, ArtifactService artifactService) {
		if (isTypeRequiringParentCheckout(artifactHandle)) {
			// The full artifact is retrieved so that its TSC_TEST_ID link can be read.
			Artifact artifact = artifactService.retrieveArtifact(artifactHandle);
			return getHandleForVersioning(artifact);
		} else {
			return artifactHandle;
		}
	}

	private static ArtifactHandle getHandleForVersioning(Artifact artifact) {
		// artifacts with a parent test link are versioned through that test
		Field<?> testConfigTestId = artifact.getSchema().getFieldByIdentity("TSC_TEST_ID");
		// Without a TSC_TEST_ID field the artifact versions itself; with one, the value is cast to
		// ArtifactLink and its target is used.
		if (testConfigTestId != null) {
			ArtifactLink parentTestLink = (ArtifactLink) artifact.getAttributeChecked(testConfigTestId);
			return parentTestLink.getTarget();
		} else {
			return artifact.toHandle();
		}
	}

	private static ValueWithLabel getTypeValueFromCache(ArtifactService service, Entity entity) {
		Field<ValueWithLabel> typeField = entity.getSchema().getFieldChecked(ArtifactFields.TYPE);
		ValueWithLabel typeFromEntity = entity.getAttributeChecked(ArtifactFields.TYPE);
		return service.listOptions(entity, typeField).getValueByIdChecked(typeFromEntity.getId());
	}

	private HpAlmVersioningSupport(RestClient client, ArtifactService artifactService, ArtifactHandle artifactEntity) {
		this.client = client;
		this.artifactService = artifactService;
		this.artifactEntity = artifactEntity;
	}

	/**
	 * Does nothing when versioning is unsupported; otherwise the type and entity id fill {type}
	 * and {id}, so if the type renders as test and the id as 42, the post goes to
	 * .../tests/42/versions/check-in.
	 */
	public void checkInEntity() {
		if (supportsVersioning()) {
			Object[] uriVariables = { artifactEntity.getAttributeChecked(ArtifactFields.TYPE),
					artifactEntity.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID) };
			client.createPost("/rest/domains/{#domain}/projects/{#project}/{type}s/{id}/versions/check-in",
					uriVariables).execute(Void.class);
		}
	}

	/**
	 * Returns true on success and also when versioning is unsupported. It returns false only for a
	 * RetryOperationException whose cause's message matches isCheckoutFailedMessage; every other
	 * retry exception is rethrown.
	 */
	public boolean checkOutEntity() {
		try {
			checkOutEntityInternal();
			return true;
		} catch (RetryOperationException e) {
			if (isCheckoutFailedMessage(e.getCause().getMessage())) {
				return false;
			} else {
				throw e;
			}
		}
	}

	private void checkOutEntityInternal() {
		if (supportsVersioning()) {
			try {

				Object[] uriVariables = { artifactEntity.getAttributeChecked(ArtifactFields.TYPE),
						artifactEntity.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID) };
				client.createPost("/rest/domains/{#domain}/projects/{#project}/{type}s/{id}/versions/check-out",
						uriVariables).execute(Void.class);
			} catch (ArtifactNotFoundException e) {
				if (!isCheckedOut()) {
					throw e;
				}
			}
		}
	}

	private boolean isCheckoutFailedMessage(String message) {
		// Plain substring checks against two fixed phrases; case matters.
		return message.contains("Failed to check-out") || message.contains("unsupported by version control");
	}

	private boolean isCheckedOut() {
		Object[] uriVariables = { artifactEntity.getAttributeChecked(ArtifactFields.TYPE),
				artifactEntity.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID) };
		HpAlmEntity almEntity = client.createGet("/rest/domains/{#domain}/projects/{#project}/{type}s/{id}",
				uriVariables).execute(HpAlmEntity.class).getPayload();
		// Exact, case-sensitive match on the vc-status field of the freshly fetched entity.
		return "Checked_Out".equals(almEntity.getFieldValue("vc-status"));
	}

	private boolean supportsVersioning() {
		// Uses the resolved handle, so for a test configuration the parent test's type decides.
		return HpAlmVersioningSupport.supportsVersioning(artifactService, artifactEntity);
	}
}
