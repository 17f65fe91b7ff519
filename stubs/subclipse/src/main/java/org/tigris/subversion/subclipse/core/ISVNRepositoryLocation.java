/*
 * Stand-in for Subclipse's ISVNRepositoryLocation (not served): a known repository.
 */
package org.tigris.subversion.subclipse.core;

import org.tigris.subversion.svnclientadapter.SVNUrl;

public interface ISVNRepositoryLocation {

	SVNUrl getUrl();

	SVNUrl getRepositoryRoot();

	String getLabel();

	ISVNRemoteFolder getRootFolder();
}
