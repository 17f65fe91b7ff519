/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.ui.compatibility.CommonFonts (not served): the bold dialog font.
 */
package org.eclipse.mylyn.commons.ui.compatibility;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;

public class CommonFonts {

	public static final Font BOLD = JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT);
}
