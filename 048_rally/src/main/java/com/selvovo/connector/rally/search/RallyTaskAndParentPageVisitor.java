package com.selvovo.connector.rally.search;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.RallyQueryResponse;
import com.selvovo.connector.rally.model.RallyWorkspaceDomainObjectResult;
import com.selvovo.connector.rally.model.Reference;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.Map;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Page visitor for Task search results that also returns each Task's parent.
 * 
 * @param <S>
 *            the result type
 * @param <T>
 *            the page response type
 */
public class RallyTaskAndParentPageVisitor<S extends RallyWorkspaceDomainObjectResult, T extends RallyQueryResponse<S>>
		extends RallyPageVisitor<S, T> {
	private final ArtifactService service;
	private final SearchDefinition searchDefinition;
	private final SearchArtifactOperation.SearchResultVisitor visitor;
	private final ValueWithLabel taskType;
	private final ValueWithLabel searchType;

	public RallyTaskAndParentPageVisitor(SearchArtifactOperation.SearchResultVisitor visitor,
			PartialArtifactBuilder builder, Conversions conversions, SearchDefinition searchDefinition,
			ArtifactService service) {
		// The Task option is resolved by its label at construction. The search type is the
		// definition's TYPE attribute.
		this(visitor, searchDefinition, builder, conversions,
				service.listOptions(searchDefinition, RallyFields.TYPE).getUniqueValueByLabelChecked(
						"Task"), searchDefinition.getAttributeChecked(RallyFields.TYPE), service);

	}

	@VisibleForTesting
	RallyTaskAndParentPageVisitor(SearchArtifactOperation.SearchResultVisitor visitor,
			SearchDefinition searchDefinition, PartialArtifactBuilder builder, Conversions conversions,
			ValueWithLabel taskType, ValueWithLabel searchType, ArtifactService service) {
		super(visitor, searchDefinition, builder, conversions);
		this.taskType = taskType;
		this.searchType = searchType;
		this.searchDefinition = searchDefinition;
		this.visitor = visitor;
		this.service = service;
	}

	@Override
	public void acceptResponse(T response) {
		// Results are compared by type string against the Task option's label, not its value.
		response.getResults().stream()
		// Filter out any results that are not Tasks.
				.filter(result -> Objects.equals(result.getType(), taskType.getLabel()))
				// Accept each Task together with its parent when the parent has the searched for type.
				.forEach(this::acceptTaskAndParent);

	}

	@SuppressWarnings("unchecked")
	private void acceptTaskAndParent(S task) {
		// Each Task result must carry a WorkProduct map with a _type entry.
		Map<String, Object> workProduct = (Map<String, Object>) task.getAttributes().get("WorkProduct");
		ValueWithLabel parentType = lookupTypeByName((String) workProduct.get("_type"));
		// Tasks whose parent has another type are dropped along with the parent. The parent is
		// emitted before its task, once per matching task, so shared parents repeat.
		if (searchType.equals(parentType)) {
			acceptParentOfTask(visitor, task, searchType, workProduct);
			acceptArtifact(task, taskType);
		}
	}

	@Nullable
	private ValueWithLabel lookupTypeByName(String typeName) {
		// Options are fetched again on every call, once per Task result.
		Options listOptions = service.listOptions(searchDefinition, RallyFields.TYPE);
		// The type name "HierarchicalRequirement" is listed under the label "User Story". A name
		// with no matching label yields null, which never equals searchType.
		if (typeName.equals("HierarchicalRequirement")) {
			return listOptions.getUniqueValueByLabel("User Story");
		} else {
			return listOptions.getUniqueValueByLabel(typeName);
		}
	}

	/**
	 * Accepts the parent of the task in the search result.
	 * 
	 * @param visitorParameter
	 *            the search result visitor
	 * @param result
	 *            the result
	 * @param type
	 *            the type
	 * @param workProduct
	 *            the work product of the task
	 */
	@VisibleForTesting
	void acceptParentOfTask(SearchArtifactOperation.SearchResultVisitor visitorParameter,
			RallyWorkspaceDomainObjectResult result, ValueWithLabel type, Map<String, Object> workProduct) {
		final ValueWithLabel workspaceValueWithLabel = getWorkspaceValueWithLabel(result);
		// Without a workspace the parent is skipped, but the caller still accepts the task.
		if (workspaceValueWithLabel != null) {
			PartialArtifactBuilder partialArtifactBuilder = buildArtifact(
					(String) workProduct.get("_refObjectName"), Long
							.parseLong((String) workProduct.get("_objectVersion")),
					Long.parseLong((String) workProduct.get("ObjectID")),
					workspaceValueWithLabel, type,
					String.valueOf(workProduct.get("FormattedID")));

			visitorParameter.accept(partialArtifactBuilder);
		}
	}

	/**
	 * Retrieves the workspace as a ValueWithLabel.
	 * 
	 * @param result
	 *            the result to look in.
	 * @return the workspace as a ValueWithLabel, or null if the result has no workspace.
	 */
	@VisibleForTesting
	@Nullable
	ValueWithLabel getWorkspaceValueWithLabel(RallyWorkspaceDomainObjectResult result) {
		final Reference workspace = result.getWorkspace();
		final ValueWithLabel workspaceValueWithLabel;
		if (workspace != null) {
			workspaceValueWithLabel = workspace.toValueWithLabel();
		} else {
			workspaceValueWithLabel = null;
		}
		return workspaceValueWithLabel;
	}
}
