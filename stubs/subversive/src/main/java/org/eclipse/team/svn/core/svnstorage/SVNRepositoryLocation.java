/*
 * Stand-in for Subversive's repository location (not served): a repository kept in memory, whose commits get
 * revisions 1, 2, ... in order.
 */
package org.eclipse.team.svn.core.svnstorage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.team.svn.core.connector.SVNLogEntry;
import org.eclipse.team.svn.core.connector.SVNLogPath;
import org.eclipse.team.svn.core.resource.IRepositoryLocation;
import org.eclipse.team.svn.core.resource.IRepositoryRoot;

public class SVNRepositoryLocation implements IRepositoryLocation, IRepositoryRoot {

	private final String url;

	private final String root;

	private final String label;

	private final List<SVNLogEntry> log = new ArrayList<SVNLogEntry>();

	public SVNRepositoryLocation(String url, String root, String label) {
		this.url = url;
		this.root = root;
		this.label = label;
	}

	/** Commits the changes (path and action letter pairs) and returns the new revision. */
	public synchronized long commit(String author, String message, String... pathsAndActions) {
		SVNLogPath[] paths = new SVNLogPath[pathsAndActions.length / 2];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = new SVNLogPath(pathsAndActions[2 * i], pathsAndActions[2 * i + 1].charAt(0));
		}
		long revision = log.size() + 1;
		log.add(new SVNLogEntry(revision, System.currentTimeMillis(), author, message, paths));
		return revision;
	}

	/** The entries from revision {@code start} (-1: HEAD) down to {@code end}, newest first, at most {@code limit}. */
	public synchronized List<SVNLogEntry> getLog(long start, long end, long limit) {
		List<SVNLogEntry> entries = new ArrayList<SVNLogEntry>();
		long first = start < 0 ? log.size() : Math.min(start, log.size());
		for (long r = first; r >= Math.max(end, 1) && (limit <= 0 || entries.size() < limit); r--) {
			entries.add(log.get((int) r - 1));
		}
		return entries;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getRepositoryRoot() {
		return root;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public IRepositoryRoot getRoot() {
		return this;
	}

	@Override
	public IRepositoryLocation getRepositoryLocation() {
		return this;
	}
}
