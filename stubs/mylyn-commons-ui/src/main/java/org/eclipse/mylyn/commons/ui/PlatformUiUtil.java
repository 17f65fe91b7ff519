/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.ui.PlatformUiUtil (not served): platform-specific drawing offsets.
 */
package org.eclipse.mylyn.commons.ui;

public class PlatformUiUtil {

	/** Horizontal offset of images drawn in tree items on GTK. */
	public static int getTreeImageOffset() {
		return 20;
	}
}
