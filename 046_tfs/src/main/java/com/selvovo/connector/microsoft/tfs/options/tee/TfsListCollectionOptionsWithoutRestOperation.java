/*
 * Supplies the collection list by querying the configuration server's catalog for
 * project-collection resources. A collection counts as open only if a test connection to it
 * succeeds. The GUID comes from the resource's "InstanceId" property, passed through
 * TfsGuidSanitizer, and the label is the catalog display name. Each test connection is closed in a
 * finally block, whether connect returns or throws.
 */
package com.selvovo.connector.microsoft.tfs.options.tee;

import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.framework.catalog.CatalogQueryOptions;
import com.microsoft.tfs.core.clients.framework.catalog.CatalogResource;
import com.microsoft.tfs.core.clients.framework.catalog.CatalogResourceTypes;
import com.microsoft.tfs.core.clients.framework.location.ConnectOptions;
import com.microsoft.tfs.core.exceptions.TECoreException;
import com.microsoft.tfs.util.GUID;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.condition.TfsProjectCollectionsRestEndpointNotAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsConfigurationServerProvider;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeeConnections;
import com.selvovo.connector.microsoft.tfs.options.TfsGuidSanitizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConditionalOperation(TfsProjectCollectionsRestEndpointNotAvailablePredicate.class)
public class TfsListCollectionOptionsWithoutRestOperation extends TfsListCollectionOptionsOperation<CatalogResource> {

	private static final Logger LOG = LoggerFactory.getLogger(TfsListCollectionOptionsWithoutRestOperation.class);

	/**
	 * A one-element array, because queryResourcesByType takes an array of resource type GUIDs.
	 */
	private static final GUID[] COLLECTION_TYPE = { CatalogResourceTypes.PROJECT_COLLECTION };

	@Inject
	private TfsConfigurationServerProvider configurationServerProvider;

	@Inject
	private ArtifactRepository repository;

	@Override
	protected List<CatalogResource> getCollections() {
		CatalogResource[] collections = TfsPreconditions.checkNotNull(configurationServerProvider.get())
				.getCatalogService().queryResourcesByType(COLLECTION_TYPE, CatalogQueryOptions.NONE);

		// A null catalog result becomes an empty list, so the base class then produces no options.
		if (collections == null) {
			return Collections.emptyList();
		}

		return Arrays.asList(collections);
	}

	@Override
	protected boolean isOpen(final String collectionId, final String displayName) {
		// Only TECoreException and its subclasses mark a collection as closed. Any other runtime
		// exception from connecting reaches the caller, though the connection is still closed.
		try {
			return attemptConnection(collectionId, displayName);
		} catch (TECoreException e) {
			LOG.trace("Error while checking if collection {} is closed.", displayName, e);
			return false;
		}
	}

	private boolean attemptConnection(String id, String name) {
		TFSTeamProjectCollection teamProjectCollection = null;
		try {
			teamProjectCollection = TfsTeeConnections.createTFSTeamProjectCollection(repository, id, name, false);
			teamProjectCollection.connect(ConnectOptions.NONE);
			return true;
		} finally {
			// The null guard covers the case where createTFSTeamProjectCollection itself throws,
			// leaving nothing to close.
			if (teamProjectCollection != null) {
				TfsTeeConnections.closeClientAndPersistenceStore(teamProjectCollection);
			}
		}
	}

	@Override
	@Nullable
	protected String getCollectionGuid(final CatalogResource resource) {
		String serviceIdentifier = resource.getProperties().get("InstanceId");
		// A missing "InstanceId" gives null, which makes the base class skip this resource before
		// any connection attempt.
		return serviceIdentifier != null ? TfsGuidSanitizer.sanitize(serviceIdentifier) : null;
	}

	@Override
	@Nullable
	protected String getCollectionDisplayName(final CatalogResource resource) {
		return resource.getDisplayName();
	}

	@Override
	protected Logger getLogger() {
		return LOG;
	}

}
