/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.TaskEditor (not served): the form editor that shows a
 * task (a TaskEditorInput) in the pages added to it, with a message line in its shared header. Its pages are those of
 * the page factories contributed to org.eclipse.mylyn.tasks.ui.editors that can show the task, highest priority
 * first; a factory named conflicting by another shown one is left out.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;

public class TaskEditor extends SharedHeaderFormEditor {

	public static final String ID_EDITOR = "org.eclipse.mylyn.tasks.ui.editors.task"; //$NON-NLS-1$

	public TaskEditorInput getTaskEditorInput() {
		return (TaskEditorInput) getEditorInput();
	}

	@Override
	protected void addPages() {
		java.util.List<AbstractTaskEditorPageFactory> factories = new java.util.ArrayList<>();
		for (org.eclipse.core.runtime.IConfigurationElement element : org.eclipse.core.runtime.Platform
				.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.mylyn.tasks.ui.editors")) { //$NON-NLS-1$
			if ("pageFactory".equals(element.getName())) { //$NON-NLS-1$
				try {
					AbstractTaskEditorPageFactory factory = (AbstractTaskEditorPageFactory) element
							.createExecutableExtension("class"); //$NON-NLS-1$
					factory.setId(element.getAttribute("id")); //$NON-NLS-1$
					if (factory.canCreatePageFor(getTaskEditorInput())) {
						factories.add(factory);
					}
				} catch (org.eclipse.core.runtime.CoreException e) {
					// a factory that can't be made adds no page
				}
			}
		}
		java.util.Set<String> conflicting = new java.util.HashSet<>();
		for (AbstractTaskEditorPageFactory factory : factories) {
			if (factory.getConflictingIds(getTaskEditorInput()) != null) {
				conflicting.addAll(java.util.Arrays.asList(factory.getConflictingIds(getTaskEditorInput())));
			}
		}
		factories.sort((a, b) -> b.getPriority() - a.getPriority());
		for (AbstractTaskEditorPageFactory factory : factories) {
			if (conflicting.contains(factory.getId())) {
				continue;
			}
			try {
				org.eclipse.ui.forms.editor.IFormPage page = factory.createPage(this);
				int index = addPage(page);
				setPageText(index, factory.getPageText(this, page));
			} catch (org.eclipse.ui.PartInitException e) {
				// the page is left out
			}
		}
	}

	/** The page shown. */
	@Override
	public org.eclipse.ui.forms.editor.IFormPage getSelectedPage() {
		return getActivePageInstance();
	}

	private String message;

	/** The message last shown in the header, or null. */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message, int type) {
		this.message = message;
		if (getHeaderForm() != null && getHeaderForm().getForm() != null) {
			getHeaderForm().getForm().setMessage(message, type);
		}
	}

	/** Shows the message with a link in the header; the listener hears clicks on it. */
	public void setMessage(String message, int type, org.eclipse.ui.forms.events.IHyperlinkListener listener) {
		setMessage(message, type);
		if (listener != null && getHeaderForm() != null && getHeaderForm().getForm() != null) {
			getHeaderForm().getForm().getForm().addMessageHyperlinkListener(listener);
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		for (Object page : pages) {
			if (page instanceof AbstractTaskEditorPage) {
				((AbstractTaskEditorPage) page).doSave(monitor);
			}
		}
		editorDirtyStateChanged();
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
