/*
 * Opens URLs in the workbench's external browser, its internal browser or Mylyn's task opener. The
 * redirect variants first resolve a property through TasktopUrlUtil.getRedirectUrl and then hand
 * the result to the matching direct method. The external and internal openers parse the string as
 * a java.net.URL first. A parse failure shows an information dialog. Failures while opening the
 * browser are only logged through StatusHandler under this plug-in's id.
 */
package com.selvovo.commons.tasks.ui.util;

import com.selvovo.commons.tasks.core.util.TasktopUrlUtil;
import com.selvovo.internal.commons.tasks.ui.TasktopCommonsTasksUiConstantsInternal;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public class TasktopUrlUiUtil {

	/**
	 * Passes whatever getRedirectUrl returns to openUrl, so that result goes through Mylyn's task
	 * opener rather than a plain browser.
	 */
	public static void openRedirectUrl(String property) {
		String url = TasktopUrlUtil.getRedirectUrl(property);
		openUrl(url);
	}

	public static void openRedirectUrlInExternal(String property) {
		String url = TasktopUrlUtil.getRedirectUrl(property);
		openUrlInExternal(url);
	}

	public static void openUrlInExternal(String url) {
		URL finalUrl;
		try {
			finalUrl = new URL(url);
			try {
				IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
				support.getExternalBrowser().openURL(finalUrl);
			} catch (Exception e) {
				// log an error
				StatusHandler.log(new Status(IStatus.ERROR, TasktopCommonsTasksUiConstantsInternal.PLUGIN_ID,
						"Unable to open external browser", e));
			}
		} catch (MalformedURLException e) {
			// A blank string such as "   " gets the "no URL" message; anything else gets the
			// "could not open" message with the text bound in. A null url also fails parsing and
			// takes the else branch.
			if (url != null && url.trim().equals("")) { //$NON-NLS-1$
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.TasktopUrlUiUtil_Open_Location, Messages.TasktopUrlUiUtil_No_URL_to_open + url);
			} else {
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.TasktopUrlUiUtil_Open_Location, NLS.bind(Messages.TasktopUrlUiUtil_Could_not_open_URL_X, url));
			}
		}
	}

	public static void openRedirectUrlInInternal(String property) {
		String url = TasktopUrlUtil.getRedirectUrl(property);
		openUrlInInternal(url);
	}

	public static void openUrlInInternal(String url) {
		URL finalUrl;
		try {
			finalUrl = new URL(url);
			try {
				// Starts empty and gets OR-ed flags: an editor with location and navigation bars
				// when the internal browser exists, otherwise an external browser with the same
				// bars.
				int style = 0;
				IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
				if (support.isInternalWebBrowserAvailable()) {
					style |= IWorkbenchBrowserSupport.LOCATION_BAR | IWorkbenchBrowserSupport.NAVIGATION_BAR
							| IWorkbenchBrowserSupport.AS_EDITOR;
				} else {
					style |= IWorkbenchBrowserSupport.AS_EXTERNAL | IWorkbenchBrowserSupport.LOCATION_BAR
							| IWorkbenchBrowserSupport.NAVIGATION_BAR;
				}

				// The current time in milliseconds makes the browser id, so calls made in
				// different milliseconds ask for different browser ids.
				String generatedId = "com.selvovo.client.ui.-" + Calendar.getInstance().getTimeInMillis(); //$NON-NLS-1$
				// This inner try logs browser creation or navigation failures separately from the
				// outer one, which covers failures in getting the workbench's browser support.
				try {
					IWebBrowser browser = support.createBrowser(style, generatedId, null, null);
					browser.openURL(finalUrl);
				} catch (Exception e) {
					// log an error
					StatusHandler.log(new Status(IStatus.ERROR, TasktopCommonsTasksUiConstantsInternal.PLUGIN_ID,
							"Unable to open web browser", e));
				}
			} catch (Exception e) {
				// log an error
				StatusHandler.log(new Status(IStatus.ERROR, TasktopCommonsTasksUiConstantsInternal.PLUGIN_ID,
						"Unable to open external browser", e));
			}
		} catch (MalformedURLException e) {
			if (url != null && url.trim().equals("")) { //$NON-NLS-1$
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.TasktopUrlUiUtil_Open_Location, Messages.TasktopUrlUiUtil_No_URL_to_open + url);
			} else {
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.TasktopUrlUiUtil_Open_Location, NLS.bind(Messages.TasktopUrlUiUtil_Could_not_open_URL_X, url));
			}
		}
	}

	/**
	 * Opens the given url through Mylyn's {@link TasksUiUtil#openTask(String)}. Use openUrlInExternal to
	 * definitively open an external browser.
	 */
	public static void openUrl(String url) {
		// Mylyn decides how the string is opened; no URL parsing or error dialog happens here.
		TasksUiUtil.openTask(url);
	}
}
