/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.ui.compatibility.CommonColors (not served): the hyperlink colour.
 */
package org.eclipse.mylyn.commons.ui.compatibility;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class CommonColors {

	public static final Color HYPERLINK_WIDGET = Display.getDefault().getSystemColor(SWT.COLOR_LINK_FOREGROUND);
}
