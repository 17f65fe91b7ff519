package com.selvovo.ui.application;

import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * The workbench advisor of a studio product, handed to its window advisors: it opens the files the desktop passes
 * to the application once the workbench is idle.
 */
public abstract class GenericWorkbenchAdvisor extends WorkbenchAdvisor {

	private final OpenFileHandler openFileHandler;

	protected GenericWorkbenchAdvisor(OpenFileHandler openFileHandler) {
		this.openFileHandler = openFileHandler;
	}

	@Override
	public void eventLoopIdle(org.eclipse.swt.widgets.Display display) {
		if (openFileHandler != null) {
			openFileHandler.openFiles();
		}
		super.eventLoopIdle(display);
	}
}
