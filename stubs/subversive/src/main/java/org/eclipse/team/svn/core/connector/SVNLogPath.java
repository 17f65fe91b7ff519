/*
 * Stand-in for Subversive's SVNLogPath (not served): a path changed by a commit and its action (A, M, D, R).
 */
package org.eclipse.team.svn.core.connector;

public class SVNLogPath {

	public final String path;

	public final char action;

	public SVNLogPath(String path, char action) {
		this.path = path;
		this.action = action;
	}
}
