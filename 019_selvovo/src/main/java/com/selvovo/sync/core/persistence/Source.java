package com.selvovo.sync.core.persistence;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for source complex type: a list of queries, an optional task and
 * an optional mode attribute.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "query", "task" })
@XmlRootElement(name = "source")
public class Source extends ModelNode {

    protected List<Query> query;
    protected Task task;
    @XmlAttribute(name = "mode")
    protected SourceMode mode;

    /**
     * Gets the value of the query property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getQuery().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Query }
     * 
     * 
     */
    public List<Query> getQuery() {
        // Created lazily, so a source read without any query elements still returns an empty,
        // modifiable list instead of null.
        if (query == null) {
            query = new ArrayList<Query>();
        }
        return this.query;
    }

    /**
     * @return the task
     */
    public Task getTask() {
        return task;
    }

    /**
     * @param task
     *            the task to set
     */
    public void setTask(Task task) {
        this.task = task;
    }

    /**
     * @return the mode
     */
    public SourceMode getMode() {
        return mode;
    }

    /**
     * @param mode
     *            the mode to set
     */
    public void setMode(SourceMode mode) {
        this.mode = mode;
    }

    /**
     * If there is no mode set, use the task or queries to guess the mode
     */
    public SourceMode getOrCalculateMode() {
        // An explicitly set mode always wins, even when it contradicts the content, such as mode
        // QUERIES on a source that only has a task.
        if (mode != null) {
            return mode;
        }

        // With no mode set, a task takes priority over queries. A source with both resolves to
        // TASK, and one with neither falls through to QUERIES.
        if (isTaskBased()) {
            return SourceMode.TASK;
        } else {
            return SourceMode.QUERIES;
        }
    }

    /**
     * @return true if this source has a task defined
     */
    public boolean hasTask() {
        return getTask() != null ? true : false;
    }

    /**
     * @return true if this source has queries defined
     */
    public boolean hasQueries() {
        return getQuery().size() > 0 ? true : false;
    }

    /**
     * @return true if query mode is explicitly set
     */
    public boolean isQueryModeSet() {
        if (mode != null) {
            return mode.equals(SourceMode.QUERIES);
        }
        return false;
    }

    /**
     * @return true if this source is queries defined. This is the same as using
     *         {@link #hasQueries()} except it takes the currently set mode into
     *         account.
     */
    public boolean isQueryBased() {
        // An explicit TASK mode makes this false even when queries are present. Content is only
        // consulted when mode is null.
        if (isQueryModeSet() || (mode == null && hasQueries())) {
            return true;
        }
        return false;
    }

    /**
     * @return true if task mode is explicitly set
     */
    public boolean isTaskModeSet() {
        if (mode != null) {
            return mode.equals(SourceMode.TASK);
        }
        return false;
    }

    /**
     * @return true if this source has a task defined. This is the same
     *         as using {@link #hasTask()} except it takes the currently set mode
     *         into account.
     */
    public boolean isTaskBased() {
        // An explicit QUERIES mode makes this false even when a task is set. Content is only
        // consulted when mode is null.
        if (isTaskModeSet() || (mode == null && hasTask())) {
            return true;
        }
        return false;
    }

    // Collections2.filter returns a live view backed by the query list, not a copy. setQuery
    // depends on this, because clearing the view removes the matching entries from the source.
    private Collection<Query> getQueriesByName(final QueryType type) {
        return Collections2.filter(getQuery(), new Predicate<Query>() {
            @Override
            public boolean apply(Query query) {
                return query.getName().equals(type);
            }
        });
    }

    // Returns a live view: later additions to the query list show up here, and removing through it
    // removes from the source.
    public Collection<Query> getQueryCollectionByType(final QueryType type) {
        return Collections2.filter(getQuery(), new Predicate<Query>() {
            @Override
            public boolean apply(Query query) {
                return query.getName().equals(type);
            }
        });
    }

    // Returns the first query with this name, or null when there is none. Any later duplicates are
    // ignored.
    public Query getQueryByType(final QueryType type) {
        return Iterables.find(getQuery(), new Predicate<Query>() {
            @Override
            public boolean apply(Query query) {
                return query.getName().equals(type);
            }
        }, null);
    }

    public String getQueryValueByType(final QueryType type) {
        Query query = getQueryByType(type);
        return (query != null) ? query.getValue() : null;
    }

    public void setQuery(Query e) {
        // Only the name and value are copied. The passed Query object itself is never put into the
        // list.
        this.setQuery(e.getName(), e.getValue());
    }

    public void setQuery(QueryType key, String value) {
        Collection<Query> existing = getQueriesByName(key);
        // Exactly one match is updated in place and keeps its position. Zero matches, or
        // duplicates, end as one fresh Query appended at the end.
        if (existing.size() == 1) {
            // update existing
            existing.iterator().next().setValue(value);
        } else {
            // Add a fresh Query
            // Remove everything
            if (!existing.isEmpty()) {
                // Clearing the filtered view deletes every duplicate from the underlying query
                // list.
                existing.clear();
            }

            // Create Query
            Query q = new Query();
            q.setName(key);
            q.setValue(value);

            // Add Query to Source
            getQuery().add(q);
        }
    }

    public String getChangesQueryString() {
        Query q = getQueryByType(QueryType.CHANGES);
        return (q != null) ? q.getValue() : null;
    }

    public String getInitializationQueriesString() {
        Query q = getQueryByType(QueryType.INITIALIZATION);
        return (q != null) ? q.getValue() : null;
    }

    public void setChangesQuery(String query) {
        setQuery(QueryType.CHANGES, query);
    }

    public void setInitializationQuery(String initializationQueryName) {
        setQuery(QueryType.INITIALIZATION, initializationQueryName);
    }

    public String getTaskUrl() {
        Task t = getTask();
        return t != null ? t.getUrl() : null;
    }

    public void setTaskUrl(String taskUrl) {
        Task t = getTask();
        // Setting a URL on a source with no task attaches a new Task.
        if (t == null) {
            t = new Task();
            setTask(t);
        }
        t.setUrl(taskUrl);
    }

    // Drops the whole task, not just its URL, so hasTask becomes false.
    public void clearTaskUrl() {
        setTask(null);
    }

}
