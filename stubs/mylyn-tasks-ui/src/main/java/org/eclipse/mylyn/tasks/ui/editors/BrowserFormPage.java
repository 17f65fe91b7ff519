/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.BrowserFormPage (not served): a task editor page that is
 * a web browser filling the page, opened on the page's URL (the task's); its tool bar buttons go to the task editor's
 * header. Where the machine has no web engine for SWT's browser, the page shows the URL as text instead.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;

public class BrowserFormPage extends FormPage {

	public static final String ID_EDITOR = "org.eclipse.mylyn.tasks.ui.editor.browser"; //$NON-NLS-1$

	private Browser browser;

	public BrowserFormPage(FormEditor editor, String title) {
		super(editor, ID_EDITOR, title);
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		Composite body = managedForm.getForm().getBody();
		body.setLayout(new FillLayout());
		try {
			browser = new Browser(body, SWT.NONE);
			if (getUrl() != null) {
				browser.setUrl(getUrl());
			}
		} catch (SWTError e) {
			// no web engine here: the page shows the address it would open
			managedForm.getToolkit().createText(body, getUrl() != null ? getUrl() : "", SWT.READ_ONLY); //$NON-NLS-1$
		}
		IToolBarManager toolBarManager = getEditor() instanceof SharedHeaderFormEditor
				&& ((SharedHeaderFormEditor) getEditor()).getHeaderForm() != null
						? ((SharedHeaderFormEditor) getEditor()).getHeaderForm().getForm().getToolBarManager()
						: managedForm.getForm().getToolBarManager();
		fillToolBar(toolBarManager);
		toolBarManager.update(true);
	}

	/** Adds the page's buttons to the editor's tool bar: here its "repository" group, where connectors add theirs. */
	protected void fillToolBar(IToolBarManager toolBarManager) {
		if (toolBarManager.find("repository") == null) { //$NON-NLS-1$
			toolBarManager.add(new Separator("repository")); //$NON-NLS-1$
		}
	}

	/** Shows the page's form again (its parts refreshed and laid out). */
	public void refresh() {
		if (getManagedForm() != null) {
			getManagedForm().refresh();
			getManagedForm().reflow(true);
		}
	}

	/** The browser, once the page's controls are made. */
	protected Browser getBrowser() {
		return browser;
	}

	/** The URL the page opens on: the task's, when the editor shows a task. */
	protected String getUrl() {
		if (getEditorInput() instanceof TaskEditorInput && ((TaskEditorInput) getEditorInput()).getTask() != null) {
			return ((TaskEditorInput) getEditorInput()).getTask().getUrl();
		}
		return null;
	}
}
