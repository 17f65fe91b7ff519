/*
 * Composite change that applies and describes its child changes in insertion order, and can hold
 * other change sets to any depth.
 */
package com.selvovo.internal.sync.core.delta;

import com.selvovo.internal.sync.core.SyncException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;

public class ChangeSet extends Change {
	private final List<Change> changes = new ArrayList<Change>();

	public void addChange(Change change) {
		changes.add(change);
	}

	/**
	 * @return the changes. N.B. Do not attempt to modify the contents of the
	 *         list through this method.
	 */
	public List<Change> getChanges() {
		return changes;
	}

	public int getSize() {
		// Counts leaf changes recursively: a set holding one comment change and a nested set of
		// two attribute changes gives 3; a nested empty set adds 0, while a NullChange adds 1.
		int count = 0;
		for (Change c : changes) {
			if (c instanceof ChangeSet) {
				count += ((ChangeSet) c).getSize();
			} else {
				count++;
			}
		}
		return count;
	}

	@Override
	public void apply() throws SyncException {
		for (Change change : changes) {
			change.apply();
		}
	}

	public boolean hasChanges() {
		// Uses the recursive count, so a set that holds only empty sets reports no changes.
		if (getSize() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void describe(DocumentBuilder builder) {
		for (Change change : changes) {
			change.describe(builder);
		}
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("ChangeSet [changes=");
		for (Change change : changes) {
			s.append("\n\t\t" + change);
		}
		s.append("]");
		return s.toString();
	}
}
