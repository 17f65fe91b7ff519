/*
 * Shows an SBM task as a browser page inside the Mylyn task editor. The page adds a listener to
 * the task data manager in init and removes it in dispose; when the task has incoming changes, the
 * listener shows a warning with a reload link. A toolbar action forces synchronization of the task
 * and, when the job ends, reloads the browser on the UI thread and clears that warning.
 */
package com.selvovo.internal.serena.sbm.ui.editors;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.mylyn.internal.tasks.core.data.ITaskDataManagerListener;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManagerEvent;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.actions.SynchronizeEditorAction;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.editors.BrowserFormPage;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditorInput;
import org.eclipse.swt.browser.Browser;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

public class SbmBrowserFormPage extends BrowserFormPage {

	/**
	 * Created with the page, so the same instance is added in init and removed in dispose.
	 */
	private final ITaskDataManagerListener taskDataManagerListener = new SbmBrowserTaskDataManagerListener();

	private SynchronizeEditorAction synchronizeEditorAction = null;

	public SbmBrowserFormPage(FormEditor editor, String title) {
		super(editor, title);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		super.init(site, input);
		TasksUiPlugin.getTaskDataManager().addListener(taskDataManagerListener);
	}

	@Override
	public void dispose() {
		TasksUiPlugin.getTaskDataManager().removeListener(taskDataManagerListener);
		super.dispose();
	}

	public ITask getTask() {
		// Assumes the editor was opened with a TaskEditorInput; any other input fails here with
		// ClassCastException.
		return ((TaskEditorInput) getEditorInput()).getTask();
	}

	public TaskEditor getTaskEditor() {
		return (TaskEditor) getEditor();
	}

	/**
	 * Refreshes, then navigates the browser to the page URL again, then clears the editor message
	 * so the incoming-changes warning goes away.
	 */
	private void reloadPage() {
		refresh();

		String url = getUrl();
		if (url != null) {
			Browser browser = getBrowser();
			browser.setUrl(url);
		}

		getTaskEditor().setMessage(null, IMessageProvider.NONE);
	}

	@Override
	protected void fillToolBar(IToolBarManager toolBarManager) {
		super.fillToolBar(toolBarManager);

		synchronizeEditorAction = new SbmBrowserSynchronizeEditorAction(this);
		// Seeds the action's selection with the owning editor right away instead of waiting for a
		// selection event.
		synchronizeEditorAction.selectionChanged(new StructuredSelection(getEditor()));
		// Appends to the "repository" group, which the superclass call above must already have
		// created.
		toolBarManager.appendToGroup("repository", synchronizeEditorAction);
	}

	class SbmBrowserSynchronizeEditorAction extends SynchronizeEditorAction {

		private final SbmBrowserFormPage page;

		public SbmBrowserSynchronizeEditorAction(SbmBrowserFormPage formPage) {
			this.page = formPage;
		}

		@Override
		public void run() {
			// Returns without doing anything when there is no task, or no connector for its kind.
			final TaskEditor editor = page.getTaskEditor();
			final ITask task = page.getTask();
			if (task == null) {
				return;
			}

			AbstractRepositoryConnector connector = TasksUi.getRepositoryManager().getRepositoryConnector(
					task.getConnectorKind());
			if (connector == null) {
				return;
			}

			// The true flag forces the synchronization; done runs on the job's thread, so the
			// reload is posted to the UI thread, and finally clears the busy state even if the
			// reload throws.
			TasksUiInternal.synchronizeTask(connector, task, true, new JobChangeAdapter() {
				@Override
				public void done(IJobChangeEvent event) {
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						public void run() {
							try {
								page.reloadPage();
							} finally {
								if (editor != null) {
									editor.showBusy(false);
								}
							}
						}
					});
				}
			});

			// Busy is turned on after the job is scheduled; the done callback turns it off.
			if (editor != null) {
				editor.showBusy(true);
			}
		}
	}

	class SbmBrowserTaskDataManagerListener implements ITaskDataManagerListener {

		public void taskDataUpdated(TaskDataManagerEvent event) {
			final ITask task = event.getTask();

			// Ignores events for other tasks and events that did not change task data.
			if (task.equals(getTask()) && event.getTaskDataUpdated()) {
				refresh(task);
			}
		}

		private void refresh(final ITask task) {
			// Posted with asyncExec because manager events may arrive off the UI thread; the
			// warning appears only if the task is still incoming when this runs, and its link
			// reloads the page.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (task.getSynchronizationState().isIncoming()) {
						getTaskEditor().setMessage(
								org.eclipse.mylyn.internal.tasks.ui.editors.Messages.AbstractTaskEditorPage_Task_has_incoming_changes,
								IMessageProvider.WARNING, new HyperlinkAdapter() {
									@Override
									public void linkActivated(HyperlinkEvent e) {
										reloadPage();
									}
								});
					}
				}
			});
		}

		public void editsDiscarded(TaskDataManagerEvent event) {
			// Unlike taskDataUpdated, this checks no update flag: any discard for this task checks
			// the incoming state again.
			if (event.getTask().equals(getTask())) {
				refresh(event.getTask());
			}
		}
	}

}
