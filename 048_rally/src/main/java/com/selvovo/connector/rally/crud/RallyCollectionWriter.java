/*
 * Pushes changes to multi-valued link fields of one Rally artifact as collection add and remove
 * requests. update picks each changed field whose component type is ArtifactLink, skipping a
 * Changeset's Artifacts field. For each such field it sends removals before additions. Each list
 * of links is split with the inherited partitionUpdate, turned into an ArtifactCollection of
 * target references, and posted once per partition to a URL scoped to the handle's workspace.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ArtifactCollection;
import com.selvovo.connector.rally.model.UpdateArtifactCollectionResponse;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;

import java.util.List;
import java.util.stream.Collectors;

class RallyCollectionWriter extends RallyAbstractWriter {
	RallyCollectionWriter(RestClient client, ArtifactRepository repository,
			AuthenticationStateProvider authenticationStateProvider, ArtifactHandle artifactHandle) {
		super(client, repository, authenticationStateProvider, artifactHandle);
	}

	@Override
	public void update(ArtifactDelta artifactDelta) {
		// Fields with any other component type are ignored, so a delta that only touches scalar
		// fields sends no request from this writer.
		for (Field<?> field : artifactDelta.getChangedFields()) {
			if (field.getComponentType() == ArtifactLink.class && !isChangesetArtifactField(field)) {
				// The unchecked cast rests on the component-type check above; fields picked here
				// are treated as lists of links.
				updateArtifact((Field<List<ArtifactLink>>) field, artifactDelta);
			}
		}
	}

	private void updateArtifact(Field<List<ArtifactLink>> field, ArtifactDelta delta) {
		ArtifactLinksDelta linksDelta = delta.getArtifactLinksDelta(field);
		// Removals run before additions, and each side is skipped when empty, so a delta with only
		// additions makes no removal request.
		if (!linksDelta.getRemovedValues().isEmpty()) {
			removeLinks(field, linksDelta.getRemovedValues());
		}
		if (!linksDelta.getNewValues().isEmpty()) {
			createLinks(field, linksDelta.getNewValues());
		}
	}

	private void createLinks(Field<List<ArtifactLink>> field, List<ArtifactLink> newLinks) {
		// The security token is attached once to this builder, and the same builder is then used
		// for every partition's POST.
		RallyUrlBuilder urlBuilder = RallyUrlBuilder.forArtifactLinkCollectionAddition(handle, field)
				.securityToken(authenticationStateProvider, repository);
		List<ArtifactCollection> partitionedCollection = createPartitionedArtifactCollection(newLinks);
		updateLinks(urlBuilder, partitionedCollection);
	}

	private void removeLinks(Field<List<ArtifactLink>> field, List<ArtifactLink> removedLinks) {
		RallyUrlBuilder urlBuilder = RallyUrlBuilder.forArtifactLinkCollectionRemoval(handle, field)
				.securityToken(authenticationStateProvider, repository);
		List<ArtifactCollection> partitionedCollection = createPartitionedArtifactCollection(removedLinks);
		updateLinks(urlBuilder, partitionedCollection);
	}

	private List<ArtifactCollection> createPartitionedArtifactCollection(List<ArtifactLink> updateLinks) {
		List<List<ArtifactLink>> partitionedLinks = partitionUpdate(updateLinks);
		// One ArtifactCollection is built per partition, kept in partition order.
		return partitionedLinks.stream().map(links -> createArtifactCollection(links)).collect(Collectors.toList());
	}

	private ArtifactCollection createArtifactCollection(List<ArtifactLink> links) {
		ArtifactCollection collection = new ArtifactCollection();
		for (ArtifactLink link : links) {
			// Each link is sent as the reference of its target handle, resolved against this
			// repository.
			String linkRef = RallyUrlBuilder.forTypedHandle(link.getTarget())
					.toReference(repository);
			collection.add(linkRef);
		}
		return collection;
	}

	private void updateLinks(RallyUrlBuilder urlBuilder, List<ArtifactCollection> partitionedCollection) {
		for (ArtifactCollection collection : partitionedCollection) {
			// One POST per partition, read back as UpdateArtifactCollectionResponse; only ObjectID
			// is asked for, and the request is scoped to the workspace stored on the handle.
			client.doPost(
					urlBuilder.fetchSpecificFields("ObjectID")
							.onWorkspace(repository,
									handle.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
							.toReferenceWithParameters(repository),
					UpdateArtifactCollectionResponse.class, collection);
		}
	}

	/**
	 * Note that this is not an exhaustive check for changeset artifact field. It will only return true if the handle
	 * and field are for a Changeset
	 */
	private boolean isChangesetArtifactField(Field<?> field) {
		// Example: a Changeset handle with field identity Artifacts gives true; the same identity
		// on another type, or a different case such as artifacts, gives false.
		return RallyType.isChangeset(handle) && "Artifacts".equals(field.getIdentity());
	}
}
