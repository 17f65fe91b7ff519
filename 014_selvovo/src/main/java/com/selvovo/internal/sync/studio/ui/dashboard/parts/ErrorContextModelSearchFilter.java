/*
 * Makes the error table searchable over the full source, target and message text of each row, so a
 * query can match lines of an error message beyond the first one shown in the cell. Duplicate
 * strings collapse in the set without changing the result.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.TableViewer;

public class ErrorContextModelSearchFilter extends SyncContextModelSearchFilter {

	public ErrorContextModelSearchFilter(TableViewer viewer, ErrorContextModelLabelProvider labelProvider) {
		super(viewer, labelProvider);
	}

	@Override
	protected Set<String> stringsToCheck(Object element) {
		String source = labelProvider.getFullColumnText(element,
				ErrorContextModelLabelProvider.SOURCE);
		String target = labelProvider.getFullColumnText(element,
				ErrorContextModelLabelProvider.TARGET);
		String message = labelProvider.getFullColumnText(element,
				ErrorContextModelLabelProvider.MESSAGE);

		Set<String> strings = new HashSet<String>(3);
		strings.add(source);
		strings.add(target);
		strings.add(message);
		return strings;
	}
}
