/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.BrowserFormPage (not served): a task editor page that is
 * a web browser filling the page, opened on the page's URL.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;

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
		browser = new Browser(body, SWT.NONE);
		if (getUrl() != null) {
			browser.setUrl(getUrl());
		}
	}

	/** The browser, once the page's controls are made. */
	protected Browser getBrowser() {
		return browser;
	}

	/** The URL the page opens on; none by default. */
	protected String getUrl() {
		return null;
	}
}
