/*
 * Finds the Rally time entry items tied to one artifact and, on request, the per-day values under
 * each item. Items are fetched with a query on the artifact's project and a work-product
 * reference, which can be narrowed to the repository's user. For Task artifacts, a second query on
 * the "task" field is appended. Day values are then fetched per item, one request each, and each
 * value is paired with its item.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.convert.RallyUriConverter;
import com.selvovo.connector.rally.model.TimeEntryComposite;
import com.selvovo.connector.rally.model.TimeEntryItem;
import com.selvovo.connector.rally.model.TimeEntryItemsQueryResponse;
import com.selvovo.connector.rally.model.TimeEntryValuesQueryResponse;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.schema.RallyFields;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

public class RallyRetrieveTimeEntryItemsOperation {

	/**
	 * {0} is the project reference, {1} the field that must point at the artifact, and {2} the
	 * artifact reference; the user variant adds {3}, the repository username.
	 */
	private static final String ALL_FOR_ARTIFACT_QUERY = "((Project = {0}) AND ({1} = {2}))";
	private static final String ALL_FOR_ARTIFACT_QUERY_FOR_USER = "(((Project = {0}) AND ({1} = {2})) AND (User = {3}))";

	private final RestClient client;
	private final ArtifactRepository repository;
	private final Artifact artifact;

	public RallyRetrieveTimeEntryItemsOperation(RestClient client, ArtifactRepository repository, Artifact artifact) {
		super();
		this.client = client;
		this.repository = repository;
		this.artifact = artifact;
	}

	public List<TimeEntryItem> retrieveItemsForCurrentUser() {
		return retrieveItemsInternal(true);
	}

	/**
	 * @return a list of the {@code TimeEntryComposite}s associated with any TimeEntryItem for the artifact.
	 */
	public List<TimeEntryComposite> retrieveTimeEntries() {
		// This makes one item query (two for tasks) plus one day-value request per item; if any
		// item lacks an objectId, the whole call fails.
		return retrieveItemsInternal(false).stream().flatMap(w -> retrieveAssociatedDayEntries(w).stream())
				.collect(Collectors.toList());
	}

	@VisibleForTesting
	List<TimeEntryComposite> retrieveAssociatedDayEntries(TimeEntryItem weekEntryItem) {
		Long objectId = weekEntryItem.getObjectId();
		if (objectId == null) {
			// The objectId is needed to build the day-value URL, so a missing one fails with a
			// ConnectorException before any request is sent.
			throw new ConnectorException("Cannot retrieve associated day entries: missing objectId from weekEntryItem");
		}

		ValueWithLabel workspace = artifact.getAttributeChecked(RallyFields.WORKSPACE);
		TimeEntryValuesQueryResponse response = client.doGet(
				RallyUrlBuilder.forTimeEntryValueListRetrieval(objectId).onWorkspace(repository, workspace)
						.orderBy("DateVal", true).toUrl(), TimeEntryValuesQueryResponse.class);

		// Each returned value becomes a composite that holds its week item, so N values give N
		// composites sharing one item; an empty result gives an empty list.
		return response.getResults().stream().map(entryValue -> new TimeEntryComposite(weekEntryItem, entryValue))
				.collect(Collectors.toList());
	}

	private List<TimeEntryItem> retrieveItemsInternal(boolean forCurrentUserOnly) {
		ValueWithLabel workspace = artifact.getAttributeChecked(RallyFieldTemplates.WORKSPACE);
		List<TimeEntryItem> results = client.doGet(
				getTimeEntryRetrievalUrlForType(workspace, "WorkProduct", forCurrentUserOnly),
				TimeEntryItemsQueryResponse.class).getResults();
		// Task artifacts also match items whose task field points at them, so for a task the list
		// holds the work-product matches followed by the task matches.
		if (isTypeTask()) {
			results.addAll(client.doGet(
					getTimeEntryRetrievalUrlForType(workspace, "task", forCurrentUserOnly),
					TimeEntryItemsQueryResponse.class).getResults());
		}
		return results;
	}

	private String getTimeEntryRetrievalUrlForType(ValueWithLabel workspace, String type, boolean forCurrentUserOnly) {
		return RallyUrlBuilder.forTimeEntryItemRetrieval().onWorkspace(repository, workspace)
				.query(getWeekEntriesForArtifactQuery(type, forCurrentUserOnly)).fullResults().toUrl();
	}

	/**
	 * Example: project ref P, type WorkProduct and reference W with no user filter give ((Project
	 * = P) AND (WorkProduct = W)); with the user filter and username U it becomes (((Project = P)
	 * AND (WorkProduct = W)) AND (User = U)).
	 */
	private String getWeekEntriesForArtifactQuery(String itemType, boolean forCurrentUserOnly) {
		ValueWithLabel project = artifact.getAttributeChecked(ArtifactFields.PROJECT);
		String projectRef = RallyUriConverter.forProject(repository).toUri(project);
		String workProductRef = RallyUrlBuilder.forTypedHandle(artifact.toHandle()).toReference(repository);
		if (forCurrentUserOnly) {
			String userRef = repository.getUsername();
			return MessageFormat.format(ALL_FOR_ARTIFACT_QUERY_FOR_USER, projectRef, itemType, workProductRef, userRef);
		}
		return MessageFormat.format(ALL_FOR_ARTIFACT_QUERY, projectRef, itemType, workProductRef);
	}

	private boolean isTypeTask() {
		return "Task".equals(artifact.getAttributeChecked(RallyFields.TYPE).getLabel());
	}
}
