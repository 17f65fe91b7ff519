/*
 * Stand-in for Subversive's IRepositoryRoot (not served): the root folder of a repository.
 */
package org.eclipse.team.svn.core.resource;

public interface IRepositoryRoot extends IRepositoryResource {
}
