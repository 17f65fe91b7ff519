package com.selvovo.ui.application;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;

/**
 * The workbench advisor of a studio product, handed to its window advisors: it opens the files the desktop passes
 * to the application once the workbench is idle. Its pages show the workspace (the input of the studio's
 * navigator views), and the workspace is saved when the workbench has closed. As it initialises, it registers the
 * workbench adapters of the workspace's resources, through which the studio's dialogs list and label them.
 */
public abstract class GenericWorkbenchAdvisor extends WorkbenchAdvisor {

	private final OpenFileHandler openFileHandler;

	protected GenericWorkbenchAdvisor(OpenFileHandler openFileHandler) {
		this.openFileHandler = openFileHandler;
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		IDE.registerAdapters();
	}

	@Override
	public IAdaptable getDefaultPageInput() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	@Override
	public void eventLoopIdle(org.eclipse.swt.widgets.Display display) {
		if (openFileHandler != null) {
			openFileHandler.openFiles();
		}
		super.eventLoopIdle(display);
	}

	@Override
	public void postShutdown() {
		try {
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
			Platform.getLog(GenericWorkbenchAdvisor.class).log(e.getStatus());
		}
	}
}
