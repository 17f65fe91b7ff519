/*
 * Viewer filter that hides subtask and parent-task provider nodes with no elements, so empty
 * groups do not appear; every other element passes.
 */
package com.selvovo.internal.client.associations.providers.content;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class EmptyRelationFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof SubtaskProvider) {
			// The provider is asked for its elements with a null input, and the node is kept only
			// when at least one element comes back.
			if (((SubtaskProvider) element).getElements(null).length > 0) {
				return true;
			} else {
				return false;
			}
		} else if (element instanceof ParentTaskProvider) {
			if (((ParentTaskProvider) element).getElements(null).length > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
}
