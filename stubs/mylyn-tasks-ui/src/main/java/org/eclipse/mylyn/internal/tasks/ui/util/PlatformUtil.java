/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.util.PlatformUtil (not served): file-dialog filter
 * extensions for this platform.
 */
package org.eclipse.mylyn.internal.tasks.ui.util;

public class PlatformUtil {

	/** The filters as given; GTK file dialogs take the same "*.ext" patterns. */
	public static String[] getFilterExtensions(String... extensions) {
		return extensions.clone();
	}
}
