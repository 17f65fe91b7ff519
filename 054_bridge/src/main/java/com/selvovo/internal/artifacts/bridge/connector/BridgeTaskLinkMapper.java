/*
 * Converts link attribute values between two forms. TaskLinkMapper works with task links whose
 * target is an artifact handle serialized by the repository's handle serializer, while the
 * attribute stores serialized ArtifactLinks. serialize reuses an ArtifactLink already in the
 * attribute with the same target, so the rest of that stored link is kept. deserialize also
 * accepts legacy values that hold a bare handle. The constructor finds the repository through the
 * attribute's TaskData attribute mapper, so the attribute must already belong to task data.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.serialization.ArtifactHandleSerializer;
import com.selvovo.artifacts.serialization.ArtifactLinkSerializer;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.commons.tasks.core.TaskLink;
import com.selvovo.commons.tasks.core.TaskLinkMapper;
import com.selvovo.internal.artifacts.bridge.serialization.BridgeArtifactLinkSerializer;

import java.util.List;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class BridgeTaskLinkMapper extends TaskLinkMapper {

	/**
	 * Converts between an ArtifactHandle and the target string of a TaskLink, in both directions.
	 */
	private final HandleSerializer handleSerializer;
	/**
	 * Used only to read handles in the legacy value format.
	 */
	private final ArtifactConnector artifactConnector;

	public BridgeTaskLinkMapper(final TaskAttribute attribute, final BridgeRepositoryConnector bridgeConnector) {
		super(attribute);
		final ArtifactRepository repository = bridgeConnector.toArtifactRepository(getRepository());
		this.handleSerializer = bridgeConnector.getArtifactHandleSerializer(repository);
		this.artifactConnector = bridgeConnector.getArtifactConnector();
	}

	private TaskRepository getRepository() {
		return getAttribute().getTaskData().getAttributeMapper().getTaskRepository();
	}

	/**
	 * The result is always an ArtifactLink. For example, if the attribute already has a link to
	 * handle H, that same link is re-serialized; otherwise a new link created from H is.
	 */
	@Override
	protected String serialize(TaskLink taskLink) {
		// The target is a serialized ArtifactHandle, as written by the handleSerializer
		final ArtifactHandle handle = handleSerializer.deserialize(taskLink.getTarget());

		final ArtifactLink artifactLink;
		final Optional<ArtifactLink> existingArtifactLink = findMatchingArtifactLinkFromAttribute(handle);
		if (existingArtifactLink.isPresent()) {
			artifactLink = existingArtifactLink.get();
		} else {
			artifactLink = ArtifactLink.create(handle);
		}
		return ArtifactLinkSerializer.instance().serialize(artifactLink);
	}

	/**
	 * Both branches return an intra-repository link whose target is the handle re-serialized with
	 * handleSerializer, so legacy and current values give the same target for the same handle.
	 */
	@Override
	protected TaskLink deserialize(String value) {
		// Values in the legacy format hold a serialized ArtifactHandle rather than an ArtifactLink
		if (BridgeArtifactLinkSerializer.isLegacyFormat(value)) {
			final ArtifactHandle handle = ArtifactHandleSerializer.instance(artifactConnector).deserialize(value);
			return TaskLink.createIntraRepositoryLink(handleSerializer.serialize(handle));
		}

		final ArtifactLink artifactLink = ArtifactLinkSerializer.instance().deserialize(value);
		final ArtifactHandle handle = artifactLink.getTarget();
		return TaskLink.createIntraRepositoryLink(handleSerializer.serialize(handle));
	}

	/**
	 * Search through the attribute to find the matching ArtifactLink for this handle If not found, return an empty
	 * Optional
	 */
	protected Optional<ArtifactLink> findMatchingArtifactLinkFromAttribute(ArtifactHandle handle) {
		// Compares targets with equals and returns the first match. Because legacy values are
		// skipped, a legacy entry for the same handle is never reused.
		final List<ArtifactLink> existing = getExtistingArtifactLinksFromAttribute();
		if (existing.size() > 0) {
			for (final ArtifactLink artifactLink : existing) {
				if (artifactLink.getTarget().equals(handle)) {
					return Optional.of(artifactLink);
				}
			}
		}
		return Optional.absent();
	}

	/**
	 * Values in the legacy format are skipped; every other value is deserialized as an
	 * ArtifactLink.
	 */
	protected List<ArtifactLink> getExtistingArtifactLinksFromAttribute() {
		final List<ArtifactLink> existing = Lists.newArrayList();
		for (final String value : getAttribute().getValues()) {
			if (!BridgeArtifactLinkSerializer.isLegacyFormat(value)) {
				existing.add(ArtifactLinkSerializer.instance().deserialize(value));
			}
		}
		return existing;
	}
}
