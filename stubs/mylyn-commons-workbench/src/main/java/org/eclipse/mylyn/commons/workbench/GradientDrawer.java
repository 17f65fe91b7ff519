/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.GradientDrawer (not served): paints a gradient behind
 * the tree items the subclass chooses (containers), in the theme's colours.
 */
package org.eclipse.mylyn.commons.workbench;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.themes.IThemeManager;

public class GradientDrawer {

	private final IThemeManager themeManager;

	public GradientDrawer(IThemeManager themeManager, TreeViewer treeViewer) {
		this.themeManager = themeManager;
		final Tree tree = treeViewer.getTree();
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				if (shouldApplyGradient(event)) {
					drawGradient(tree, event);
				}
			}
		};
		tree.addListener(SWT.EraseItem, listener);
		tree.addDisposeListener(e -> tree.removeListener(SWT.EraseItem, listener));
	}

	public IThemeManager getThemeManager() {
		return themeManager;
	}

	/** Whether the item of the event gets the gradient; none by default. */
	protected boolean shouldApplyGradient(Event event) {
		return false;
	}

	private void drawGradient(Tree tree, Event event) {
		if ((event.detail & SWT.SELECTED) != 0) {
			return;
		}
		GC gc = event.gc;
		Rectangle area = tree.getClientArea();
		Color oldForeground = gc.getForeground();
		Color oldBackground = gc.getBackground();
		// Fixed system colours are used here and the theme manager is never read, unlike Mylyn's
		// GradientDrawer, which takes the gradient colours from the current theme's colour
		// registry.
		gc.setForeground(tree.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		gc.setBackground(tree.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		gc.fillGradientRectangle(0, event.y, area.width, event.height, true);
		gc.setForeground(oldForeground);
		gc.setBackground(oldBackground);
		event.detail &= ~SWT.BACKGROUND;
	}
}
