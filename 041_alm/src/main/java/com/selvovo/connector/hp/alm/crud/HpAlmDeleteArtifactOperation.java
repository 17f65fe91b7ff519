/*
 * Deletes an entity with a REST DELETE on its collection path, which comes from the type's
 * "connector.collectionName" property. Types that need a parent checkout are deleted inside an
 * HpAlmSynchronizationStrategy, between checkout and check-in. All other types are deleted
 * directly, without synchronization or checkout.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmSynchronizationStrategy;
import com.selvovo.connector.hp.alm.HpAlmVersioningSupport;

import javax.inject.Inject;

public class HpAlmDeleteArtifactOperation extends DeleteArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactService artifactService;

	@Inject
	private ArtifactRepository repository;

	@Blocking
	@Override
	protected void deleteArtifact(ArtifactHandle handle) {

		if (HpAlmVersioningSupport.isTypeRequiringParentCheckout(handle)) {
			new HpAlmSynchronizationStrategy(repository, artifactService, handle).runSynchronized(() -> {
				deleteTypeRequiringParentCheckout(handle);
			});
		} else {
			doDelete(handle);
		}
	}

	private void deleteTypeRequiringParentCheckout(ArtifactHandle handle) {
		HpAlmVersioningSupport versioning = HpAlmVersioningSupport.forArtifactHandle(handle, artifactService, client);
		// Check-in happens only if this call checked the entity out. It runs in finally so that a
		// failed delete still releases the checkout.
		boolean checkedOut = versioning.checkOutEntity();
		try {
			doDelete(handle);
		} finally {
			if (checkedOut) {
				versioning.checkInEntity();
			}
		}
	}

	private void doDelete(ArtifactHandle handle) {
		client.createDelete("/rest/domains/{#domain}/projects/{#project}/{collectionName}/{#id}",
				getCollectionName(handle))
				.execute(Void.class);
	}

	private String getCollectionName(ArtifactHandle handle) {
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		// The collection name is a property stored on the TYPE value, not derived from its id.
		return type.getProperty("connector.collectionName");
	}
}
