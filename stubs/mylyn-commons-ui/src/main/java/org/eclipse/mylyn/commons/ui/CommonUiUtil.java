/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.ui.CommonUiUtil (not served): enabling a widget tree and setting
 * a menu on a widget tree.
 */
package org.eclipse.mylyn.commons.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class CommonUiUtil {

	/** Enables or disables the control and, for a composite, every control in it. */
	public static void setEnabled(Composite composite, boolean enabled) {
		if (composite == null || composite.isDisposed()) {
			return;
		}
		for (Control control : composite.getChildren()) {
			if (control instanceof Composite) {
				setEnabled((Composite) control, enabled);
			}
			control.setEnabled(enabled);
		}
		composite.setEnabled(enabled);
	}

	/** Sets the menu (null clears it) on the composite and every control in it. */
	public static void setMenu(Composite composite, Menu menu) {
		if (composite == null || composite.isDisposed()) {
			return;
		}
		composite.setMenu(menu);
		for (Control control : composite.getChildren()) {
			if (control instanceof Composite) {
				setMenu((Composite) control, menu);
			} else {
				control.setMenu(menu);
			}
		}
	}
}
