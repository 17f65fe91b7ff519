/*
 * A tree node for one repository used by a sync strategy. It joins the strategy metadata with the
 * workspace TaskRepository, which may be absent, and owns the nodes shown beneath it. Children are
 * rebuilt on each getChildren call from an optional task node, the nonexistent queries and the
 * configured queries. Adding a query or a task sets this node as its parent. For text filtering,
 * the node matches the pattern against the repository's URL, connector kind and label.
 */
package com.selvovo.internal.sync.studio.ui.model;

import com.selvovo.sync.core.TaskSyncStrategyMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;

public class SyncRepositoryWrapper extends SyncUiObject implements SyncUiFilterableObject {

	/**
	 * Null when no workspace repository matches; the label and URL then fall back to the strategy
	 * metadata.
	 */
	private TaskRepository repository;
	private TaskSyncStrategyMetadata strategyMetadata;
	private SyncUiObject parent;
	/**
	 * Created lazily as a HashSet by addQuery or getQueries, so query order is not kept and equal
	 * wrappers are stored only once.
	 */
	private Collection<SyncRepositoryQueryWrapper> configuredQueries;
	private SyncTaskWrapper taskWrapper;
	private List<SyncRepositoryNonexistentQueryWrapper> nonexistentQueries = new ArrayList<SyncRepositoryNonexistentQueryWrapper>();

	public SyncRepositoryWrapper(SyncUiObject parent, TaskSyncStrategyMetadata strategyMetaData,
			TaskRepository repository) {
		this.parent = parent;
		this.strategyMetadata = strategyMetaData;
		this.repository = repository;
	}

	@Override
	public String getLabel() {
		// With label R and scope S this gives "R (S)". Without a repository, the scope is dropped
		// and the metadata URL, or a placeholder when that URL is null, gets a missing-repository
		// suffix.
		String scope = " (" + strategyMetadata.getScope() + ")";
		if (repository == null) {
			return (strategyMetadata.getUrl() == null ? "<no url>" : strategyMetadata.getUrl())
					+ " (Missing Repository)";
		}
		return (repository.getRepositoryLabel()) + scope;
	}

	public String getUrl() {
		if (repository == null) {
			return strategyMetadata.getUrl();
		} else {
			return repository.getUrl();
		}
	}

	@Override
	public ImageDescriptor getImage() {
		return TasksUiImages.REPOSITORY;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		if (TaskRepository.class.equals(adapter)) {
			return repository;
		}
		return super.getAdapter(adapter);
	}

	@Override
	public List<SyncUiObject> getChildren() {
		// A fresh list on each call, in a fixed order: the task node first, then nonexistent
		// queries, then configured queries.
		List<SyncUiObject> children = new ArrayList<SyncUiObject>();
		if (taskWrapper != null) {
			children.add(taskWrapper);
		}
		children.addAll(nonexistentQueries);
		children.addAll(getQueries());
		return children;
	}

	public void setNonexistentQueries(List<SyncRepositoryNonexistentQueryWrapper> nonexistentQueries) {
		// Must not be null, because getChildren adds all of its entries; the parent of these
		// wrappers is not set here.
		this.nonexistentQueries = nonexistentQueries;
	}

	public void addQuery(SyncRepositoryQueryWrapper query) {
		if (configuredQueries == null) {
			configuredQueries = new HashSet<SyncRepositoryQueryWrapper>();
		}
		// The parent is set before insertion because the query's hash code includes its parent.
		// Setting it after the add would leave the query in the wrong hash bucket.
		query.setParent(this);
		configuredQueries.add(query);
	}

	public void setTaskWrapper(SyncTaskWrapper task) {
		this.taskWrapper = task;
		// The task must not be null, since it is linked back to this node right away.
		this.taskWrapper.setRepository(this);
	}

	public Collection<SyncRepositoryNonexistentQueryWrapper> getNonexistentQueries() {
		return nonexistentQueries;
	}

	public Collection<SyncRepositoryQueryWrapper> getQueries() {
		if (configuredQueries == null) {
			configuredQueries = new HashSet<SyncRepositoryQueryWrapper>();
		}
		return configuredQueries;
	}

	@Override
	public SyncUiObject getParent() {
		return parent;
	}

	public void setParent(SyncUiObject parent) {
		this.parent = parent;
	}

	public TaskRepository getTaskRepository() {
		return repository;
	}

	public TaskSyncStrategyMetadata getStrategyMetadata() {
		return strategyMetadata;
	}

	public void setRepository(TaskRepository repository) {
		this.repository = repository;
	}

	public void setSourceConfig(TaskSyncStrategyMetadata sourceConfig) {
		this.strategyMetadata = sourceConfig;
	}

	/**
	 * Hashes the repository and metadata but not the parent. equals also compares the parent, so
	 * wrappers under different parents can share a hash but are never equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((repository == null) ? 0 : repository.hashCode());
		result = prime * result + ((strategyMetadata == null) ? 0 : strategyMetadata.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SyncRepositoryWrapper other = (SyncRepositoryWrapper) obj;
		if (repository == null) {
			if (other.repository != null) {
				return false;
			}
		} else if (!repository.equals(other.repository)) {
			return false;
		}
		if (strategyMetadata == null) {
			if (other.strategyMetadata != null) {
				return false;
			}
		} else if (!strategyMetadata.equals(other.strategyMetadata)) {
			return false;
		}
		if (parent == null) {
			if (other.parent != null) {
				return false;
			}
		} else if (!parent.equals(other.parent)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean matches(String pattern) {
		// Without a workspace repository the node never matches, because the metadata URL is not
		// tested.
		if (repository != null && textMatchesAny(pattern, repository.getUrl(), repository.getConnectorKind(),
				repository.getRepositoryLabel())) {
			return true;
		}
		return false;
	}

}
