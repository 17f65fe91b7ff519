/*
 * Stand-in for Subversive's GetLogMessagesOperation (not served): reads the log of an in-memory repository.
 * The execution state is 0 when it completed, 1 when it failed.
 */
package org.eclipse.team.svn.core.operation.remote;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.svn.core.connector.SVNLogEntry;
import org.eclipse.team.svn.core.connector.SVNRevision;
import org.eclipse.team.svn.core.resource.IRepositoryResource;
import org.eclipse.team.svn.core.svnstorage.SVNRepositoryLocation;

/**
 * Reads only an in-memory SVNRepositoryLocation, otherwise just setting state 1 and leaving
 * messages unset; stop-on-copy and include-merged are ignored, unlike Subversive's operation,
 * which queries the server.
 */
public class GetLogMessagesOperation {

	private final IRepositoryResource resource;

	private long limit;

	private SVNRevision startRevision = SVNRevision.HEAD;

	private SVNRevision endRevision = SVNRevision.fromNumber(0);

	private int executionState = 1;

	private SVNLogEntry[] messages;

	public GetLogMessagesOperation(IRepositoryResource resource, boolean stopOnCopy) {
		this.resource = resource;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public void setStartRevision(SVNRevision startRevision) {
		this.startRevision = startRevision;
	}

	public void setEndRevision(SVNRevision endRevision) {
		this.endRevision = endRevision;
	}

	public void setIncludeMerged(boolean includeMerged) {
		// no merges in the in-memory repositories
	}

	public void run(IProgressMonitor monitor) {
		if (resource.getRepositoryLocation() instanceof SVNRepositoryLocation) {
			List<SVNLogEntry> entries = ((SVNRepositoryLocation) resource.getRepositoryLocation())
					.getLog(startRevision.getNumber(), endRevision.getNumber(), limit);
			messages = entries.toArray(new SVNLogEntry[entries.size()]);
			executionState = 0;
		} else {
			executionState = 1;
		}
	}

	public int getExecutionState() {
		return executionState;
	}

	public SVNLogEntry[] getMessages() {
		return messages;
	}
}
