/*
 * Stand-in for Subclipse's ISVNRemoteFolder (not served): a folder of a repository.
 */
package org.tigris.subversion.subclipse.core;

public interface ISVNRemoteFolder {

	ISVNRepositoryLocation getRepository();
}
