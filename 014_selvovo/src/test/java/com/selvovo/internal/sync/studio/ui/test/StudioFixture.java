package com.selvovo.internal.sync.studio.ui.test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.mylyn.internal.tasks.core.LocalRepositoryConnector;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;

/**
 * A workbench run on its own thread for a test class (one per JVM), with the synchronizer's configuration written to
 * SyncCore's config folder before the studio's engine first reads it. Tests reach the UI thread through {@link #ui}
 * and drive the modal wizards the program opens from there.
 */
final class StudioFixture {

	static Display display;

	static IWorkbench workbench;

	private static Thread thread;

	/** Writes synchronizer.xml, then starts the workbench. */
	static void start(String syncModelXml) throws Exception {
		File configDir = SyncCore.getConfigDirFile();
		Files.write(new File(configDir, "synchronizer.xml").toPath(), syncModelXml.getBytes(StandardCharsets.UTF_8));
		// Mylyn's own local repository, as the task list holds it
		if (TasksUi.getRepositoryManager().getRepositoryConnector(LocalRepositoryConnector.CONNECTOR_KIND) == null) {
			((TaskRepositoryManager) TasksUi.getRepositoryManager()).addRepositoryConnector(new LocalRepositoryConnector());
		}
		if (TasksUi.getRepositoryManager().getRepository(LocalRepositoryConnector.CONNECTOR_KIND, LocalRepositoryConnector.REPOSITORY_URL) == null) {
			TasksUi.getRepositoryManager().addRepository(new TaskRepository(LocalRepositoryConnector.CONNECTOR_KIND,
					LocalRepositoryConnector.REPOSITORY_URL));
		}
		// as the studio's plug-in does once Mylyn's task data is up
		SyncCore.setInitialized();
		CountDownLatch started = new CountDownLatch(1);
		thread = new Thread(() -> {
			// as in the platform's threads: the engine's classes (JAXB's model) found from its bundle
			Thread.currentThread().setContextClassLoader(SyncCore.class.getClassLoader());
			display = PlatformUI.createDisplay();
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					// the studio's perspective, as its window opens
					return "com.selvovo.sync.server.ui.perspective";
				}

				@Override
				public void postStartup() {
					workbench = getWorkbenchConfigurer().getWorkbench();
					started.countDown();
				}
			});
			display.dispose();
		}, "studio-ui");
		thread.start();
		if (!started.await(120, TimeUnit.SECONDS)) {
			throw new IllegalStateException("the workbench did not start");
		}
	}

	/**
	 * As under the program's product: the studio started on the configuration, shown once its start-up job has read
	 * it, in the studio's perspective as the program opens its window.
	 */
	static void startInPerspective(String syncModelXml) throws Exception {
		TasktopCommonsUtil.setForcedProduct(TasktopCommonsUtil.Product.RCP_SYNC);
		start(syncModelXml);
		for (int i = 0; i < 300 && ui(() -> field(SyncModelWrapper.getRoot(), "syncModel", Object.class)) == null; i++) {
			Thread.sleep(100);
		}
		ui(() -> workbench.showPerspective("com.selvovo.sync.server.ui.perspective", workbench.getActiveWorkbenchWindow()));
	}

	/** The artifacts SDK's in-memory connector as Mylyn takes the bridge's, with its UI through the bridge UI's adapter. */
	static void addMemoryConnector() {
		BridgeRepositoryConnector connector = new BridgeRepositoryConnector(new MemoryConnector());
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(connector);
		TasksUiPlugin.addRepositoryConnectorUi((AbstractRepositoryConnectorUi) Platform.getAdapterManager()
				.loadAdapter(connector, AbstractRepositoryConnectorUi.class.getName()));
	}

	static void stop() throws Exception {
		if (workbench != null) {
			display.syncExec(() -> {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof WizardDialog) {
						((WizardDialog) shell.getData()).close();
					}
				}
				// the edits stay unsaved: the test's synchronizer.xml is left as written
				for (org.eclipse.ui.IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
					window.getActivePage().closeAllEditors(false);
				}
				workbench.close();
			});
			thread.join(60000);
		}
		// the next test JVM starts from the sample configuration again
		Files.deleteIfExists(new File(SyncCore.getConfigDirFile(), "synchronizer.xml").toPath());
	}

	/** Runs on the UI thread and returns its result; a failure there is thrown here. */
	static <T> T ui(Callable<T> call) throws Exception {
		Object[] result = new Object[2];
		display.syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		if (result[1] instanceof Exception) {
			throw (Exception) result[1];
		} else if (result[1] != null) {
			throw (Error) result[1];
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Presses a button as the user does: posted to the UI thread, since what it opens blocks there. */
	static void press(Button button) {
		display.asyncExec(() -> {
			button.setSelection(true);
			button.notifyListeners(SWT.Selection, null);
		});
	}

	/** The wizard dialog the program has opened, once it is up. */
	static WizardDialog waitForWizard() throws Exception {
		return waitForWizard(null);
	}

	/** The wizard dialog the program has opened other than the given one (e.g. over it), once it is up. */
	static WizardDialog waitForWizard(WizardDialog other) throws Exception {
		for (int i = 0; i < 300; i++) {
			WizardDialog dialog = ui(() -> {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof WizardDialog && shell.getData() != other
							&& ((WizardDialog) shell.getData()).getCurrentPage() != null) {
						return (WizardDialog) shell.getData();
					}
				}
				return null;
			});
			if (dialog != null) {
				return dialog;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no wizard opened");
	}

	/** Waits until the dialog has closed. */
	static void waitForClose(WizardDialog dialog) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (ui(() -> dialog.getShell() == null || dialog.getShell().isDisposed())) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the wizard stayed open");
	}

	/** Presses the dialog's button with the given label (as JFace names them: Finish, Next >). */
	static void pressDialogButton(WizardDialog dialog, String label) throws Exception {
		Button button = ui(() -> find(dialog.getShell(), Button.class, label));
		if (button == null) {
			throw new AssertionError("no button " + label);
		}
		press(button);
	}

	/** The first control of the type (with the text, when given) under the composite. */
	static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (text == null
					|| (child instanceof Button && text.equals(((Button) child).getText().replace("&", ""))))) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A private field of the program's object, as the page holds it. */
	static <T> T field(Object owner, String name, Class<T> type) throws ReflectiveOperationException {
		Class<?> c = owner.getClass();
		while (c != null) {
			try {
				java.lang.reflect.Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return type.cast(field.get(owner));
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	static IWizardPage page(WizardDialog dialog) throws Exception {
		return ui(dialog::getCurrentPage);
	}

	static String pageName(WizardDialog dialog) throws Exception {
		return ui(() -> dialog.getCurrentPage().getClass().getSimpleName());
	}

	/** Presses Next and waits for the page of the name, and for the work it runs in the wizard as it shows. */
	static void next(WizardDialog dialog, String page) throws Exception {
		IWizardPage current = page(dialog);
		pressDialogButton(dialog, "Next >");
		for (int i = 0; i < 200 && (page(dialog) == current || !page.equals(pageName(dialog))
				|| ui(() -> field(dialog, "activeRunningOperations", Long.class)) > 0); i++) {
			Thread.sleep(100);
		}
		org.junit.Assert.assertEquals(page, pageName(dialog));
	}

	private StudioFixture() {
	}
}
