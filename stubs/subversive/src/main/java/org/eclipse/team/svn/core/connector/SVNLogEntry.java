/*
 * Stand-in for Subversive's SVNLogEntry (not served): one commit of a repository's log.
 */
package org.eclipse.team.svn.core.connector;

public class SVNLogEntry {

	public final long revision;

	public final long date;

	public final String author;

	public final String message;

	public final SVNLogPath[] changedPaths;

	public SVNLogEntry(long revision, long date, String author, String message, SVNLogPath[] changedPaths) {
		this.revision = revision;
		this.date = date;
		this.author = author;
		this.message = message;
		this.changedPaths = changedPaths;
	}
}
