/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.PropertiesAction (not served): runs the workbench's
 * Properties command on the current selection.
 */
package org.eclipse.mylyn.commons.workbench;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class PropertiesAction extends Action {

	public PropertiesAction() {
		super("Properties"); //$NON-NLS-1$
		setActionDefinitionId(IWorkbenchCommandConstants.FILE_PROPERTIES);
	}

	@Override
	public void run() {
		IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try {
			service.executeCommand(IWorkbenchCommandConstants.FILE_PROPERTIES, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
