package com.selvovo.internal.sync.studio.ui.test;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/** The studio's preference pages, and the UI thread's events, in a test's workbench. */
final class StudioWorkbench {

	/** The preference page the workbench's preference manager holds under this path (from plugin.xml), built. */
	static PreferencePage preferencePage(Shell shell, String path) {
		IPreferenceNode node = PlatformUI.getWorkbench().getPreferenceManager().find(path);
		node.createPage();
		PreferencePage page = (PreferencePage) node.getPage();
		page.createControl(shell);
		return page;
	}

	/** Runs the UI events posted so far. */
	static void drain() {
		while (Display.getCurrent().readAndDispatch()) {
			// next
		}
	}

	private StudioWorkbench() {
	}
}
