/*
 * Opens the configuration directory from SyncCore in the platform file browser by launching an
 * external process chosen from the os.name system property. Windows gets explorer.exe, macOS gets
 * open and Linux gets xdg-open. Any other system gets an error dialog naming the path. Launch
 * failures are logged rather than shown.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncCore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Opens the configuration directory in the system file browser.
 * 
 */
public class OpenWorkingDirectoryAction extends Action implements IViewActionDelegate {

	public OpenWorkingDirectoryAction() {
		super(Messages.OpenWorkingDirectoryAction_Open_working_directory, Action.AS_PUSH_BUTTON);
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
		List<String> commandList = new ArrayList<String>();
		String path = SyncCore.getConfigDirFile().getAbsolutePath();

		// Lowercased so the substring checks match; for example "Mac OS X" becomes "mac os x" and
		// takes the open branch.
		String os = System.getProperty("os.name").toLowerCase();
		if (os.contains("windows")) {
			commandList.add("explorer.exe");
			commandList.add("/n,/e,");
			commandList.add(path);
		} else if (os.contains("mac")) {
			commandList.add("open");
			commandList.add(path);
		} else if (os.contains("linux")) {
			commandList.add("xdg-open");
			commandList.add(path);
		}

		// An unmatched system leaves the list empty, with size 0, and takes the error branch; each
		// matched branch adds at least two entries.
		if (commandList == null || commandList.size() < 2) {
			MessageDialog.openError(WorkbenchUtil.getShell(), Messages.OpenWorkingDirectoryAction_TasktopSync,
					NLS.bind(Messages.OpenWorkingDirectoryAction_Unable_to_open_folder_on_disk, path));
		} else {
			try {
				// The array form passes the path as one argument, so spaces in it do not split it.
				Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
			} catch (IOException e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e)); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void init(IViewPart view) {
	}

}
