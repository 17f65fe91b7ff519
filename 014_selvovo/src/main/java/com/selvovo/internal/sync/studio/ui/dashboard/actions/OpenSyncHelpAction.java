/*
 * Push-button action that opens a page in the workbench help system; a null or empty path selects
 * the user guide page instead.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.ui.PlatformUI;

public class OpenSyncHelpAction extends Action {

	private String path = null;

	public OpenSyncHelpAction() {
		this(null);
	}

	public OpenSyncHelpAction(String path) {
		super(Messages.OpenSyncHelpAction_Help, AS_PUSH_BUTTON);
		setText(Messages.OpenSyncHelpAction_Help);
		setToolTipText(Messages.OpenSyncHelpAction_Open_Tasktop_sync_help);
		setImageDescriptor(CommonImages.QUESTION);

		// Both constructors end here; for example, new OpenSyncHelpAction() and new
		// OpenSyncHelpAction("") both store the user guide path, which begins with the help
		// bundle's id.
		if (path == null || path.length() == 0) {
			this.path = "/com.selvovo.sync.help/userguide/Tasktop Sync User Guide.html"; //$NON-NLS-1$
		} else {
			this.path = path;
		}
	}

	@Override
	public void run() {
		// open given help page, or main page if none is set
		PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(path);
	}
}
