package com.selvovo.internal.sync.studio.ui.perspective;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Keeps the sync perspective as it is laid out: when it is activated, Mylyn's Task List (which the artifacts view
 * replaces) is hidden again.
 */
public class SyncPerspectiveListener implements IPerspectiveListener {

	private static final String ID_VIEW_TASK_LIST = "org.eclipse.mylyn.tasks.ui.views.tasks"; //$NON-NLS-1$

	@Override
	public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		if (SyncPerspectiveFactory.ID_PERSPECTIVE.equals(perspective.getId())) {
			for (IViewReference view : page.getViewReferences()) {
				if (ID_VIEW_TASK_LIST.equals(view.getId())) {
					page.hideView(view);
				}
			}
		}
	}

	@Override
	public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
		// nothing to do
	}
}
