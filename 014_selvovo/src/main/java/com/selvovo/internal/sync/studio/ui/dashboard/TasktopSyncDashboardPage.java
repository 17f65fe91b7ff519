/*
 * Provides the dashboard form page, which hands all content building to a
 * TasktopSyncDashboardPagePart created in its constructor. When content is created, the page first
 * activates its context and then lets the part fill the managed form. On dispose, it disposes the
 * part and posts a request to open the synchronizer dashboard again.
 */
package com.selvovo.internal.sync.studio.ui.dashboard;

import com.selvovo.commons.dashboard.ui.editor.AbstractTasktopDashboardFormPage;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerUiPlugin;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class TasktopSyncDashboardPage extends AbstractTasktopDashboardFormPage {

	public static final String ID_EDITOR = "com.selvovo.sync.server.ui.dashboard.page"; //$NON-NLS-1$

	public static final String TAB_LABEL = Messages.TasktopSyncDashboardPage_TasktopSync;

	public static final String CONTEXT = "com.selvovo.sync.server.ui.tasktopSyncDashboardContext"; //$NON-NLS-1$

	private final TasktopSyncDashboardPagePart part;

	public TasktopSyncDashboardPage(FormEditor editor) {
		super(editor, ID_EDITOR, editor.getTitle());

		TasktopSyncDashboardEditorInput editorInput = TasktopSyncDashboardEditorInput.getInstance();
		part = new TasktopSyncDashboardPagePart(editor);
		setPartName(editorInput.getName());

	}

	@Override
	public void dispose() {
		super.dispose();
		part.dispose();
		// asyncExec defers the reopen until the current dispose has finished and the event loop
		// runs the request again.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				TasktopSyncServerUiPlugin.openSynchronizerDashboard();
			}
		});

	}

	public ScrolledForm getForm() {
		// This returns null until createFormContent has run, because the part only stores the form
		// at that point.
		return part.getForm();
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		// set default context
		(getSite().getService(IContextService.class)).activateContext(CONTEXT);

		part.createFormContent(managedForm);
	}

	@Override
	protected boolean shouldShowTasktopToolbar() {
		return false;
	}

	public TasktopSyncDashboardPagePart getPart() {
		return part;
	}
}
