/*
 * Maps a container link to and from a folder path string. Toward the model, a link whose target is
 * an XRay folder handle is resolved through the ArtifactService and rendered as the folder's
 * repository path plus "/" and its name. Any other link, or a folder that no longer exists, gives
 * the link's summary instead. Toward the entity, the containers the service lists are searched
 * breadth first from the top level for the first one whose summary equals the given string, and
 * null is returned when none matches.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Queues;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;

import java.util.List;
import java.util.Optional;
import java.util.Queue;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraXRayFolderContainerLinkConverter implements ToEntityValueConverter<String, ContainerLink>,
		ToModelValueConverter<ContainerLink, String> {

	@Inject
	private ArtifactService service;

	@Override
	@Nullable
	public String toModelValue(Entity context, Field<ContainerLink> entityField, ContainerLink entityFieldValue) {
		try {
			// Only links to XRay folders are resolved; every other link falls through to its
			// summary.
			if (isXRayFolder(entityFieldValue)) {
				// retrieveArtifact may throw ArtifactNotFoundException, which the catch below
				// turns into the summary fallback.
				Artifact folder = service.retrieveArtifact(Preconditions.checkNotNull(entityFieldValue.getTarget()));
				return getFolderPath(folder);
			}
		} catch (ArtifactNotFoundException e) {
			// Does Not Exist -> return the summary, which would be name of removed folder.
		}
		return entityFieldValue.getSummary();
	}

	private boolean isXRayFolder(ContainerLink entityFieldValue) {
		// A null target short-circuits before the handle's API id attribute is read.
		return entityFieldValue.getTarget() != null && Preconditions.checkNotNull(entityFieldValue.getTarget())
				.getAttributeChecked(JiraArtifactHandleSchema.API_ID)
				.equals(JiraHandleStrategy.ApiDescriptor.XRAY_FOLDER.handleValue());
	}

	/**
	 * Puts the repository path, when it is non-empty, before "/" and the folder name. Example:
	 * path "/Suite" and name "Login" give "/Suite/Login"; an empty or null path gives "/Login".
	 */
	private String getFolderPath(Artifact folder) {
		StringBuilder stringBuilder = new StringBuilder();
		if (!Strings.isNullOrEmpty(folder.getAttribute(JiraXRayFolderSchema.TEST_REPOSITORY_PATH))) {
			stringBuilder.append(folder.getAttribute(JiraXRayFolderSchema.TEST_REPOSITORY_PATH));
		}
		stringBuilder.append("/").append(folder.getAttribute(JiraXRayFolderSchema.NAME));
		return stringBuilder.toString();
	}

	@Override
	@Nullable
	public ContainerLink toEntityValue(Entity context, Field<ContainerLink> entityField, String modelFieldValue) {
		return findContainerLinkForSummary(context, entityField, modelFieldValue);
	}

	/**
	 * Breadth-first search: the queue starts empty, so the first poll returns null and lists the
	 * top-level containers. Each pass matches one container's children and then queues them,
	 * stopping at the first match or when nothing is left. Matching compares summaries, so the
	 * first container with that summary at the shallowest level wins.
	 */
	private ContainerLink findContainerLinkForSummary(Entity context, Field<ContainerLink> entityField,
			String modelFieldValue) {
		Queue<ContainerLink> containerQueue = Queues.newConcurrentLinkedQueue();
		Optional<ContainerLink> result = Optional.empty();
		do {
			List<ContainerLink> childNodes = getChildContainers(context, entityField, containerQueue.poll());
			result = childNodes.stream().filter(container -> container.getSummary().equals(modelFieldValue))
					.findFirst();
			// Children are queued only after they have been checked, which keeps the search in
			// level order.
			containerQueue.addAll(childNodes);
		} while (!result.isPresent() && !containerQueue.isEmpty());
		return result.orElse(null);
	}

	private List<ContainerLink> getChildContainers(Entity context, Field<ContainerLink> entityField,
			@Nullable ContainerLink nextCandidate) {
		// Null means no parent, so the top-level containers are listed.
		if (nextCandidate == null) {
			return service.listContainers(context, entityField);
		}
		return service.listContainers(context, entityField, nextCandidate);
	}

}
