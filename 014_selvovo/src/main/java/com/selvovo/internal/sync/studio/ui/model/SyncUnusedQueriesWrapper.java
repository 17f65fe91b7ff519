/*
 * A group node that collects the query wrappers the caller judges unused, shown under a fixed
 * localized label. The caller fills it with addUnusedQuery and empties it with clear.
 */
package com.selvovo.internal.sync.studio.ui.model;

import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;

public class SyncUnusedQueriesWrapper extends SyncUiObject {
	/**
	 * Returned directly by getChildren, so the tree sees later adds and clears. Duplicates are
	 * kept, and the parent links of the added queries are not changed.
	 */
	private final List<SyncRepositoryQueryWrapper> unusedQueries = new ArrayList<SyncRepositoryQueryWrapper>();
	private final SyncUiObject parent;

	public SyncUnusedQueriesWrapper(SyncUiObject parent) {
		this.parent = parent;
	}

	@Override
	public String getLabel() {
		return Messages.SyncUnusedQueriesWrapper_Label;
	}

	@Override
	public ImageDescriptor getImage() {
		return TasksUiImages.QUERY;
	}

	@Override
	public List<? extends ServerUiObject> getChildren() {
		return unusedQueries;
	}

	@Override
	public ServerUiObject getParent() {
		return parent;
	}

	public void clear() {
		unusedQueries.clear();
	}
	
	public void addUnusedQuery(SyncRepositoryQueryWrapper queryWrapper) {
		unusedQueries.add(queryWrapper);
	}
	
	public boolean isEmpty() {
		return this.unusedQueries.isEmpty();
	}
}
