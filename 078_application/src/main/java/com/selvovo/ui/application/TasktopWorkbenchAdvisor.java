package com.selvovo.ui.application;

import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.PlatformUI;

/**
 * The workbench advisor of the studio products; a product sets its first perspective and window advisor.
 */
public abstract class TasktopWorkbenchAdvisor extends GenericWorkbenchAdvisor {

	public TasktopWorkbenchAdvisor(OpenFileHandler openFileHandler) {
		super(openFileHandler);
	}

	/** The product's perspective is the workbench's default one. */
	protected void initDefaultPrefs() {
		String perspectiveId = getInitialWindowPerspectiveId();
		if (perspectiveId != null) {
			PlatformUI.getPreferenceStore().setDefault(IWorkbenchPreferenceConstants.DEFAULT_PERSPECTIVE_ID,
					perspectiveId);
		}
	}
}
