/*
 * Collects coolbar actions contributed to an extension point, creates each one once and groups
 * them by toolbar path. The first call to getActionsForOpenDashboardMenu reads the registry and
 * caches the resulting map, so later calls return that same map with the same action instances. An
 * action with a missing, empty or unsupported path is logged and filed under "additions". Entries
 * whose class fails to load, or doesn't extend ServerCoolbarAction, are logged as warnings and
 * skipped.
 */
package com.selvovo.internal.sync.studio.ui;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public final class ServerCoolBarActionExtensionReader {

	/**
	 * id for extension point
	 */
	public static final String COOLBAR_ACTION_EXTENSION_POINT = "com.selvovo.server.ui.coolbar.actions"; //$NON-NLS-1$

	public static final String EDITOR_ACTION = "action"; //$NON-NLS-1$

	public static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	public static final String TOOLBAR_PATH_ATTRIBUTE = "toolbarPath"; //$NON-NLS-1$

	/**
	 * Null until the first read; callers get this map itself, so any change one caller makes is
	 * seen by every later caller.
	 */
	private static Map<String, List<ServerCoolbarAction>> actions;

	/**
	 * Synchronized so that concurrent first calls read the extension registry only once.
	 */
	public static synchronized Map<String, List<ServerCoolbarAction>> getActionsForOpenDashboardMenu() {
		if (actions == null) {
			actions = readCoolbarActions();
		}
		return actions;
	}

	/**
	 * Reads the coolbar actions contributed by the various extensions, grouped by toolbar path.
	 */
	private static Map<String, List<ServerCoolbarAction>> readCoolbarActions() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint repositoriesExtensionPoint = registry
				.getExtensionPoint(COOLBAR_ACTION_EXTENSION_POINT);
		IExtension[] repositoryExtensions = repositoriesExtensionPoint
				.getExtensions();
		Map<String, List<ServerCoolbarAction>> coolbarActions = new HashMap<String, List<ServerCoolbarAction>>();

		for (IExtension repositoryExtension : repositoryExtensions) {
			IConfigurationElement[] elements = repositoryExtension
					.getConfigurationElements();
			for (IConfigurationElement element : elements) {
				// Only elements named "action" are read; elements with other names are ignored.
				if (element.getName().equals(EDITOR_ACTION)) {
					readCoolbarAction(element, coolbarActions);
				}
			}
		}
		return coolbarActions;
	}

	private static void readCoolbarAction(IConfigurationElement element,
			Map<String, List<ServerCoolbarAction>> actions) {
		try {
			// Creates an instance of the class named by the class attribute; throws CoreException
			// when the class can't be loaded or instantiated.
			Object actionObject = element.createExecutableExtension(CLASS_ATTRIBUTE);
			if (actionObject instanceof ServerCoolbarAction) {
				ServerCoolbarAction action = ((ServerCoolbarAction) actionObject);
				String path = element.getAttribute(TOOLBAR_PATH_ATTRIBUTE);
				// A null path, an empty path and a path that SyncServerCoolbarManager.supportsPath
				// rejects all end up under "additions", after a warning that names the path and
				// the class.
				if (path == null || path.length() == 0
						|| !SyncServerCoolbarManager.supportsPath(path)) {
					TasktopStatusHandler.log(new Status(
							IStatus.WARNING,
							"com.selvovo.client", NLS.bind(Messages.ServerCoolBarActionExtensionReader_Invalid_path_X,
									path, actionObject.getClass())));
					path = "additions"; //$NON-NLS-1$
				}
				// Each path's list keeps the order in which the registry returns the extensions
				// and their elements.
				List<ServerCoolbarAction> allActionsForPath = actions.get(path);
				if (allActionsForPath == null) {
					allActionsForPath = new ArrayList<ServerCoolbarAction>();
					actions.put(path, allActionsForPath);
				}
				allActionsForPath.add(action);
			} else {
				TasktopStatusHandler.log(new Status(IStatus.WARNING,
						"com.selvovo.client", Messages.ServerCoolBarActionExtensionReader_Could_not_load_X
								+ actionObject.getClass()));
			}
		} catch (CoreException e) {
			// A failure to load one contribution is logged, and reading carries on with the rest.
			TasktopStatusHandler.log(new Status(IStatus.WARNING,
					"com.selvovo.client", Messages.ServerCoolBarActionExtensionReader_Could_not_load, e)); //$NON-NLS-1$
		}
	}

	private ServerCoolBarActionExtensionReader() {
	}
}
