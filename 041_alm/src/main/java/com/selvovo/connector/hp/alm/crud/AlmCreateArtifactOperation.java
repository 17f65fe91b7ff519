/*
 * Creates an artifact on the server and returns a handle to it. createArtifact reads domain,
 * project and type, then posts. When the schema holds a TSC_TEST_ID field, the post is wrapped in
 * a check-out and check-in of the linked parent test. executePost builds the collection URL from
 * the type's collectionName property, converts the delta into an entity payload, defaults
 * data-state for test configs, and returns the server's entity. The handle is then built from the
 * same domain, project and type plus the returned numeric id.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.AlmFieldTemplates;
import com.selvovo.connector.hp.alm.AlmRepositoryVersions;
import com.selvovo.connector.hp.alm.AlmVersioningSupport;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.AlmField;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class AlmCreateArtifactOperation extends CreateArtifactOperation {

	private static final String DATA_STATE_FIELD_NAME = "data-state";
	
	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;
	
	@Inject
	private AuthenticationStateProvider authProvider;
	
	@Inject
	private ArtifactService service;
	
	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta input) {
		Artifact artifact = input.toArtifact();
		// Domain, project and type are read before posting and reused for the handle; executePost
		// reads them again from its own toArtifact call.
		ValueWithLabel domain = (ValueWithLabel) artifact.getAttributeChecked(AlmFieldTemplates.DOMAIN);
		ValueWithLabel project = (ValueWithLabel) artifact.getAttributeChecked(ArtifactFields.PROJECT);
		ValueWithLabel type = (ValueWithLabel) artifact.getAttributeChecked(ArtifactFields.TYPE);

		AlmEntity retrievedEntity = postArtifact(input);
		String entityId = retrievedEntity.getFieldValue("id");
		
		ArtifactHandleBuilder builder = newHandleBuilder();
		
		builder.setAttribute(AlmArtifactHandleSchema.DOMAIN, domain);
		builder.setAttribute(AlmArtifactHandleSchema.PROJECT, project);
		builder.setAttribute(AlmArtifactHandleSchema.TYPE, type);
		// parseLong throws if the returned id is null or not numeric, and this happens after the
		// post has already been executed.
		builder.setAttribute(AlmArtifactHandleSchema.ENTITY_ID, Long.parseLong(entityId));

		return builder.create();
	}

	private AlmEntity postArtifact(ArtifactDelta input) {
		ArtifactHandle checkOutParent = getRequiredCheckoutParent(input.toArtifact());
		AlmEntity retrievedEntity = null;
		
		// A non-null parent means the post must run inside a check-out of that parent; otherwise
		// it is sent directly.
		if (checkOutParent != null) {
			retrievedEntity = postArtifactWithParentCheckOut(input, checkOutParent);
		} else {
			retrievedEntity = executePost(input);
		}
		
		return retrievedEntity;
	}

	@Nullable
	private ArtifactHandle getRequiredCheckoutParent(Artifact artifact) {
		for (Field<?> field : artifact.getSchema().getFields()) {
			// Only the first field whose identity is TSC_TEST_ID counts. Its value must be a
			// non-null ArtifactLink, or checkNotNull throws before anything is posted.
			if (field.getIdentity().equals("TSC_TEST_ID")) {
				ArtifactLink parentTestLink = (ArtifactLink) Preconditions.checkNotNull(artifact.getAttribute(field));
				return parentTestLink.getTarget();
			}
		}
		return null;
	}

	private AlmEntity postArtifactWithParentCheckOut(ArtifactDelta input, ArtifactHandle checkoutParent) {
		AlmEntity retrievedEntity = null;
		AlmVersioningSupport versioning = new AlmVersioningSupport(client, checkoutParent);
		// Check-out happens before the try block, so if it throws, the finally clause never runs
		// and nothing is checked in.
		boolean checkedOut = checkoutParent(versioning);
		
		try  {
			retrievedEntity = executePost(input);
		} finally {
			// Check-in runs even when the post throws, but only if the check-out actually
			// succeeded.
			if (checkedOut) {
				versioning.checkInEntity();
			}
		}
		
		return retrievedEntity;
	}

	/**
	 * Checks out the parent entity if needed/able
	 *
	 * @param versioning
	 * @return <code>true</code> if the entity was checked out and must be checked back in
	 */
	private boolean checkoutParent(AlmVersioningSupport versioning) {
		try {
			versioning.checkOutEntity();
			
			return true;
		} catch (RetryOperationException e) {
			// On HP ALM 12.01 a failed check-out due to missing version control support is tolerated; the post then
			// proceeds without checking out the parent.
			if (isCheckoutFailedMessage(e.getCause().getMessage()) && AlmRepositoryVersions.isAlm12_01(authProvider)) {
				return false;
			} else {
				throw e;
			}
		}
	}

	private boolean isCheckoutFailedMessage(String message) {
		// Either substring alone is enough to treat the cause as a check-out failure.
		if (message.contains("Failed to check-out") || message.contains("unsupported by version control")) {
			return true;
		}
		
		return false;
	}

	private AlmEntity executePost(ArtifactDelta input) {
		Artifact artifact = input.toArtifact();
		ValueWithLabel domain = (ValueWithLabel) artifact.getAttributeChecked(AlmFieldTemplates.DOMAIN);
		ValueWithLabel project = (ValueWithLabel) artifact.getAttributeChecked(ArtifactFields.PROJECT);
		ValueWithLabel type = (ValueWithLabel) artifact.getAttributeChecked(ArtifactFields.TYPE);
		// The type's connector.collectionName property supplies the last path segment of the POST
		// URL.
		String collectionName = type.getProperty("connector.collectionName");

		RestRequest request = client.createPost("/rest/domains/{domain}/projects/{project}/{collectionName}",
			domain.getId(), project.getId(), collectionName);

		AlmEntity payload = AlmEntityBuilder.create(repository, service.newPersonHandleBuilder()).fromDelta(input);
		
		// The default is applied after the payload is built, so a data-state value already in the
		// delta is kept.
		setDefaultTestConfigDataState(type.getId(), payload);
		
		return request.execute(AlmEntity.class, payload).getPayload();
	}
	
	private void setDefaultTestConfigDataState(String typeId, AlmEntity payload) {
		// Only test-config payloads without a data-state value get one, set to "0".
		if (typeId.equals("test-config") && (payload.getFieldValue(DATA_STATE_FIELD_NAME) == null)) {
			payload.addFieldValue(new AlmField(DATA_STATE_FIELD_NAME, "0"));
		}
	}
}
