package com.selvovo.commons.tasks.core;

import java.util.List;
import java.util.Set;

/**
 * A dependency graph over elements of type T. The node-query methods throw
 * IllegalArgumentException for elements not in the graph.
 */
public interface IDependencyGraph<T> {

	/**
	 * @return the list of direct dependants to this node.
	 * @throws IllegalArgumentException
	 *             if node is not present in this dependency graph.
	 */
	public abstract List<T> getDirectDependants(T element);

	/**
	 * @return the list of transitive dependants to this node.
	 * @throws IllegalArgumentException
	 *             if node is not present in this dependency graph.
	 */
	public abstract List<T> getAllDependants(T element);

	/**
	 * @return the list of transitive ancestors to this node.
	 * @throws IllegalArgumentException
	 *             if node is not present in this dependency graph.
	 */
	public abstract List<T> getAllAncestors(T element);

	/**
	 * @return the list of roots in this dependency graph.
	 */
	public abstract List<T> getRoots();

	/**
	 * Returns a list of nodes which have dependants but no ancestors.
	 */
	public List<T> getAllParents();

	/**
	 * Tells if a given node depends on another node (directly or transitively) in this graph.
	 */
	boolean dependsOn(T node, T ancestor);

	/**
	 * The List and Set overloads both take the elements the sub graph is built for.
	 */
	public DependencyGraph<T> subGraph(List<T> forElements);

	public DependencyGraph<T> subGraph(Set<T> forElements);

	/**
	 * Returns the elements of this graph.
	 */
	public List<T> getElements();
	
}
