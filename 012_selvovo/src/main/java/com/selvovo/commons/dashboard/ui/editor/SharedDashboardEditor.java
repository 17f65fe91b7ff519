/*
 * A form editor whose pages come from the page factories carried by its input. Each created page
 * is kept in a set. On every page change or activation, it adds contributed toolbar actions to
 * pages not yet handled, tracked by page id. setMessage pushes one header message to every
 * dashboard page. Saving does nothing, and Save As is refused.
 */
package com.selvovo.commons.dashboard.ui.editor;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.commons.dashboard.ui.DashboardUtilInternal;
import com.selvovo.internal.commons.dashboard.ui.editor.SharedDashboardEditorInput;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Shared editor. This is similar to {@link SharedHeaderFormEditor}, with two differences: 1) pages can be made on
 * demand (via an extension), and (2) its {@link #isSaveAsAllowed()} returns false.
 */
@SuppressWarnings("restriction")
public class SharedDashboardEditor extends SharedHeaderFormEditor {

	public static final String ID_EDITOR = "com.selvovo.client.ui.shared.page"; //$NON-NLS-1$

	/**
	 * Stays null when the input is not a SharedDashboardEditorInput. In that case addPages adds no
	 * pages.
	 */
	private List<IDashboardEditorPageFactory> editors;

	private final Set<FormPage> pages;

	//addhoc value to determine if the shared editor should show is toolbar or other contributed actions.
	//this is to tackle 'hybrid-like editors' that get embedded with the dashboard as a form page & then gets shared with
	//the Tasktop dashboard.
	private boolean shouldShowToolBar = true;

	public SharedDashboardEditor() {
		pages = new HashSet<FormPage>();
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The factories and toolbar flag are read before super.init, so they are ready when
		// addPages runs.
		setPartName(input.getName());
		if (input.getImageDescriptor() != null) {
			setTitleImage(CommonImages.getImage(input.getImageDescriptor()));
		}
		if (input instanceof SharedDashboardEditorInput) {
			editors = ((SharedDashboardEditorInput) input).getEditorPages();

			shouldShowToolBar = (((SharedDashboardEditorInput) input)).shouldShowToolBar();
		}
		super.init(site, input);
	}

	@Override
	protected FormToolkit createToolkit(Display display) {
		// Form colors come from the tasks UI plugin, so these pages share its styling.
		return new FormToolkit(TasksUiPlugin.getDefault().getFormColors(display));
	}

	@Override
	protected void addPages() {
		if (editors == null) {
			return;
		}
		for (IDashboardEditorPageFactory editor : editors) {
			try {
				// A factory that returns null adds no page. A PartInitException is logged, and the
				// loop goes on to the next factory.
				FormPage page = editor.getEditorPage(this);
				if (page != null) {
					pages.add(page);
					int index = addPage(page);
					// The index returned by addPage picks the tab that gets the factory's image.
					setPageImage(index, CommonImages.getImage(editor.getTabImage()));
				}
			} catch (PartInitException ex) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.dashboard.ui", //$NON-NLS-1$
						"Failed to create editor page", ex)); //$NON-NLS-1$
			}
		}
	}

	@Override
	protected void setActivePage(int pageIndex) {
		super.setActivePage(pageIndex);
		// Visits every tracked page, not only the active one. updatePage returns early for pages
		// already handled.
		for (FormPage page : pages) {
			updatePage(page);
		}
	}

	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);

		for (FormPage page : pages) {
			updatePage(page);
		}
	}

	/**
	 * Holds the ids of pages whose toolbar is done. Because it is keyed by id, two pages with the
	 * same id share one entry.
	 */
	private final Set<String> pagesWithAction = new HashSet<String>();

	/**
	 * -1 until setMessage is called.
	 */
	private int severity = -1;

	private void updatePage(FormPage page) {
		// Makes toolbar work happen once per page id. A page whose managed form is not built yet
		// is not recorded, so it is tried again on the next page change.
		if (pagesWithAction.contains(page.getId())) {
			return;
		}
		try {
			if (page != null && page.getManagedForm() != null
					&& page.getManagedForm().getForm() != null
					&& page.getManagedForm().getForm().getToolBarManager() != null) {

				IToolBarManager manager = page.getManagedForm().getForm().getToolBarManager();
				if (manager != null) {
					if (page instanceof AbstractTasktopDashboardFormPage) {
						AbstractTasktopDashboardFormPage tasktopFormPage = (AbstractTasktopDashboardFormPage) page;

						// Contributions are added only when both the editor flag and the page flag
						// are true. Other pages still get the toolbar refresh below, but no
						// contributed actions.
						if (shouldShowToolBar && tasktopFormPage.shouldShowTasktopToolbar()) {

							List<IDashboardActionProvider> contributors = DashboardUtilInternal.getActionProviders();

							if (contributors != null) {
								for (IDashboardActionProvider contributor : contributors) {
									contributor.fillToolbarActions(manager);
								}
							}

						}
					}
					manager.markDirty();
					manager.update(true);
					// The id is recorded only after the toolbar update succeeds. A page that threw
					// an exception is retried on a later page change.
					pagesWithAction.add(page.getId());
				}
				ScrolledForm scrolledForm = page.getManagedForm().getForm();
				// The heading is decorated only on that first successful pass, because later calls
				// return early.
				page.getManagedForm().getToolkit().decorateFormHeading(scrolledForm.getForm());
			}
		} catch (Exception ex) {
			// The page is not added to pagesWithAction here, so it is retried on the next page
			// change.
			String pageId = page != null ? page.getId() : "unknown page"; //$NON-NLS-1$
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.dashboard.ui", //$NON-NLS-1$
					"Unable to update editor toolbar for " + pageId, ex)); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the editor's own set, so a caller's changes affect this editor.
	 */
	public Set<FormPage> getPages() {
		return pages;
	}

	@Override
	public void dispose() {
		// Pages are disposed before the editor itself.
		for (FormPage page : pages) {
			page.dispose();
		}
		super.dispose();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// ignore

	}

	@Override
	public void doSaveAs() {
		// ignore

	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	public void setMessage(String mesage, int type, IHyperlinkListener listener) {
		// The severity is recorded even when no page is an AbstractTasktopDashboardFormPage.
		severity = type;
		for (FormPage page : getPages()) {
			if (page instanceof AbstractTasktopDashboardFormPage) {
				((AbstractTasktopDashboardFormPage) page).setMessage(mesage, type, listener);
			}
		}
	}

	@Override
	public void setFocus() {
		int activePage = getActivePage();
		// An out-of-range index, such as -1 when there are no pages, falls back to the default
		// focus.
		if (activePage < 0 || activePage >= getPageCount()) {
			super.setFocus();
			return;
		}
		// A nested editor page gets focus directly. Otherwise the page's control is focused if it
		// is still alive.
		IEditorPart editor = getEditor(activePage);
		if (editor != null) {
			editor.setFocus();
		} else {
			Control control = getControl(activePage);
			if (control != null && !control.isDisposed()) {
				control.setFocus();
			} else {
				super.setFocus();
			}
		}
	}

	public int getMessageSeverity() {
		// The type from the last setMessage call, or -1 if it was never called.
		return severity;
	}
}
