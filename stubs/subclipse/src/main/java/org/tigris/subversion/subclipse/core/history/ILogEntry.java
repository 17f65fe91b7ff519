/*
 * Stand-in for Subclipse's ILogEntry (not served): one commit of a repository's log.
 */
package org.tigris.subversion.subclipse.core.history;

import java.util.Date;

import org.eclipse.core.runtime.IAdaptable;
import org.tigris.subversion.svnclientadapter.SVNRevision;

public interface ILogEntry extends IAdaptable {

	SVNRevision.Number getRevision();

	String getAuthor();

	Date getDate();

	String getComment();

	LogEntryChangePath[] getLogEntryChangePaths();
}
