/*
 * Base for searches that use the TFS SDK work item client instead of REST. Subclasses run a query
 * and pass the resulting WorkItemCollection to acceptWorkItemCollection. That method walks the
 * collection by index and skips work items judged access-denied. For every other item it builds
 * the base partial artifact, fills it through TfsArtifactConverter and hands it to the visitor.
 * getQueryContext supplies the project label as query context when the search schema has a project
 * field.
 */
package com.selvovo.connector.microsoft.tfs.search;

import static com.microsoft.tfs.core.clients.workitem.WorkItemQueryUtils.makeContext;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.fields.Field;
import com.microsoft.tfs.core.clients.workitem.query.WorkItemCollection;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactConverter;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsPartialWorkItemSchema;

import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

abstract class TfsSearchArtifactWithoutRestOperation extends TfsSearchArtifactOperation {

	@Inject
	protected TfsTeamProjectCollectionProvider tfs;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Inject
	protected Conversions conversions;

	@Inject
	protected ArtifactService service;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	protected void acceptWorkItemCollection(WorkItemCollection results, SearchDefinition searchDefinition,
			SearchResultVisitor visitor) {
		// Items are read by position through size and getWorkItem, in collection order.
		for (int i = 0; i < results.size(); i++) {
			WorkItem workItem = results.getWorkItem(i);

			// Denied items are left out silently; they produce no error and no result.
			if (!accessDenied(workItem)) {
				acceptWorkItem(workItem, searchDefinition, visitor);
			}
		}
	}

	@Nullable
	protected Map<String, Object> getQueryContext(SearchDefinition searchDefinition) {
		// Only schemas that declare a project field get a context. Otherwise null is returned.
		if (searchDefinition.getSchema().hasField(ArtifactFields.PROJECT)) {
			// The project's label, not its value, goes into the context.
			return makeContext(
					searchDefinition.getAttributeChecked(ArtifactFields.PROJECT).getLabel(), "");
		}

		return null;
	}

	@SuppressWarnings({ "rawtypes" })
	private void acceptWorkItem(WorkItem workItem, SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		PartialArtifactBuilder builder = createWorkItemPartialArtifactBuilder(searchDefinition);

		// The converter receives the injected artifact service, options provider and repository
		// state, and writes into the same builder that the visitor receives.
		new TfsArtifactConverter(service, optionsProvider, workItem, repositoryStateProvider).toEntity(builder);

		visitor.accept(builder);
	}

	/**
	 * A work item counts as denied when none of its fields has the revision field's reference
	 * name. The first match returns false, and a work item with no fields counts as denied.
	 */
	boolean accessDenied(WorkItem workItem) {
		for (Field field : workItem.getFields()) {
			if (field.getReferenceName().equals(TfsPartialWorkItemSchema.REVISION_FIELD.getIdentity())) {
				return false;
			}
		}

		return true;
	}
}
