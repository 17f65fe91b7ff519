/*
 * Stand-in for Subclipse's LogEntry (not served): a commit kept in memory.
 */
package org.tigris.subversion.subclipse.core.history;

import java.util.Date;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.tigris.subversion.svnclientadapter.SVNRevision;

public class LogEntry implements ILogEntry {

	private final SVNRevision.Number revision;

	private final String author;

	private final Date date;

	private final String comment;

	private final LogEntryChangePath[] changePaths;

	public LogEntry(SVNRevision.Number revision, String author, Date date, String comment,
			LogEntryChangePath[] changePaths) {
		this.revision = revision;
		this.author = author;
		this.date = date;
		this.comment = comment;
		this.changePaths = changePaths;
	}

	@Override
	public SVNRevision.Number getRevision() {
		return revision;
	}

	@Override
	public String getAuthor() {
		return author;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public LogEntryChangePath[] getLogEntryChangePaths() {
		return changePaths;
	}

	/** Adapters (such as Mylyn's linked task info) come from the platform's adapter manager. */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.cast(AdapterManager.getDefault().loadAdapter(this, adapter.getName()));
	}
}
