package com.selvovo.commons.tasks.core;

import java.util.List;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Adds applying the graph to TaskData. Both subGraph overloads narrow the DependencyGraph return
 * type of IDependencyGraph, so AttributeDependencies must remain a DependencyGraph.
 */
public interface IAttributeDependencies<T> extends IDependencyGraph<T> {

	/**
	 * Updates the meta data in the taskData such that only 'leaf nodes' are read/write, that is, all leaf nodes are
	 * read/write input fields, and all other fields that have not been set are made read-only (and otherwise, left
	 * untouched).
	 * <p>
	 * Where leaf nodes are those nodes that have no dependencies and match the predicate passed in the constructor.
	 * <p>
	 * This method is intended to be called by the connector before a task is displayed in a user interface.
	 * 
	 * @param taskData
	 */
	public abstract void applyTo(TaskData taskData);

	/**
	 * Returns an object representing the sub graph consisting of the elements and their descendants.
	 */
	public abstract AttributeDependencies<T> subGraph(List<T> elements);

	/**
	 * Returns an object representing the sub graph consisting of the elements and their descendants.
	 */
	public abstract AttributeDependencies<T> subGraph(Set<T> elements);

}
