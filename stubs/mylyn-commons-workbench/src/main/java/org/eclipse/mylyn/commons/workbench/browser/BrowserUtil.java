/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.browser.BrowserUtil (not served): opens a URL in the
 * workbench's internal or external web browser.
 */
package org.eclipse.mylyn.commons.workbench.browser;

import java.net.URL;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class BrowserUtil {

	public static void openUrl(String location) {
		openUrl(location, IWorkbenchBrowserSupport.AS_EDITOR | IWorkbenchBrowserSupport.LOCATION_BAR
				| IWorkbenchBrowserSupport.NAVIGATION_BAR);
	}

	/** Opens the URL with the given IWorkbenchBrowserSupport style flags. */
	public static void openUrl(String location, int customFlags) {
		try {
			IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
			IWebBrowser browser;
			if ((customFlags & IWorkbenchBrowserSupport.AS_EXTERNAL) != 0) {
				browser = support.getExternalBrowser();
			} else {
				browser = support.createBrowser(customFlags, "org.eclipse.mylyn.commons.workbench.browser", null, null); //$NON-NLS-1$
			}
			browser.openURL(new URL(location));
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot open " + location, e); //$NON-NLS-1$
		}
	}
}
