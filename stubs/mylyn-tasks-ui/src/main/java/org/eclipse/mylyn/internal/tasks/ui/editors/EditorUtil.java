/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.EditorUtil (not served): layout helpers for task
 * editor sections and text controls, their font, and the mouse wheel over combos scrolling the editor.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

public class EditorUtil {

	/** Widest a text control gets before it wraps. */
	public static final int MAXIMUM_WIDTH = 500;

	/**
	 * The font of the editor's text controls: JFace's default font; null (a control's default font) when this class
	 * is first used off the UI thread.
	 */
	public static final Font TEXT_FONT = Display.getCurrent() != null ? JFaceResources.getDefaultFont() : null;

	/**
	 * The mouse wheel over the combo, while its list is closed, scrolls the editor around it instead of changing the
	 * combo's value.
	 */
	public static void addScrollListener(final CCombo combo) {
		combo.addListener(SWT.MouseVerticalWheel, event -> {
			if (combo.getListVisible()) {
				return;
			}
			event.doit = false;
			for (Composite parent = combo.getParent(); parent != null; parent = parent.getParent()) {
				if (parent instanceof ScrolledComposite) {
					ScrolledComposite scrolled = (ScrolledComposite) parent;
					scrolled.setOrigin(scrolled.getOrigin().x,
							scrolled.getOrigin().y - event.count * combo.getItemHeight());
					return;
				}
			}
		});
	}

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
