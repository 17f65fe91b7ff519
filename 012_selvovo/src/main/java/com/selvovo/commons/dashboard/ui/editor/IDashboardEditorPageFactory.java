package com.selvovo.commons.dashboard.ui.editor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * A Dashboard editor factory is used to contribute pages to the dashboard editor.
 * 
 */
public interface IDashboardEditorPageFactory {

	/**
	 * May return null. SharedDashboardEditor skips such factories and adds no page or tab image
	 * for them.
	 */
	public AbstractTasktopDashboardFormPage getEditorPage(FormEditor editor);

	public ImageDescriptor getTabImage();

	public String getEditorId();

	public String getTabLabel();

	public ImageDescriptor getLargeImage();

	public ImageDescriptor getLargeHoverImage();

	public String getDescription();

	public String getOpenActionLabel();

	public String getWelcomeLabel();

}
