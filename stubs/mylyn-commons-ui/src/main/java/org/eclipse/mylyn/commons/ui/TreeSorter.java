/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.ui.TreeSorter (not served): a tree sorter that sorts by the tree's
 * sort column and direction, through compare(viewer, e1, e2, columnIndex).
 */
package org.eclipse.mylyn.commons.ui;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

@SuppressWarnings("deprecation")
public class TreeSorter extends ViewerSorter {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (viewer instanceof TreeViewer) {
			Tree tree = ((TreeViewer) viewer).getTree();
			TreeColumn column = tree.getSortColumn();
			if (column == null) {
				return compareDefault((TreeViewer) viewer, e1, e2);
			}
			int result = compare((TreeViewer) viewer, e1, e2, tree.indexOf(column));
			return tree.getSortDirection() == SWT.DOWN ? -result : result;
		}
		return super.compare(viewer, e1, e2);
	}

	/** The order with no sort column: by the labels. */
	protected int compareDefault(TreeViewer viewer, Object e1, Object e2) {
		return super.compare(viewer, e1, e2);
	}

	/** Compares by the labels; subclasses compare by the column. */
	public int compare(TreeViewer viewer, Object e1, Object e2, int columnIndex) {
		return super.compare(viewer, e1, e2);
	}
}
