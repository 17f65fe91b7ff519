/*
 * Registers the connector install page with the dashboard. getEditorPage builds the page, and the
 * other methods return the id, labels, description and images shown for its tab and entry. The id
 * and tab label come from the page class constants, so they always match the page.
 */
package com.selvovo.commons.dashboard.ui.pages.extensions;

import com.selvovo.commons.dashboard.ui.editor.AbstractTasktopDashboardFormPage;
import com.selvovo.commons.dashboard.ui.editor.IDashboardEditorPageFactory;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.commons.dashboard.ui.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.forms.editor.FormEditor;

public class TasktopExtensionsEditorPageFactory implements IDashboardEditorPageFactory {

	@Override
	public AbstractTasktopDashboardFormPage getEditorPage(FormEditor editor) {
		return new TasktopExtensionsEditorPage(editor);
	}

	@Override
	public ImageDescriptor getTabImage() {
		return TasktopCommonsImages.PARTNERS_INSTALL;
	}

	@Override
	public String getEditorId() {
		return TasktopExtensionsEditorPage.ID_EDITOR;
	}

	@Override
	public String getTabLabel() {
		return TasktopExtensionsEditorPage.TAB_LABEL;
	}

	/**
	 * The large image and its hover variant are separate descriptors from the small tab image.
	 */
	@Override
	public ImageDescriptor getLargeImage() {
		return TasktopCommonsImages.DASHBOARD_INSTALL;
	}

	@Override
	public ImageDescriptor getLargeHoverImage() {
		return TasktopCommonsImages.DASHBOARD_INSTALL_HOVER;
	}

	@Override
	public String getDescription() {
		return Messages.TasktopExtensionsEditorPageFactory_Install_more_with_a_click;
	}

	@Override
	public String getWelcomeLabel() {
		return Messages.TasktopExtensionsEditorPageFactory_get_more_connectors;
	}

	@Override
	public String getOpenActionLabel() {
		return Messages.TasktopExtensionsEditorPageFactory_Install_connectors_and_updates;
	}

}
