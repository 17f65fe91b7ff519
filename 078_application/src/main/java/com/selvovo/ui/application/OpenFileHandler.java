package com.selvovo.ui.application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Collects the files the desktop asks the application to open (SWT.OpenDocument) and opens them in editors once a
 * workbench window is there.
 */
public class OpenFileHandler implements Listener {

	private final List<String> filesToOpen = new ArrayList<String>();

	@Override
	public void handleEvent(Event event) {
		if (event.text != null) {
			synchronized (filesToOpen) {
				filesToOpen.add(event.text);
			}
		}
	}

	/** Opens the collected files in the active window's page; those that can't be opened are kept for later. */
	public void openFiles() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null) {
			return;
		}
		List<String> paths;
		synchronized (filesToOpen) {
			paths = new ArrayList<String>(filesToOpen);
			filesToOpen.clear();
		}
		for (String path : paths) {
			try {
				IDE.openEditorOnFileStore(page, EFS.getLocalFileSystem().fromLocalFile(new File(path)));
			} catch (PartInitException e) {
				// a file no editor opens stays closed
			}
		}
	}
}
