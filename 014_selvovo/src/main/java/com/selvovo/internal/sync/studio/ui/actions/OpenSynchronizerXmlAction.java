/*
 * Opens the synchronizer file returned by SyncCore in a workbench editor, either as a view action
 * delegate or as a plain push-button action. run takes the window given by init when there is one,
 * otherwise the active workbench window, and checks through the local EFS store that the file
 * exists and is not a directory. It then opens the file with whatever editor the IDE picks for
 * that store.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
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

/**
 * Manually open the sync.xml for manual editing.
 * 
 */
public class OpenSynchronizerXmlAction extends Action implements IViewActionDelegate {

	/**
	 * Set only by init. It stays null when the action is used outside a view, so run falls back to
	 * the active window.
	 */
	private IWorkbenchWindow viewWindow;

	public OpenSynchronizerXmlAction() {
		super(Messages.OpenSynchronizerXmlAction_Open_sync_xml, Action.AS_PUSH_BUTTON);
		setImageDescriptor(TasktopSyncServerImages.CONFIG);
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
			return;
		}

		File synchronizerFile = SyncCore.getSynchronizerFile();
		IFileStore efs = EFS.getLocalFileSystem().getStore(new Path(synchronizerFile.getAbsolutePath()));
		IFileInfo fileInfo = efs.fetchInfo();
		if (!fileInfo.isDirectory() && fileInfo.exists()) {
			IWorkbenchPage page = window.getActivePage();
			try {
				IDE.openEditorOnFileStore(page, efs);
				return;
			} catch (PartInitException e) {
				// we'll fall through
			}
		}
		// Reached for a missing file, a directory or a PartInitException, because only a
		// successful open returns early.
		MessageDialog.openWarning(WorkbenchUtil.getShell(), Messages.OpenSynchronizerXmlAction_TasktopSync,
				NLS.bind(Messages.OpenSynchronizerXmlAction_Unable_to_find_sync_xml, synchronizerFile.getAbsolutePath()));
	}

	@Override
	public void init(IViewPart view) {
		viewWindow = view.getViewSite().getWorkbenchWindow();
	}

}
