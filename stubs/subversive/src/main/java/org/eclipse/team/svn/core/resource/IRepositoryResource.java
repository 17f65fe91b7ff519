/*
 * Stand-in for Subversive's IRepositoryResource (not served): a resource of a repository.
 */
package org.eclipse.team.svn.core.resource;

public interface IRepositoryResource {

	IRepositoryLocation getRepositoryLocation();
}
