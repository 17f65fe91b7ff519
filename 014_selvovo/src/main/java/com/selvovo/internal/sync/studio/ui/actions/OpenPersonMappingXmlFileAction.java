/*
 * Opens a person mapping XML file in an editor, creating a default file first when it does not
 * exist. It serves both as a plain action built with a file and as a view action delegate, whose
 * init records the view's window. run picks a window, checks the file through the local EFS store,
 * and opens the file with the IDE's default editor. When the file is still missing, is a
 * directory, or the editor fails to open, the user gets a warning naming the absolute path.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.SyncCore;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class OpenPersonMappingXmlFileAction extends Action implements
		IViewActionDelegate {

	private final File file;
	/**
	 * Set only through init; stays null when the action runs outside a view, and run then falls
	 * back to the active workbench window.
	 */
	private IWorkbenchWindow viewWindow;

	public OpenPersonMappingXmlFileAction(File file) {
		super("Open " + file.getName(), Action.AS_PUSH_BUTTON);
		this.file = file;
	}

	@Override
	public void run(IAction action) {
		run();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public void run() {
		IWorkbenchWindow window = viewWindow;
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}

		if (window == null) {
			// With no window there is no page to open an editor in, so run quits silently.
			return;
		}

		IFileStore efs = EFS.getLocalFileSystem().getStore(
				new Path(file.getAbsolutePath()));
		IFileInfo fileInfo = efs.fetchInfo();
		if (!fileInfo.exists()) {

			// it's ok, create a default file
			try {
				// Only the file name is passed, so the file is created from that name alone; the
				// info is then fetched again because the earlier result was a snapshot taken
				// before the file existed.
				SyncCore.createPersonMappingFile(file.getName());
				fileInfo = efs.fetchInfo();
			} catch (CoreException e) {
				// After this error dialog, control still reaches the missing file warning below,
				// because the file info still reports no file.
				MessageDialog.openError(WorkbenchUtil.getShell(),
						Messages.OpenSynchronizerXmlAction_TasktopSync,
						e.getMessage());
			}

		}
		// A path that names a directory is refused here and ends in the warning.
		if (!fileInfo.isDirectory() && fileInfo.exists()) {
			IWorkbenchPage page = window.getActivePage();
			try {
				IDE.openEditorOnFileStore(page, efs);
				// Returning here is the only way to skip the warning below.
				return;
			} catch (PartInitException e) {
				// drop through;

			}
		}

		MessageDialog.openWarning(
				WorkbenchUtil.getShell(),
				Messages.OpenSynchronizerXmlAction_TasktopSync,
				NLS.bind(Messages.OpenPersonMappingXmlFileAction_MissingFile,
						file.getAbsolutePath()));
	}

	@Override
	public void init(IViewPart view) {
		viewWindow = view.getViewSite().getWorkbenchWindow();
	}
}
