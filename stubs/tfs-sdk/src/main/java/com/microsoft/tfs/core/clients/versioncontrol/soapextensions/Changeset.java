/*
 * Stand-in for the TFS SDK's Changeset (not served).
 */
package com.microsoft.tfs.core.clients.versioncontrol.soapextensions;

import java.util.Calendar;

public class Changeset {

	private final int changesetId;

	private final String committer;

	private final String comment;

	private final Calendar date;

	private final CheckinNote checkinNote;

	private final Change[] changes;

	public Changeset(int changesetId, String committer, String comment, Calendar date, CheckinNote checkinNote,
			Change[] changes) {
		this.changesetId = changesetId;
		this.committer = committer;
		this.comment = comment;
		this.date = date;
		this.checkinNote = checkinNote;
		this.changes = changes;
	}

	public int getChangesetID() {
		return changesetId;
	}

	public String getCommitter() {
		return committer;
	}

	public String getComment() {
		return comment;
	}

	public Calendar getDate() {
		return date;
	}

	public CheckinNote getCheckinNote() {
		return checkinNote;
	}

	public Change[] getChanges() {
		return changes;
	}
}
