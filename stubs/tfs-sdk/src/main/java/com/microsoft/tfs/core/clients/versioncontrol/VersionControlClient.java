/*
 * Stand-in for the TFS SDK's VersionControlClient (not served): changesets kept in memory, numbered 1, 2, ... as
 * they are checked in.
 */
package com.microsoft.tfs.core.clients.versioncontrol;

import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Change;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Changeset;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.CheckinNote;
import com.microsoft.tfs.core.clients.versioncontrol.soapextensions.Item;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VersionControlClient {

	private final List<Changeset> changesets = new ArrayList<Changeset>();

	/** Checks in the given server paths as one changeset and returns its id. */
	public synchronized int checkIn(String committer, String comment, String... serverPaths) {
		Change[] changes = new Change[serverPaths.length];
		for (int i = 0; i < changes.length; i++) {
			changes[i] = new Change(new Item(serverPaths[i], changesets.size() + 1));
		}
		changesets.add(new Changeset(changesets.size() + 1, committer, comment, Calendar.getInstance(),
				new CheckinNote(), changes));
		return changesets.size();
	}

	/** 0 while nothing is checked in. */
	public synchronized int getLatestChangesetID() {
		return changesets.size();
	}

	/** Null for an id that was never checked in. */
	public synchronized Changeset getChangeset(int changesetId) {
		if (changesetId < 1 || changesetId > changesets.size()) {
			return null;
		}
		return changesets.get(changesetId - 1);
	}
}
