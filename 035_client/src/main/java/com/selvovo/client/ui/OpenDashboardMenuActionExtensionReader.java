/*
 * Reads the openDashboardMenuActions extension point once and caches in static fields the menu
 * actions, ordered by their index attribute, along with the my-account and open-perspective
 * actions found during the same pass. Each public getter triggers the read if it has not run yet,
 * so whichever is called first fills all three fields.
 */
package com.selvovo.client.ui;

import com.selvovo.commons.core.util.TasktopCommonsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;

/**
 * Reads the openDashboardMenuActions extension point.
 */
public class OpenDashboardMenuActionExtensionReader {
	private final static String DASHBOARD_MENU_EXTENSION_POINT = "openDashboardMenuActions"; //$NON-NLS-1$

	// Elements

	private final static String ACTION_ELEMENT = "action"; //$NON-NLS-1$

	// Attributes

	private final static String ID_ATTRIBUTE = "id"; //$NON-NLS-1$

	private final static String INDEX_ATTRIBUTE = "index"; //$NON-NLS-1$

	private static List<IAction> menuActions = null;

	private static IAction myAccountAction = null;

	private static IAction openPerspectiveAction = null;

	/**
	 * The cache is set on first call and never cleared; an empty result is cached too.
	 */
	public static List<IAction> getActionsForOpenDashboardMenu() {
		if (menuActions == null) {
			menuActions = readActionsForOpenDashboardMenu();
		}
		return menuActions;
	}

	public static IAction getMyAccountAction() {
		if (menuActions == null) {
			menuActions = readActionsForOpenDashboardMenu();
		}
		return myAccountAction;
	}

	public static IAction getOpenPerspectiveAction() {
		if (menuActions == null) {
			menuActions = readActionsForOpenDashboardMenu();
		}
		return openPerspectiveAction;
	}

	private static List<IAction> readActionsForOpenDashboardMenu() {
		final Map<Integer, List<IAction>> indexedPages = new HashMap<Integer, List<IAction>>();
		ExtensionPointReader<IAction> reader = new ExtensionPointReader<IAction>("com.selvovo.client", //$NON-NLS-1$
				DASHBOARD_MENU_EXTENSION_POINT, ACTION_ELEMENT, IAction.class) {
			@Override
			protected IAction readElement(IConfigurationElement element, MultiStatus result) {
				// The superclass builds the action from the element; readAction then files it by
				// index and records the special ids.
				IAction action = super.readElement(element, result);
				readAction(action, element, indexedPages, result);
				return action;
			}
		};
		reader.read();
		// Keys are sorted so actions come out by ascending index, and actions sharing an index
		// keep the order the reader met them; indexes 3, 1, 1 give the two index-1 actions first,
		// then the index-3 one.
		List<Integer> keys = new ArrayList<Integer>(indexedPages.keySet());
		List<IAction> pages = new ArrayList<IAction>();
		Collections.sort(keys);

		for (Integer i : keys) {
			if (i == -1) {
				continue;
			}
			List<IAction> factories = indexedPages.get(i);
			if (factories != null) {
				pages.addAll(factories);
			}
		}
		List<IAction> factories = indexedPages.get(-1);
		if (factories != null) {
			pages.addAll(factories);
		}
		return pages;
	}

	private static void readAction(IAction action, IConfigurationElement element,
			Map<Integer, List<IAction>> pages, MultiStatus result) {
		String indexString = element.getAttribute(INDEX_ATTRIBUTE);
		// A missing, empty or unparsable index leaves -1; a parse failure also adds a warning to
		// the reader's status.
		int index = -1;
		if (indexString != null && indexString.length() > 0) {
			try {
				index = Integer.parseInt(indexString);
			} catch (Exception e) {
				result.add(new Status(IStatus.WARNING, "com.selvovo.client", //$NON-NLS-1$
						"Invalid index specified for action", e)); //$NON-NLS-1$
			}
		}
		
		String id = element.getAttribute(ID_ATTRIBUTE);
		// Disabling happens at read time, so it reflects isSync only at the moment the extensions
		// are first read.
		if (id != null && id.equals("com.selvovo.client.auth.ui.open.account") && TasktopCommonsUtil.isSync()) { //$NON-NLS-1$
			action.setEnabled(false);
		}
		
		// Only the first action with each of these ids is kept; later duplicates are ignored.
		if (id != null && id.equals("com.selvovo.client.action.open.my.account") && myAccountAction == null) { //$NON-NLS-1$
			myAccountAction = action;
		}
		if (id != null && id.equals("com.selvovo.client.action.open.perspective") && openPerspectiveAction == null) { //$NON-NLS-1$
			openPerspectiveAction = action;
		}
		
		// Actions with index -1 are left out of the menu list, though they can still become the
		// my-account or open-perspective action above.
		if (index == -1) {
			return;
		}
		List<IAction> factories = pages.get(index);
		if (factories == null) {
			factories = new ArrayList<IAction>();
			pages.put(index, factories);
		}

		factories.add(action);
	}

}
