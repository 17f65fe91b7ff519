/*
 * Wraps one Mylyn RepositoryQuery as a tree node that shows the query's summary with the standard
 * query image and has no children. Adapting to IRepositoryQuery or RepositoryQuery returns the
 * wrapped query; any other type goes to OslcUiObject. Equality and hash code come from the wrapped
 * query alone, so two wrappers of the same query are equal whatever parent each holds.
 */
package com.selvovo.internal.server.oslc.adapter.ui.model;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;

/**
 * Leaf node for one OSLC-enabled query. OslcRepositoryWrapper.addQuery sets its repository.
 */
public class OslcRepositoryQueryWrapper extends OslcUiObject {

    private final RepositoryQuery repositoryQuery;

    /**
     * Null until setRepository is called; getParent returns it as it is.
     */
    private OslcRepositoryWrapper repository;

    public OslcRepositoryQueryWrapper(RepositoryQuery query) {
        // A null query fails at once, because getLabel, hashCode and equals dereference it.
        Assert.isNotNull(query);
        this.repositoryQuery = query;
    }

    @Override
    public String getLabel() {
        return repositoryQuery.getSummary();
    }

    @Override
    public ImageDescriptor getImage() {
        return TasksUiImages.QUERY;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object getAdapter(Class adapter) {
        if (IRepositoryQuery.class.equals(adapter) || RepositoryQuery.class.equals(adapter)) {
            return repositoryQuery;
        }
        return super.getAdapter(adapter);
    }

    @Override
    public List<OslcUiObject> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public OslcRepositoryWrapper getParent() {
        return repository;
    }

    public RepositoryQuery getQuery() {
        return repositoryQuery;
    }

    public void setRepository(OslcRepositoryWrapper repository) {
        this.repository = repository;
    }

    @Override
    public int hashCode() {
        return repositoryQuery.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The classes must match exactly, so an instance of a subclass is never equal to this one.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return repositoryQuery.equals(((OslcRepositoryQueryWrapper) obj).repositoryQuery);
    }
}
