/*
 * Stand-in for Subclipse's GetLogsCommand (not served): reads the log of an in-memory repository.
 */
package org.tigris.subversion.subclipse.core.commands;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.tigris.subversion.subclipse.core.ISVNRemoteFolder;
import org.tigris.subversion.subclipse.core.SVNException;
import org.tigris.subversion.subclipse.core.SVNRepositoryLocation;
import org.tigris.subversion.subclipse.core.history.ILogEntry;
import org.tigris.subversion.svnclientadapter.SVNRevision;

/**
 * Reads only an in-memory SVNRepositoryLocation, else throws; peg revision, stop-on-copy and
 * merged-revision flags are ignored and non-number revisions mean HEAD, where Subclipse queries
 * the server.
 */
public class GetLogsCommand {

	private final ISVNRemoteFolder remoteResource;

	private final SVNRevision revisionStart;

	private final SVNRevision revisionEnd;

	private final long limit;

	private ILogEntry[] logEntries;

	public GetLogsCommand(ISVNRemoteFolder remoteResource, SVNRevision pegRevision, SVNRevision revisionStart,
			SVNRevision revisionEnd, boolean stopOnCopy, long limit, Object tagManager, boolean includeMergedRevisions) {
		this.remoteResource = remoteResource;
		this.revisionStart = revisionStart;
		this.revisionEnd = revisionEnd;
		this.limit = limit;
	}

	public void run(IProgressMonitor monitor) throws SVNException {
		if (!(remoteResource.getRepository() instanceof SVNRepositoryLocation)) {
			throw new SVNException("Unable to load default SVN Client");
		}
		SVNRepositoryLocation repository = (SVNRepositoryLocation) remoteResource.getRepository();
		List<ILogEntry> entries = repository.getLog(number(revisionStart, repository), number(revisionEnd, repository),
				limit);
		logEntries = entries.toArray(new ILogEntry[entries.size()]);
	}

	private static long number(SVNRevision revision, SVNRepositoryLocation repository) {
		return revision instanceof SVNRevision.Number ? ((SVNRevision.Number) revision).getNumber()
				: repository.getHeadRevision();
	}

	public ILogEntry[] getLogEntries() {
		return logEntries;
	}
}
