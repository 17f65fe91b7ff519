/*
 * A tree node that pairs a Mylyn RepositoryQuery with the sync core's SyncQuery and is shown as a
 * leaf under a repository node. The parent is set afterwards, for example by
 * SyncRepositoryWrapper.addQuery, and getRepository returns that same parent.
 */
package com.selvovo.internal.sync.studio.ui.model;

import com.selvovo.internal.sync.core.SyncQuery;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;

public class SyncRepositoryQueryWrapper extends SyncUiObject {

	/**
	 * Not final, because setQuery can swap it. That changes the hash code, so replace the query
	 * only while the wrapper is outside hash-based collections such as the repository's query set.
	 */
	private RepositoryQuery repositoryQuery;
	private final SyncQuery modelQuery;

	private SyncUiObject parent;

	public SyncRepositoryQueryWrapper(RepositoryQuery entry, SyncQuery modelQuery) {
		// Only the Mylyn query is required. modelQuery may be null, and equals handles that case.
		Assert.isNotNull(entry);
		this.repositoryQuery = entry;
		this.modelQuery = modelQuery;
	}

	@Override
	public String getLabel() {
		return repositoryQuery.getSummary();
	}

	@Override
	public ImageDescriptor getImage() {
		return TasksUiImages.QUERY;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		// Both the interface and the concrete query type are answered with the same object; any
		// other request goes to the base class.
		if (IRepositoryQuery.class.equals(adapter) || RepositoryQuery.class.equals(adapter)) {
			return repositoryQuery;
		}
		return super.getAdapter(adapter);
	}

	@Override
	public List<SyncUiObject> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public SyncUiObject getParent() {
		return parent;
	}

	public RepositoryQuery getQuery() {
		return repositoryQuery;
	}

	public SyncQuery getModelQuery() {
		return modelQuery;
	}

	public SyncUiObject getRepository() {
		return parent;
	}

	public void setQuery(RepositoryQuery repositoryQuery) {
		this.repositoryQuery = repositoryQuery;
	}

	public void setParent(SyncUiObject parent) {
		this.parent = parent;
	}

	/**
	 * Hashes only the Mylyn query and the parent. equals also compares modelQuery, so equal
	 * objects still share a hash, while wrappers that differ only in their SyncQuery can also
	 * share one.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((repositoryQuery == null) ? 0 : repositoryQuery.hashCode());
		result = prime * result + ((parent == null) ? 0 : parent.hashCode());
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
		SyncRepositoryQueryWrapper other = (SyncRepositoryQueryWrapper) obj;
		if (repositoryQuery == null) {
			if (other.repositoryQuery != null) {
				return false;
			}
		} else if (!repositoryQuery.equals(other.repositoryQuery)) {
			return false;
		}
		if (modelQuery == null) {
			if (other.modelQuery != null) {
				return false;
			}
		} else if (!modelQuery.equals(other.modelQuery)) {
			return false;
		}
		// Parent equality recurses into the parent's equals, so two wrappers match only when they
		// sit under equal repository nodes.
		if (parent == null) {
			if (other.parent != null) {
				return false;
			}
		} else if (!parent.equals(other.parent)) {
			return false;
		}
		return true;
	}

}
