/*
 * Wraps one task repository as a tree node under the root wrapper and holds the OSLC-enabled
 * queries found for it. The root creates it and then passes each query in through addQuery, which
 * also points the query back at this node. getChildren hands out a copy, so callers cannot change
 * the stored list. Equality and hash code depend only on the wrapped repository, so two wrappers
 * of the same repository compare equal whatever their parent or queries.
 */
package com.selvovo.internal.server.oslc.adapter.ui.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;

public class OslcRepositoryWrapper extends OslcUiObject {

    private final List<OslcRepositoryQueryWrapper> queries = new ArrayList<OslcRepositoryQueryWrapper>();

    private TaskRepository repository;

    private OslcRootWrapper parent;

    public OslcRepositoryWrapper(OslcRootWrapper parent, TaskRepository repository) {
        Assert.isNotNull(parent);
        Assert.isNotNull(repository);
        this.parent = parent;
        this.repository = repository;
    }

    public String getLabel() {
        return repository.getRepositoryLabel();
    }

    public String getRepositoryUrl() {
        return repository.getUrl();
    }

    public ImageDescriptor getImage() {
        return TasksUiImages.REPOSITORY;
    }

    @Override
    public Object getAdapter(Class adapter) {
        if (TaskRepository.class.equals(adapter)) {
            return repository;
        }
        return super.getAdapter(adapter);
    }

    @Override
    public List<OslcRepositoryQueryWrapper> getChildren() {
        List<OslcRepositoryQueryWrapper> children = new ArrayList<OslcRepositoryQueryWrapper>();
        children.addAll(queries);
        return children;
    }

    /**
     * Sets the back link before storing the query. Adding the same wrapper twice stores it twice,
     * because a plain list keeps duplicates.
     */
    public void addQuery(OslcRepositoryQueryWrapper query) {
        query.setRepository(this);
        queries.add(query);
    }

    @Override
    public OslcRootWrapper getParent() {
        return parent;
    }

    public void setParent(OslcRootWrapper parent) {
        this.parent = parent;
    }

    public TaskRepository getTaskRepository() {
        return repository;
    }

    public void setRepository(TaskRepository repository) {
        this.repository = repository;
    }

    /**
     * With one field, the result is 31 plus the repository's hash, or exactly 31 when the
     * repository has been set to null.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((repository == null) ? 0 : repository.hashCode());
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
        OslcRepositoryWrapper other = (OslcRepositoryWrapper) obj;
        if (repository == null) {
            if (other.repository != null) {
                return false;
            }
        } else if (!repository.equals(other.repository)) {
            return false;
        }
        return true;
    }
}
