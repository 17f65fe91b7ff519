package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemReference;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItems;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsPartialWorkItemSchema;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Client/facade for the &quot;List Work Items&quot; REST endpoint. Encapsulates formatting work item fields to be
 * listable using the endpoint, and issuing queries to this to list work items using supplied work item references.
 */
public class TfsListWorkItemsUsingRest {

	private final RestClient client;

	private final String baseListWorkItemsUrl;

	/**
	 * @param client The REST client used from which work items are listed.
	 * @param workItemsBaseUrl The base URL of the work items endpoint from which the list URL is built.
	 */
	public TfsListWorkItemsUsingRest(RestClient client, String workItemsBaseUrl) {
		this.client = client;
		this.baseListWorkItemsUrl = getBaseListWorkItemsUrl(workItemsBaseUrl);
	}

	private String getBaseListWorkItemsUrl(String workItemsBaseUrl) {
		// $errorPolicy=omit lets the request succeed with null entries for unavailable items,
		// which isValidWorkItem drops. Only revision, ID, title and change date are requested.
		return MessageFormat.format("{0}?$expand=none&$errorPolicy=omit&fields={1},{2},{3},{4}",
				workItemsBaseUrl,
				TfsPartialWorkItemSchema.REVISION_FIELD.getIdentity(),
				TfsFieldTemplates.ID.getIdentity(),
				TfsPartialWorkItemSchema.TITLE_FIELD.getIdentity(),
				"System.ChangedDate");
	}

	/**
	 * List work items using the REST client of this instance. Note that the work items are returned in the same order as
	 * their respective successfully fetched work item <b>references</b> are passed to the method.
	 */
	public List<TfsWorkItem> listWorkItems(List<TfsWorkItemReference> references) {
		String workItemIds = buildCommaDelimitedListOfWorkItemIds(references);
		// Null references and references without an ID are skipped. If none remain, no request is
		// sent.
		if (workItemIds.isEmpty()) {
			return Collections.emptyList();
		}
		// May return fewer items than references, because omitted or incomplete work items are
		// filtered out.
		List<TfsWorkItem> validWorkItems = getValidWorkItems(workItemIds);
		return sortWorkItemsInSameOrderAsInputReferences(validWorkItems, references);
	}

	private String buildCommaDelimitedListOfWorkItemIds(List<TfsWorkItemReference> references) {
		return references.stream()
				.filter(Objects::nonNull)
				.map(TfsWorkItemReference::getId)
				.filter(Objects::nonNull)
				.map(String::valueOf)
				.collect(Collectors.joining(","));
	}

	private List<TfsWorkItem> getValidWorkItems(String workItemIds) {
		return extractValidWorkItems(client.doGet(buildListWorkItemsUrl(workItemIds), TfsWorkItems.class));
	}

	private String buildListWorkItemsUrl(String workItemIds) {
		// IDs are appended comma-separated, for example "&ids=12,34,56".
		return MessageFormat.format("{0}&ids={1}", baseListWorkItemsUrl, workItemIds);
	}

	private List<TfsWorkItem> extractValidWorkItems(TfsWorkItems workItems) {
		List<TfsWorkItem> validWorkItems = workItems.getWorkItems().stream().filter(this::isValidWorkItem).collect(
				Collectors.toList());
		return Collections.unmodifiableList(validWorkItems);
	}

	private boolean isValidWorkItem(@Nullable TfsWorkItem workItem) {
		if (workItem == null) {
			return false;
		}
		// Items lacking an ID, revision or change date are dropped.
		return workItem.getId() != null
				&& workItem.getRevision() != null
				&& workItem.getField("System.ChangedDate") != null;
	}

	private List<TfsWorkItem> sortWorkItemsInSameOrderAsInputReferences(List<TfsWorkItem> unsortedWorkItems,
			List<TfsWorkItemReference> references) {
		Map<Long, TfsWorkItem> workItemsById = createIdToWorkItemMap(unsortedWorkItems);
		// Restores the reference order. References without a matching listed item are dropped, and
		// a reference repeated in the input yields the same item twice.
		return references.stream()
				.filter(Objects::nonNull)
				.map(reference -> workItemsById.get(reference.getId()))
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	private Map<Long, TfsWorkItem> createIdToWorkItemMap(List<TfsWorkItem> unsortedWorkItems) {
		// Collectors.toMap throws IllegalStateException if the response contains the same ID
		// twice.
		return unsortedWorkItems.stream().collect(Collectors.toMap(TfsWorkItem::getId, Function.identity()));
	}
}
