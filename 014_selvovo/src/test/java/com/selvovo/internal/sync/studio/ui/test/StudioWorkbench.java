package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/** A workbench (one per test JVM) to drive the studio's pages and wizards in, on the UI thread. */
final class StudioWorkbench {

	/** Runs a check inside a started workbench, then closes it; rethrows what the check threw. */
	static void run(final Runnable check) {
		final Display display = PlatformUI.createDisplay();
		final Throwable[] failure = new Throwable[1];
		int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			@Override
			public void postStartup() {
				try {
					check.run();
				} catch (Throwable t) {
					failure[0] = t;
				}
				display.asyncExec(() -> getWorkbenchConfigurer().getWorkbench().close());
			}
		});
		display.dispose();
		assertEquals(PlatformUI.RETURN_OK, code);
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw new RuntimeException(failure[0]);
		}
	}

	/** The preference page the workbench's preference manager holds under this path (from plugin.xml), built. */
	static PreferencePage preferencePage(Shell shell, String path) {
		IPreferenceNode node = PlatformUI.getWorkbench().getPreferenceManager().find(path);
		node.createPage();
		PreferencePage page = (PreferencePage) node.getPage();
		page.createControl(shell);
		return page;
	}

	/** The widgets of this type under a control, in creation order. */
	static <T extends Control> List<T> widgets(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(widgets(child, type));
			}
		}
		return found;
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
