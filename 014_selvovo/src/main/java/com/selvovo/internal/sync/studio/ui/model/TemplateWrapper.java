/*
 * Wraps a template task mapping as a leaf node under a server-side UI parent, keeping the owning
 * sync model alongside it for callers. Its label comes from the same helper used for task
 * mappings, and its icon is fixed. Filtering searches the template's id and display name, then
 * each repository's URL and connector kind.
 */
package com.selvovo.internal.sync.studio.ui.model;

import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;
import com.selvovo.sync.core.persistence.Repository;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;

public class TemplateWrapper extends SyncUiObject implements SyncUiFilterableObject {

	private final ServerUiObject parent;
	private final TaskMapping taskMapping;
	private final SyncModel syncModel;
	private final int index;

	public TemplateWrapper(ServerUiObject parent, SyncModel syncModel, TaskMapping taskMapping, int index) {
		Assert.isNotNull(parent);
		this.parent = parent;
		this.taskMapping = taskMapping;
		this.syncModel = syncModel;
		this.index = index;
		setOrdinal(index);
	}

	@Override
	public String getLabel() {
		return SyncUiUtil.getTaskMappingLabel(taskMapping);
	}

	@Override
	public ImageDescriptor getImage() {
		return TasktopSyncServerImages.TEMPLATE;
	}

	/**
	 * Templates have no child nodes, so the shared immutable empty list is returned.
	 */
	@Override
	public List<? extends ServerUiObject> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public ServerUiObject getParent() {
		return parent;
	}

	public TaskMapping getTaskMapping() {
		return taskMapping;
	}

	public SyncModel getSyncModel() {
		return syncModel;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public boolean matches(String text) {
		// A null mapping never matches. Otherwise the first hit among the id, the display name, or
		// any repository's URL or connector kind returns true.
		if (taskMapping != null) {
			if (textMatchesAny(text, taskMapping.getId(), taskMapping.getDisplayName())) {
				return true;
			}

			for (Repository repo : taskMapping.getRepository()) {
				if (textMatchesAny(text, repo.getUrl(), repo.getConnectorKind())) {
					return true;
				}
			}
		}
		return false;
	}
}
