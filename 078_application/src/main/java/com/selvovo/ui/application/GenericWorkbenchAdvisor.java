package com.selvovo.ui.application;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.IDEInternalWorkbenchImages;

/**
 * The workbench advisor of a studio product, handed to its window advisors: it opens the files the desktop passes
 * to the application once the workbench is idle. Its pages show the workspace (the input of the studio's
 * navigator views), and the workspace is saved when the workbench has closed. As it initialises, it registers the
 * workbench adapters of the workspace's resources, through which the studio's dialogs list and label them, and
 * declares the IDE's images that the Problems view and its Quick Fix dialog show, as an IDE application's advisor does.
 */
public abstract class GenericWorkbenchAdvisor extends WorkbenchAdvisor {

	/** The IDE's images the Problems view and its Quick Fix dialog look up, and their files in the IDE's bundle. */
	private static final String[][] IDE_IMAGES = {
			{ IDEInternalWorkbenchImages.IMG_OBJS_ERROR_PATH, "obj16/error_tsk.png" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_WARNING_PATH, "obj16/warn_tsk.png" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_INFO_PATH, "obj16/info_tsk.png" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_FIXABLE_ERROR, "obj16/quickfix_error_obj.png" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_FIXABLE_WARNING, "obj16/quickfix_warning_obj.png" },
			{ IDEInternalWorkbenchImages.IMG_OBJS_FIXABLE_INFO, "obj16/quickfix_info_obj.png" },
			{ IDEInternalWorkbenchImages.IMG_ETOOL_PROBLEMS_VIEW, "eview16/problems_view.png" },
			{ IDEInternalWorkbenchImages.IMG_ETOOL_PROBLEMS_VIEW_ERROR, "eview16/problems_view_error.png" },
			{ IDEInternalWorkbenchImages.IMG_ETOOL_PROBLEMS_VIEW_WARNING, "eview16/problems_view_warning.png" },
			{ IDEInternalWorkbenchImages.IMG_ETOOL_PROBLEMS_VIEW_INFO, "eview16/problems_view_info.png" },
			{ IDEInternalWorkbenchImages.IMG_DLGBAN_QUICKFIX_DLG, "wizban/quick_fix.png" } };

	private final OpenFileHandler openFileHandler;

	protected GenericWorkbenchAdvisor(OpenFileHandler openFileHandler) {
		this.openFileHandler = openFileHandler;
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		IDE.registerAdapters();
		for (String[] image : IDE_IMAGES) {
			configurer.declareImage(image[0],
					ResourceLocator.imageDescriptorFromBundle(IDE.class, "icons/full/" + image[1]).get(), true);
		}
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
