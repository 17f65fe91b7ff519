package com.selvovo.ui.application;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The application of a studio product: puts the instance location (the workspace) under the user's home unless one
 * was given (-data), locks it so only one instance runs on it, and runs the workbench with the product's advisor.
 */
public abstract class TasktopApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		Location instanceLocation = Platform.getInstanceLocation();
		try {
			if (!instanceLocation.isSet()) {
				instanceLocation.set(getWorkspaceDirectory().toURI().toURL(), false);
			}
			if (!instanceLocation.lock()) {
				Shell shell = new Shell(display);
				try {
					displayWorkspaceInUseMessage(shell);
				} finally {
					shell.dispose();
				}
				return IApplication.EXIT_OK;
			}
			OpenFileHandler openFileHandler = new OpenFileHandler();
			display.addListener(SWT.OpenDocument, openFileHandler);
			context.applicationRunning();
			int code = PlatformUI.createAndRunWorkbench(display, createWorkbenchAdvisor(openFileHandler));
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			if (instanceLocation.isLocked()) {
				instanceLocation.release();
			}
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		display.syncExec(() -> {
			if (!display.isDisposed()) {
				workbench.close();
			}
		});
	}

	/** The workspace folder under the user's home: the Linux path there, the other path elsewhere. */
	File getWorkspaceDirectory() {
		String home = System.getProperty("user.home");
		if (Platform.OS_LINUX.equals(Platform.getOS())) {
			return new File(home + getTasktopLinuxWorkspacePath());
		}
		return new File(home, getTasktopWorkspacePath());
	}

	protected abstract TasktopWorkbenchAdvisor createWorkbenchAdvisor(OpenFileHandler openFileHandler);

	/** Tells the user that another instance holds the workspace. */
	protected abstract void displayWorkspaceInUseMessage(Shell shell);

	/** The workspace path relative to the user's home. */
	protected abstract String getTasktopWorkspacePath();

	/** The workspace path on Linux, appended to the user's home. */
	protected abstract String getTasktopLinuxWorkspacePath();
}
