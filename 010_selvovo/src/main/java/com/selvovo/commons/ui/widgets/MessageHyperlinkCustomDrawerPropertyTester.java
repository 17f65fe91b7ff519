/*
 * Abstract check that decides whether the hyperlink drawer paints and handles mouse input; the
 * shared empty-tree instance allows this only on a live Tree with no items.
 */
package com.selvovo.commons.ui.widgets;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;

public abstract class MessageHyperlinkCustomDrawerPropertyTester {

	public abstract boolean shouldShowLinks(Control viewer);

	public static final MessageHyperlinkCustomDrawerPropertyTester EMPTY_TREE_TESTER = new MessageHyperlinkCustomDrawerPropertyTester() {
		@Override
		public boolean shouldShowLinks(Control viewer) {
			if (viewer != null && !viewer.isDisposed() && viewer instanceof Tree && ((Tree) viewer).getItemCount() == 0) {
				return true;
			}
			return false;
		}

	};
}
