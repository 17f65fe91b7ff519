/*
 * Lazily collects contributed actions into a static map keyed by each element's id attribute. The
 * first call to getActions runs the extension reader, whose overridden element hook stores each
 * action that was created. Later calls return the same map without reading again.
 */
package com.selvovo.internal.commons.dashboard.ui.actions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jface.action.IAction;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;

/**
 * Reads provided IActions
 * 
 */
public class DashboardActionExtensionPointReader {

	private static final String EXTENSION_START_PAGE_ACTION = "dashboardAction";

	private static final String ELMNT_START_PAGE_ACTION = "action";

	public static final String ATTR_CLASS = "class";

	public static final String ATTR_ID = "id";

	/**
	 * Shared by all callers and returned directly rather than copied. A duplicate id replaces the
	 * earlier action, because HashMap.put overwrites.
	 */
	private static Map<String, IAction> actions = new HashMap<String, IAction>();

	/**
	 * Set only after read() returns, so an exception during reading leaves it false and the next
	 * call reads again into the same map.
	 */
	private static boolean read = false;

	/**
	 * Map will have no entries if any problems happen while instantiating the classes, e.g. because the bundles are not
	 * on the class path.
	 */
	public static Map<String, IAction> getActions() {
		if (!read) {
			readActionExtensions();
		}
		return actions;
	}

	private static void readActionExtensions() {
		ExtensionPointReader<IAction> reader = new ExtensionPointReader<IAction>("com.selvovo.commons.dashboard.ui",
				EXTENSION_START_PAGE_ACTION, ELMNT_START_PAGE_ACTION, IAction.class) {

			@Override
			protected IAction readElement(IConfigurationElement element, MultiStatus result) {
				IAction action = super.readElement(element, result);

				// The superclass returns null for elements it could not turn into an action. Those
				// elements are skipped, so the map holds only non-null actions.
				if (action != null) {
					String id = element.getAttribute(ATTR_ID);
					actions.put(id, action);
				}

				return action;
			}

		};

		reader.read();
		read = true;
	}
}
