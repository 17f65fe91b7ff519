/*
 * Applies changes to a sprint artifact through the agile REST API. Changes to the issues link
 * field run first: added issues are posted to the sprint, and removed issues are posted to the
 * backlog, both in batches. Any other changed, writable fields are then sent in a single sprint
 * POST built by the non-standard converter, with the issues field excluded.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.condition.JiraIsSprint;
import com.selvovo.connector.atlassian.jira.convert.JiraNonStandardArtifactConverter;
import com.selvovo.connector.atlassian.jira.model.JiraIdResponse;
import com.selvovo.connector.atlassian.jira.model.JiraSprintIssuesRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraSprintArtifactSchema;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@ConditionalOperation(JiraIsSprint.class)
public class JiraSprintUpdateArtifactOperation extends UpdateArtifactOperation {
	/**
	 * Batch size for add and remove requests. For example, 120 ids are split into batches of 50,
	 * 50 and 20, giving three POSTs.
	 */
	public static final int MAX_ISSUES_PER_REQUEST = 50;
	@Inject
	private RestClient client;
	@Inject
	private Conversions conversions;

	@Override
	protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
		// Issue moves happen before the sprint's own fields are posted. Either step alone runs
		// when only its fields changed.
		if (hasIssuesFieldChanged(delta)) {
			updateIssuesInSprint(delta);
		}

		if (hasFieldsOtherThanIssuesChanged(delta)) {
			updateSprint(delta);
		}
	}

	private void updateIssuesInSprint(ArtifactDelta delta) {
		ArtifactLinksDelta linksDelta = delta.getArtifactLinksDelta(JiraSprintArtifactSchema.ISSUES);

		// Each list is checked separately so no request is sent with an empty id list.
		if (!linksDelta.getNewValues().isEmpty()) {
			addIssuesToSprint(linksDelta.getNewValues());
		}

		if (!linksDelta.getRemovedValues().isEmpty()) {
			removeIssuesFromSprint(linksDelta.getRemovedValues());
		}
	}

	private void addIssuesToSprint(List<ArtifactLink> newValues) {
		List<String> idsToAdd = newValues.stream().map(this::toIssueId).collect(Collectors.toList());
		Lists.partition(idsToAdd, MAX_ISSUES_PER_REQUEST).forEach(
				batchIds -> {
					client.createPost("/rest/agile/1.0/sprint/{#id}/issue")
							.execute(Void.class, new JiraSprintIssuesRequest(batchIds));
				});
	}

	private void removeIssuesFromSprint(List<ArtifactLink> removedValues) {
		List<String> idsToRemove = removedValues.stream().map(this::toIssueId).collect(Collectors.toList());
		Lists.partition(idsToRemove, MAX_ISSUES_PER_REQUEST).forEach(
				batchIds -> {
					// Removal posts to the backlog endpoint instead of a sprint endpoint, because
					// moving issues to the backlog takes them out of their sprint.
					client.createPost("/rest/agile/1.0/backlog/issue")
							.execute(Void.class, new JiraSprintIssuesRequest(batchIds));
				});
	}

	private String toIssueId(ArtifactLink link) {
		// Sends the target's issue id attribute, not its key.
		return link.getTarget().getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID);
	}

	/**
	 * When the issues field is among the changed fields, anything beyond it counts. For example,
	 * {ISSUES, name} has size 2 and gives true, while {ISSUES} alone gives false.
	 */
	private boolean hasFieldsOtherThanIssuesChanged(ArtifactDelta delta) {
		if (hasIssuesFieldChanged(delta)) {
			return delta.getChangedFields().size() > 1;
		} else {
			return !delta.getChangedFields().isEmpty();
		}
	}

	private boolean hasIssuesFieldChanged(ArtifactDelta delta) {
		return delta.getChangedFields().contains(JiraSprintArtifactSchema.ISSUES);
	}

	private void updateSprint(ArtifactDelta delta) {
		// The id response is parsed but not used.
		client.createPost("/rest/agile/1.0/sprint/{#id}").execute(JiraIdResponse.class, createPayload(delta));
	}

	private Map<String, String> createPayload(ArtifactDelta delta) {
		return new JiraNonStandardArtifactConverter(conversions).createPayload(delta, getFieldsForPayload(delta));
	}

	/**
	 * Drops read-only fields and the issues field, which was already handled by the batch
	 * requests. The raw cast only widens the element type to `Field<?>`.
	 */
	@SuppressWarnings("unchecked")
	private Set<Field<?>> getFieldsForPayload(ArtifactDelta delta) {
		return (Set) delta.getChangedFields().stream()
				.filter(field -> !field.isReadOnly())
				.filter(field -> !field.equivalent(JiraSprintArtifactSchema.ISSUES))
				.collect(Collectors.toSet());
	}
}
