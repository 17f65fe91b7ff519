/*
 * Orders sibling tree items with a three-step key: the element class's position in order, then
 * ServerUiObject ordinal, then, for same-class nodes, their index in the parent's child list, with
 * ViewerComparator's default label ordering as the final tie-break.
 */
package com.selvovo.internal.sync.studio.ui.views.configuration;

import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Sorts tree items by class order, ordinal and position among their siblings
 */
public class SyncViewerComparator extends ViewerComparator {

	/**
	 * Lists classes in display order; a class's index in this list is its sort rank.
	 */
	private final List<Class<?>> order = new ArrayList<Class<?>>();

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int order1 = sortOrder(e1.getClass());
		int order2 = sortOrder(e2.getClass());
		if (order1 == order2) {
			int compareOrdinals = compareOrdinals(e1, e2);
			if (compareOrdinals == 0) {
				if (e1 instanceof ServerUiObject && e2 instanceof ServerUiObject && e1.getClass().equals(e2.getClass())) {
					// The parent's child order decides between same-class nodes with equal
					// ordinals, so the tree keeps the model's order.
					List<? extends ServerUiObject> siblings = ((ServerUiObject) e1).getParent().getChildren();
					if (siblings.indexOf(e1) < siblings.indexOf(e2)) {
						return -1;
					} else if (siblings.indexOf(e1) > siblings.indexOf(e2)) {
						return 1;
					}
				}
				return super.compare(viewer, e1, e2);
			}
			return compareOrdinals;
		}
		// Ranks differ here, so the lower index sorts first; for example, with order [A, B], an A
		// node sorts before a B node.
		return (order1 > order2) ? 1 : -1;
	}

	/**
	 * Elements that are not both ServerUiObject count as equal and fall through to the next key.
	 * Otherwise, for example, ordinals 2 and 5 compare as negative, so the node with ordinal 2
	 * sorts first.
	 */
	private int compareOrdinals(Object e1, Object e2) {
		if (e1 instanceof ServerUiObject && e2 instanceof ServerUiObject) {
			Integer ordinal1 = ((ServerUiObject) e1).getOrdinal();
			Integer ordinal2 = ((ServerUiObject) e2).getOrdinal();
			return ordinal1.compareTo(ordinal2);
		}
		return 0;
	}

	/**
	 * Finds the class's index by exact class equality, so a subclass does not share its
	 * superclass's rank; a class not in the list gets Integer.MAX_VALUE and sorts after every
	 * listed class.
	 */
	private int sortOrder(Class<?> klass) {
		int count = 0;
		for (Class<?> k : order) {
			if (k.equals(klass)) {
				return count;
			}
			count = count + 1;
		}
		return Integer.MAX_VALUE;
	}
}
