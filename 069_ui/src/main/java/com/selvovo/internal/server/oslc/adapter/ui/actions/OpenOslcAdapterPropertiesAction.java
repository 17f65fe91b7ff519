/*
 * Push-button action that opens the adapter's properties file, located by OslcRootWrapper, in a
 * workbench editor through EFS and IDE.openEditorOnFileStore. It does nothing without an active
 * workbench window. It shows a warning dialog when no file is defined, when the path is missing or
 * is a directory, or when the editor fails to open.
 */
package com.selvovo.internal.server.oslc.adapter.ui.actions;

import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRootWrapper;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Opens the OSLC adapter's properties file (oslc.properties) in an editor.
 */
public class OpenOslcAdapterPropertiesAction extends Action {

    public OpenOslcAdapterPropertiesAction() {
        super(Messages.OpenOSLCFacadePropertiesAction_Configure_oslc, Action.AS_PUSH_BUTTON);
    }

    @Override
    public void run() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // With no active window, for example when called off the UI thread, there is no page to
        // open an editor in, so the action returns without a dialog.
        if (window == null) {
            return;
        }
        File propertiesFile = OslcRootWrapper.getOSLCProperitesFile();
        if (propertiesFile == null) {
            MessageDialog.openWarning(WorkbenchUtil.getShell(), Messages.OpenOSLCFacadePropertiesAction_Tasktop_Sync,
                    Messages.OpenOSLCFacadePropertiesAction_No_properties_defined);
            return;
        }
        // The file is wrapped as a local file-system store, so the editor can open it by absolute
        // path without any workspace resource.
        IFileStore efs = EFS.getLocalFileSystem().getStore(new Path(propertiesFile.getAbsolutePath()));
        IFileInfo fileInfo = efs.fetchInfo();
        // Both checks are needed: fetchInfo reports exists as false for a missing path, and a
        // directory cannot be opened in an editor.
        if (!fileInfo.isDirectory() && fileInfo.exists()) {
            try {
                IDE.openEditorOnFileStore(window.getActivePage(), efs);
                return;
            } catch (PartInitException e) {
                // falls through to the warning
            }
        }
        MessageDialog.openWarning(WorkbenchUtil.getShell(), Messages.OpenOSLCFacadePropertiesAction_Tasktop_Sync,
                Messages.OpenOSLCFacadePropertiesAction_Unable_to_open_properties);
    }

}
