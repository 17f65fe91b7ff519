/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.forms.CommonFormUtil (not served): expands or collapses
 * a form section and lays out its parents again.
 */
package org.eclipse.mylyn.commons.workbench.forms;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

public class CommonFormUtil {

	public static void setExpanded(ExpandableComposite composite, boolean expanded) {
		composite.setExpanded(expanded);
		for (Composite parent = composite.getParent(); parent != null; parent = parent.getParent()) {
			parent.layout(true, true);
			if (parent.getParent() == null || parent instanceof org.eclipse.swt.custom.ScrolledComposite) {
				break;
			}
		}
	}
}
