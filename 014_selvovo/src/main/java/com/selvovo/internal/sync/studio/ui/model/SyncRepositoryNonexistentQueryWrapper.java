package com.selvovo.internal.sync.studio.ui.model;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;

/**
 * Leaf node for a query that the mapping names but the task list doesn't hold: labelled by the configured name.
 */
public class SyncRepositoryNonexistentQueryWrapper extends SyncUiObject {

	private final String queryName;

	private final SyncRepositoryWrapper repository;

	public SyncRepositoryNonexistentQueryWrapper(String queryName, SyncRepositoryWrapper repository) {
		this.queryName = queryName;
		this.repository = repository;
	}

	@Override
	public String getLabel() {
		return queryName;
	}

	@Override
	public ImageDescriptor getImage() {
		return TasksUiImages.QUERY;
	}

	@Override
	public List<SyncUiObject> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public SyncUiObject getParent() {
		return repository;
	}

	public SyncRepositoryWrapper getRepository() {
		return repository;
	}
}
