/*
 * Serves as the single editor input for the dashboard. getInstance creates it on the first call
 * and returns the same object afterwards. exists returns false and getPersistable returns null, so
 * the workbench neither lists the input among recent files nor saves it for restoring. The name
 * comes from the page's tab label and the icon from the active branding.
 */
package com.selvovo.internal.sync.studio.ui.dashboard;

import com.selvovo.sync.studio.ui.branding.BrandingUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public final class TasktopSyncDashboardEditorInput implements IEditorInput {
	private static TasktopSyncDashboardEditorInput instance = null;

	private TasktopSyncDashboardEditorInput() {

	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.createFromImage(BrandingUtils.getBranding().getActiveSyncLogo16x16());
	}

	public String getName() {
		return TasktopSyncDashboardPage.TAB_LABEL;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return Messages.TasktopSyncDashboardEditorInput_TasktopSync;
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	public static TasktopSyncDashboardEditorInput getInstance() {
		if (instance == null) {
			instance = new TasktopSyncDashboardEditorInput();
		}
		return instance;
	}
}
