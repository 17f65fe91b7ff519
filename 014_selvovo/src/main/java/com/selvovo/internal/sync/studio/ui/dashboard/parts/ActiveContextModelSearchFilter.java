/*
 * Feeds the search filter with the full state and task text of each row, so a query matches
 * against both columns.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.TableViewer;

public class ActiveContextModelSearchFilter extends SyncContextModelSearchFilter {

	public ActiveContextModelSearchFilter(TableViewer viewer, ActiveContextModelLabelProvider labelProvider) {
		super(viewer, labelProvider);
	}

	@Override
	protected Set<String> stringsToCheck(Object element) {
		String state = labelProvider.getFullColumnText(element,
				ActiveContextModelLabelProvider.STATE);
		String task = labelProvider.getFullColumnText(element,
				ActiveContextModelLabelProvider.TASK);

		// Equal state and task strings collapse into one set entry, which does not change whether
		// a row matches.
		Set<String> strings = new HashSet<String>(2);
		strings.add(state);
		strings.add(task);
		return strings;
	}
}
