/*
 * Applies the link changes in an artifact delta to the server. New links are first checked to be
 * in the same project and then posted through the strategy. Removed links are then deleted and
 * checked again. Each removal pass fetches the artifact's current raw link entities and deletes
 * every one whose two endpoint ids match the artifact and a removal target, in either order. It
 * then fetches again to confirm none remain, and repeats until that holds or the retry limit runs
 * out.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.crud.links.HpAlmUpdateLinksHandlerStrategy;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import java.text.MessageFormat;
import java.util.List;

/**
 * This class handles all the intricacies of updating a link.
 * <p>
 * Specifically it does the following:
 * <li>Handles the fact that the link has an id
 * <li>Handles the fact that the link can be either to the defect, or from the defect
 * <li>Retries link removal, verifying after each attempt that the links are gone
 * 
 */
public class HpAlmUpdateLinksHandler {
	private final RestClient client;
	private final Artifact artifact;
	private final ArtifactDelta delta;
	private final HpAlmUpdateLinksHandlerStrategy strategy;
	/**
	 * Extra passes allowed after the first removal pass; with 4 the loop runs at most five
	 * delete-and-verify passes.
	 */
	protected static final int DELETE_LINKS_MAX_RETRIES = 4;

	public HpAlmUpdateLinksHandler(RestClient client, String projectUrl, ArtifactDelta delta) {
		this(client, delta, getLinksStrategy(client, projectUrl, delta.toArtifact()));
	}

	private static HpAlmUpdateLinksHandlerStrategy getLinksStrategy(RestClient client, String projectUrl,
			Artifact artifact) {
		return new HpAlmUpdateLinksHandlerStrategy(client, artifact, projectUrl);
	}

	/**
	 * Accepts the strategy directly so a test can supply its own; client and delta are
	 * null-checked, but the strategy is not.
	 */
	@VisibleForTesting
	protected HpAlmUpdateLinksHandler(RestClient client, ArtifactDelta delta, HpAlmUpdateLinksHandlerStrategy strategy) {
		this.client = Preconditions.checkNotNull(client);
		this.delta = Preconditions.checkNotNull(delta);
		this.artifact = delta.toArtifact();
		this.strategy = strategy;
	}

	@SuppressWarnings("unchecked")
	public void updateArtifactLinks(Field<List<ArtifactLink>> field) {
		ArtifactLinksDelta linksDelta = delta.getArtifactLinksDelta(field);

		addLinks(linksDelta.getNewValues());
		tryRemoveLinksUpToMaxRetries(field, linksDelta.getRemovedValues());
	}

	private void addLinks(List<ArtifactLink> linksToAdd) {
		for (ArtifactLink artifactLink : linksToAdd) {
			verifyLinkIsInSameProject(delta.toArtifact(), artifactLink.getTarget());
			addLink(artifactLink);
		}
	}

	/**
	 * Passes without checking when the target's schema has no project field. Otherwise the two
	 * project ids must be equal, or a ValidationException names the target's project label.
	 */
	public static void verifyLinkIsInSameProject(Entity entity, ArtifactHandle linkTarget) {
		if (!linkTarget.getSchema().hasField(ArtifactFields.PROJECT)) {
			return;
		}

		ValueWithLabel artifactProject = entity.getAttributeChecked(ArtifactFields.PROJECT);
		ValueWithLabel linkProject = linkTarget.getAttributeChecked(ArtifactFields.PROJECT);
		if (!artifactProject.getId().equals(linkProject.getId())) {
			throw new ValidationException(ValidationStatus
					.builder()
					.add("Cannot create a link to an artifact in a different project ({0}).", linkProject.getLabel())
					.create());
		}
	}

	/**
	 * A missing target reported by the strategy is rethrown as LinkedArtifactNotFoundException,
	 * carrying the target handle, the original message and the cause.
	 */
	private void addLink(ArtifactLink artifactLink) {
		try {
			strategy.postNewLink(artifactLink);
		} catch (ArtifactNotFoundException e) {
			throw new LinkedArtifactNotFoundException(artifactLink.getTarget(), e.getMessage(), e);
		}
	}

	/**
	 * An empty removal list makes no server calls. The post-increment check passes for numTries 0
	 * to 3 and fails at 4, so there are at most five passes; if links still remain after the last,
	 * a ConnectorException names the field.
	 */
	private void tryRemoveLinksUpToMaxRetries(Field<List<ArtifactLink>> field, List<ArtifactLink> linksToRemove) {
		if (!linksToRemove.isEmpty()) {
			int numTries = 0;
			boolean successfullyRemovedLinks = false;
			do {
				removeLinks(linksToRemove);
				successfullyRemovedLinks = verifyLinksRemoved(linksToRemove);
			} while (!successfullyRemovedLinks && numTries++ < DELETE_LINKS_MAX_RETRIES);
			if (!successfullyRemovedLinks) {
				throw new ConnectorException(MessageFormat.format("Expected links to be removed from {0}.",
						field.logIdentity()));
			}

		}
	}

	private void removeLinks(List<ArtifactLink> linksToRemove) {
		// One snapshot per pass is shared by every removal entry, and a removal that matches
		// several existing links deletes all of them.
		List<HpAlmEntity> existingLinks = fetchExistingLinks();
		for (ArtifactLink artifactLink : linksToRemove) {
			removeLink(artifactLink, existingLinks);
		}
	}

	private void removeLink(ArtifactLink linkToRemove, List<HpAlmEntity> existingLinks) {
		for (HpAlmEntity existingLink : existingLinks) {
			if (shouldRemoveLink(linkToRemove, existingLink)) {
				strategy.deleteLink(existingLink);
			}
		}
	}

	/**
	 * Re-fetches from the server instead of trusting the deletes, and returns false at the first
	 * existing link that still matches any removal entry.
	 */
	private boolean verifyLinksRemoved(List<ArtifactLink> linksToRemove) {
		List<HpAlmEntity> existingLinks = fetchExistingLinks();
		for (ArtifactLink link : linksToRemove) {
			for (HpAlmEntity existingLink : existingLinks) {
				if (shouldRemoveLink(link, existingLink)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Overridable so tests can return canned links; each call builds a new fetcher for the
	 * handler's artifact.
	 */
	@VisibleForTesting
	protected List<HpAlmEntity> fetchExistingLinks() {
		return new HpAlmEntityArtifactLinksFetcher(client, artifact).fetchRawArtifactLinks();
	}

	/**
	 * Endpoint ids are strings parsed with Long.valueOf, which throws NumberFormatException on
	 * non-numeric text. Direction is ignored: for artifact 7 and target 12, an existing link with
	 * first 12 and second 7 matches through the second test.
	 */
	private boolean shouldRemoveLink(ArtifactLink artifactLink, HpAlmEntity existingLink) {
		Long existingFirstId = Long.valueOf(existingLink.getFieldValue("first-endpoint-id"));
		Long existingSecondId = Long.valueOf(existingLink.getFieldValue("second-endpoint-id"));
		Long sourceId = artifact.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID);
		Long targetId = artifactLink.getTarget().getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID);

		boolean matchDefectToAny = sourceId.equals(existingFirstId) && targetId.equals(existingSecondId);
		boolean matchAnyToDefect = sourceId.equals(existingSecondId) && targetId.equals(existingFirstId);
		return matchDefectToAny || matchAnyToDefect;
	}

}
