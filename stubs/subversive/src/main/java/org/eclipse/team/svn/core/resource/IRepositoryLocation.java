/*
 * Stand-in for Subversive's IRepositoryLocation (not served): a known repository.
 */
package org.eclipse.team.svn.core.resource;

public interface IRepositoryLocation {

	String getUrl();

	String getRepositoryRoot();

	String getLabel();

	IRepositoryRoot getRoot();
}
