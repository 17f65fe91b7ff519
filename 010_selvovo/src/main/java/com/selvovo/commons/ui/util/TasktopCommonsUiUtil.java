package com.selvovo.commons.ui.util;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.ui.AbstractTasktopCommonsSupportHandler;
import com.selvovo.internal.commons.ui.CommonsSupportHandlerExtensionReader;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

public class TasktopCommonsUiUtil {

	/**
	 * Puts focus on the given Shell.
	 */
	public static void activateWindowShell(IWorkbenchWindow activeWindow) {
		if (activeWindow != null) {
			Shell windowShell = activeWindow.getShell();
			if (windowShell != null) {
				// Each step runs only when needed, and focus is forced last, once the shell is
				// open, restored and visible. A null window or shell does nothing.
				windowShell.open();
				if (windowShell.getMinimized()) {
					windowShell.setMinimized(false);
				}
				if (!windowShell.getVisible()) {
					windowShell.setVisible(true);
				}
				windowShell.forceActive();
				windowShell.forceFocus();
			}
		}
	}

	/** Can be changed to stop the workbench window from being restored when a part is activated */
	private static boolean partActivityRestoresWindow = true;

	/** 
	 * Check to see if special behavior should be used when a part is activated;
	 * namely, the workbench window should be restored automatically.
	 */
	public static boolean isPartActivityRestoresWindow() {
		return partActivityRestoresWindow;
	}

	/** 
	 * This allows clients to change the behavior of a part being activated e.g. editor.
	 */
	public static void setPartActivityRestoresWindow(boolean partActivityRestoresWindow) {
		TasktopCommonsUiUtil.partActivityRestoresWindow = partActivityRestoresWindow;
	}

	/**
	 * Handles a support request with the given message
	 * <p>
	 * preferredHandlerId optional identifier of desired support handler
	 * <p>
	 * forceExternalBrowser an override that forces the browser window to a separate window
	 * 
	 */
	public static void handleSupportRequest(String description, String preferredHandlerId,
			boolean forceExternalBrowser) {
		// The lookup uses the current product id first. Only OEM builds fall back to the RCP
		// Companion id when nothing matched.
		AbstractTasktopCommonsSupportHandler handler = CommonsSupportHandlerExtensionReader.getSupportHandler(
				preferredHandlerId, TasktopCommonsUtil.getProductId());
		if (handler == null && TasktopCommonsUtil.isOEM()) {
			//fall back and attempt to honor original RCP Companion handlers
			handler = CommonsSupportHandlerExtensionReader.getSupportHandler(preferredHandlerId,
					TasktopCommonsUtil.Product.RCP_COMPANION.getId());
		}
		if (handler != null) {
			handler.handleRequest(description, forceExternalBrowser);
		} else {
			// The new Exception puts the caller's stack trace into the log entry.
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.ui",
					"No support handler found.", new Exception()));
		}
	}

	/**
	 * Determines if a supplied support handler will require a window to properly do its work
	 * @param preferredHandlerId identifier of desired support handler
	 * @param forceExternalBrowser an override that forces the browser window to a separate window
	 * @return true if handler will require a window; false otherwise
	 */
	public static boolean doesSupportHandlerRequireWindow(String preferredHandlerId, boolean forceExternalBrowser) {
		AbstractTasktopCommonsSupportHandler handler = CommonsSupportHandlerExtensionReader.getSupportHandler(
				preferredHandlerId, TasktopCommonsUtil.getProductId());
		if (handler == null && TasktopCommonsUtil.isOEM()) {
			//fall back and attempt to honor original RCP Companion handlers
			handler = CommonsSupportHandlerExtensionReader.getSupportHandler(preferredHandlerId,
					TasktopCommonsUtil.Product.RCP_COMPANION.getId());
		}
		// With a handler, this is false only when the handler itself needs no window and an
		// external browser is forced. With no handler it is always false.
		if (handler != null) {
			if (handler.requiresWindow()) {
				return true;
			}

			if (forceExternalBrowser) {
				return false;
			}

			return true;

		}
		return false;
	}

	public static void saveStore(IPreferenceStore prefStore) {
		// Saves only when the store is dirty and can persist. A save failure is logged, not
		// thrown.
		if (prefStore.needsSaving()) {
			// save preferences
			if (prefStore instanceof IPersistentPreferenceStore) {
				try {
					((IPersistentPreferenceStore) prefStore).save();
				} catch (Exception e) { // IOException
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.ui",
							"Problem saving preferences. Please verify Tasktop preferences in Help -> Preferences", e));
				}
			}
		}
	}

	public static void setBackground(Composite composite, final Color background) {
		composite.setBackground(background);

		// Prevent background from 'resetting'
		if (background == null) {
			composite.setBackgroundMode(SWT.INHERIT_FORCE);
		}

		// Every descendant is set directly. When background is null, nested composites also get
		// INHERIT_FORCE through the recursion.
		for (Control child : composite.getChildren()) {
			child.setBackground(background);
			if (child instanceof Composite) {
				setBackground((Composite) child, background);
			}
		}
	}

	/**
	 * Overwrites the enabled state of the whole subtree, so a child that was disabled on its own
	 * is enabled again by true.
	 */
	public static void setEnabled(Composite composite, final boolean enabled) {
		composite.setEnabled(enabled);
		for (Control child : composite.getChildren()) {
			child.setEnabled(enabled);
			if (child instanceof Composite) {
				setEnabled((Composite) child, enabled);
			}
		}
	}
}
