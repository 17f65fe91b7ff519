/*
 * Gathers dashboard contributions from the extension registry. Action providers are read with a
 * new generic extension reader on every call. Page factories for a given editor come from the
 * dashboard editor reader.
 */
package com.selvovo.internal.commons.dashboard.ui;

import com.selvovo.commons.dashboard.ui.editor.IDashboardActionProvider;
import com.selvovo.commons.dashboard.ui.editor.IDashboardEditorPageFactory;
import com.selvovo.internal.commons.dashboard.ui.editor.DashboardEditorExtensionReader;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.commons.core.ExtensionPointReader;

public class DashboardUtilInternal {

	/**
	 * Copies the reader's items into a new ArrayList, so callers can modify the returned list
	 * without touching the reader's own list.
	 */
	public static List<IDashboardActionProvider> getActionProviders() {
		List<IDashboardActionProvider> items = new ArrayList<IDashboardActionProvider>();
		ExtensionPointReader<IDashboardActionProvider> reader = new ExtensionPointReader<IDashboardActionProvider>(
				"com.selvovo.commons.dashboard.ui", "dashboardActionProvider", "actionProvider",
				IDashboardActionProvider.class);
		reader.read();
		items.addAll(reader.getItems());
		return items;
	}

	public static List<IDashboardEditorPageFactory> getDashboardPages(String editorId) {
		return DashboardEditorExtensionReader.readDashboardPages(editorId);
	}
}
