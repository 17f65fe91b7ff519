/*
 * Describes the dashboard page to the dashboard editor: the page itself, its ID, tab label, tab
 * icon and launcher images and texts. The page and the open-action label are only produced when
 * SyncUiUtils.isSync() holds, and otherwise both are null. The description and the welcome label
 * return the same message.
 */
package com.selvovo.internal.sync.studio.ui.dashboard;

import com.selvovo.commons.dashboard.ui.editor.AbstractTasktopDashboardFormPage;
import com.selvovo.commons.dashboard.ui.editor.IDashboardEditorPageFactory;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.sync.studio.ui.branding.BrandingUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.forms.editor.FormEditor;

public class TasktopSyncDashboardPageFactory implements IDashboardEditorPageFactory {

	public AbstractTasktopDashboardFormPage getEditorPage(FormEditor editor) {
		// A null result tells the caller that no page should be added in this environment.
		if (SyncUiUtils.isSync()) {
			return new TasktopSyncDashboardPage(editor);
		}
		return null;
	}

	public ImageDescriptor getTabImage() {
		// Each call wraps the current branding's 16x16 logo, so the tab icon follows whichever
		// branding is active.
		return ImageDescriptor.createFromImage(BrandingUtils.getBranding().getActiveSyncLogo16x16());
	}

	public String getEditorId() {
		return TasktopSyncDashboardPage.ID_EDITOR;
	}

	public String getTabLabel() {
		return TasktopSyncDashboardPage.TAB_LABEL;
	}

	public ImageDescriptor getLargeImage() {
		return TasktopCommonsImages.DASHBOARD_TOOL_CONFIG;
	}

	public ImageDescriptor getLargeHoverImage() {
		return TasktopCommonsImages.DASHBOARD_TOOL_CONFIG_HOVER;
	}

	public String getDescription() {
		return Messages.TasktopSyncDashboardPageFactory_TasktopSync;
	}

	public String getWelcomeLabel() {
		return Messages.TasktopSyncDashboardPageFactory_TasktopSync;
	}

	/**
	 * This follows the same rule as getEditorPage: without sync, no open action label is offered.
	 */
	public String getOpenActionLabel() {
		if (SyncUiUtils.isSync()) {
			return getWelcomeLabel();
		} else {
			return null;
		}
	}

}
