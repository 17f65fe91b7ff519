/*
 * Turns one work item from a query result into a search result. acceptTask drops items lacking an
 * updated date or any scope id, then fills the builder's scope, title, ids and revision and passes
 * it to the visitor. Project and type are resolved to option values through the injected options
 * provider.
 */
package com.selvovo.connector.polarion.alm.search;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.polarion.alm.model.project.PolarionProject;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionTrackerObject;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import java.util.Date;

public class PolarionTaskAcceptor {
	private final ArtifactOptionsProvider optionsProvider;

	public PolarionTaskAcceptor(ArtifactOptionsProvider optionsProvider) {
		this.optionsProvider = optionsProvider;
	}

	@VisibleForTesting
	void acceptTask(SearchArtifactOperation.SearchResultVisitor visitor, PolarionWorkItem item,
			PartialArtifactBuilder builder) {
		Date itemUpdated = item.getUpdated();
		if (itemUpdated == null) {
			// Work items without an updated date are not returned.
			return;
		}
		// setScope relies on these checks having passed; items that fail them are skipped without
		// reaching the visitor.
		if (hasNonNullScopeFields(item)) {
			setScope(item, builder);

			builder.setAttribute(PolarionFields.TITLE, item.getTitle());
			builder.setAttribute(PolarionFields.HANDLE_ID, item.getId());
			builder.setAttribute(PolarionFields.WORK_ITEM_ID, item.getId());
			// The revision depends only on the updated date, so a changed date gives the item a
			// different revision.
			builder.setAttribute(PolarionFields.REVISION, Revision.timeBased(itemUpdated));
			visitor.accept(builder);
		}
	}

	@VisibleForTesting
	boolean hasNonNullScopeFields(PolarionWorkItem item) {
		// Short-circuit order matters: each getId call runs only after its owner is known to be
		// non-null, so the checkNotNull wrappers cannot throw.
		return item.getProject() != null && Preconditions.checkNotNull(item.getProject()).getId() != null
				&& item.getId() != null && item.getType() != null
				&& Preconditions.checkNotNull(item.getType()).getId() != null;
	}

	@VisibleForTesting
	void setScope(PolarionWorkItem item, PartialArtifactBuilder builder) {
		// Throws NullPointerException if called for an item that hasNonNullScopeFields would
		// reject.
		PolarionProject project = Preconditions.checkNotNull(item.getProject());
		String projectId = Preconditions.checkNotNull(project.getId());
		ArtifactOptions projectOptions = optionsProvider.getOptions(builder, PolarionFields.PROJECT);
		builder.setAttribute(PolarionFields.PROJECT, projectOptions.getOrCreateById(projectId));

		ArtifactOptions typeOptions = optionsProvider.getOptions(builder, PolarionFields.TYPE);
		PolarionTrackerObject itemType = Preconditions.checkNotNull(item.getType());
		String itemTypeId = Preconditions.checkNotNull(itemType.getId());
		builder.setAttribute(PolarionFields.TYPE, typeOptions.getOrCreateById(itemTypeId));
	}
}
