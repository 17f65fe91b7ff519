package com.selvovo.internal.sync.studio.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.testsupport.Workbenches;

/**
 * The studio's views in a started workbench: a synchronizer.xml in SyncCore's config folder, read by the studio's
 * plug-in as at the program's start, and helpers to wait on the UI thread and answer a modal dialog.
 */
final class StudioViewsFixture {

	/** Two concrete mappings and a template, between two repositories of one connector kind. */
	static File writeSynchronizerXml() throws Exception {
		File file = new File(SyncCore.getConfigDirFile(), SyncCore.SYNCHRONIZER_XML_FILE);
		Files.write(file.toPath(), ("<sync-model xmlns=\"http://selvovo.com/xml/ns/sync/model\" version=\"4.3.1\""
				+ " pause-on-start=\"false\" worker-threads=\"1\" default-hide-query-progress=\"true\">"
				+ mapping("bugs", "Bugs", false) + mapping("stories", "Stories", false)
				+ mapping("tpl", "Template One", true) + "</sync-model>").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String mapping(String id, String name, boolean template) {
		return "<task-mapping id=\"" + id + "\" display-name=\"" + name + "\"" + (template ? " template=\"true\"" : "")
				+ "><repository id=\"" + id + "-a\" url=\"http://127.0.0.1:1/a\" connector-kind=\"memory\"/>"
				+ "<repository id=\"" + id + "-b\" url=\"http://127.0.0.1:1/b\" connector-kind=\"memory\"/></task-mapping>";
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Runs a check inside a started workbench (one per test JVM) with the sync perspective, then closes it. */
	static void runInWorkbench(final Workbenches.Check check) {
		assumeTrue("no DISPLAY: run under xvfb-run -a", System.getenv("DISPLAY") != null);
		// as under the program's product: the studio's plug-in sets up the sync views at start
		TasktopCommonsUtil.setForcedProduct(TasktopCommonsUtil.Product.RCP_SYNC);
		final Display display = PlatformUI.createDisplay();
		final Throwable[] failure = new Throwable[1];
		int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return "com.selvovo.sync.server.ui.perspective";
			}

			@Override
			public void postStartup() {
				// with no keyring here the studio's start warns that secure storage can't be opened: the user's OK
				display.timerExec(100, new Runnable() {
					@Override
					public void run() {
						for (Shell shell : display.getShells()) {
							if (shell.isVisible() && "Secure Storage Error".equals(shell.getText())) {
								find(shell, Button.class, "OK").notifyListeners(SWT.Selection, new Event());
							}
						}
						if (!display.isDisposed()) {
							display.timerExec(100, this);
						}
					}
				});
				// in the event loop, once the start is over (the workbench holds the jobs back until then)
				display.asyncExec(() -> {
					try {
						check.run();
					} catch (Throwable t) {
						failure[0] = t;
					}
					getWorkbenchConfigurer().getWorkbench().close();
				});
			}
		});
		display.dispose();
		assertEquals(PlatformUI.RETURN_OK, code);
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Runs the UI thread's events until the condition holds (at most 30 s). */
	static void waitFor(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// all pending events first: what jobs post to the UI thread runs only once none is left
			while (display.readAndDispatch()) {
			}
			display.timerExec(20, () -> { });
			display.sleep();
		}
	}

	/**
	 * Answers the next modal dialog that opens: types the text into its field (when not null) and presses the button
	 * of that label.
	 */
	static void answerNextDialog(final String text, final String button) {
		answerDialog(null, text, button);
	}

	/**
	 * As {@link #answerNextDialog}, for the dialog of that title only (when not null): here, with no product, the
	 * studio's start shows its own error dialog at a time of its own.
	 */
	static void answerDialog(final String title, final String text, final String button) {
		final Display display = Display.getCurrent();
		final Shell main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell != main && shell.isVisible() && !"Secure Storage Error".equals(shell.getText())
							&& (title == null || title.equals(shell.getText()))
							&& find(shell, Button.class, button) != null
							&& (text == null || find(shell, Text.class, null) != null)) {
						if (text != null) {
							find(shell, Text.class, null).setText(text);
						}
						Button b = find(shell, Button.class, button);
						b.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> T find(Control control, Class<T> type, String label) {
		if (type.isInstance(control) && (label == null || label.equals(((Button) control).getText()))) {
			return (T) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
