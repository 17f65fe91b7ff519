/*
 * Stand-in for Subclipse's repository location (not served): a repository kept in memory, whose commits get
 * revisions 1, 2, ... in order.
 */
package org.tigris.subversion.subclipse.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.tigris.subversion.subclipse.core.history.ILogEntry;
import org.tigris.subversion.subclipse.core.history.LogEntry;
import org.tigris.subversion.subclipse.core.history.LogEntryChangePath;
import org.tigris.subversion.svnclientadapter.SVNRevision;
import org.tigris.subversion.svnclientadapter.SVNUrl;

public class SVNRepositoryLocation implements ISVNRepositoryLocation, ISVNRemoteFolder {

	private final SVNUrl url;

	private final SVNUrl root;

	private final String label;

	private final List<ILogEntry> log = new ArrayList<ILogEntry>();

	public SVNRepositoryLocation(String url, String root, String label) {
		this.url = new SVNUrl(url);
		this.root = new SVNUrl(root);
		this.label = label;
	}

	/** Commits the changes ("path - action" pairs as path and action letter) and returns the new revision. */
	public synchronized long commit(String author, String comment, String... pathsAndActions) {
		LogEntryChangePath[] paths = new LogEntryChangePath[pathsAndActions.length / 2];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = new LogEntryChangePath(pathsAndActions[2 * i], pathsAndActions[2 * i + 1].charAt(0));
		}
		long revision = log.size() + 1;
		log.add(new LogEntry(new SVNRevision.Number(revision), author, new Date(), comment, paths));
		return revision;
	}

	/** The entries from revision {@code start} down to {@code end}, newest first, at most {@code limit}. */
	public synchronized List<ILogEntry> getLog(long start, long end, long limit) {
		List<ILogEntry> entries = new ArrayList<ILogEntry>();
		for (long r = Math.min(start, log.size()); r >= Math.max(end, 1) && (limit <= 0 || entries.size() < limit); r--) {
			entries.add(log.get((int) r - 1));
		}
		return Collections.unmodifiableList(entries);
	}

	public synchronized long getHeadRevision() {
		return log.size();
	}

	@Override
	public SVNUrl getUrl() {
		return url;
	}

	@Override
	public SVNUrl getRepositoryRoot() {
		return root;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public ISVNRemoteFolder getRootFolder() {
		return this;
	}

	@Override
	public ISVNRepositoryLocation getRepository() {
		return this;
	}
}
