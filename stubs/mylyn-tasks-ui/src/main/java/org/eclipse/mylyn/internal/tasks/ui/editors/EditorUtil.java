/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.EditorUtil (not served): layout helpers for task
 * editor sections and text controls.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

public class EditorUtil {

	/** Widest a text control gets before it wraps. */
	public static final int MAXIMUM_WIDTH = 500;

	public static GridLayout createSectionClientLayout() {
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 2;
		layout.marginBottom = 8;
		return layout;
	}

	public static void setTitleBarForeground(ExpandableComposite composite, Color color) {
		composite.setTitleBarForeground(color);
	}

	/** Centres the row layout's items vertically. */
	public static void center(RowLayout rowLayout) {
		rowLayout.center = true;
	}

	/** Layout data for a text control of the page: fills the width, wraps at the maximum width. */
	public static GridData getTextControlLayoutData(AbstractTaskEditorPage page, Control control,
			boolean expandVertically) {
		GridData gd = new GridData(SWT.FILL, expandVertically ? SWT.FILL : SWT.TOP, true, expandVertically);
		gd.widthHint = MAXIMUM_WIDTH;
		gd.minimumHeight = expandVertically ? 60 : SWT.DEFAULT;
		return gd;
	}
}
