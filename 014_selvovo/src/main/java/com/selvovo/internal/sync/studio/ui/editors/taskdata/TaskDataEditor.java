/*
 * Shows one task's data in a read-only workbench editor that never reports itself dirty and does
 * nothing on save. init names the tab and registers a listener with the task data manager,
 * createPartControl hands the rendering to a TaskDataEditorPart, and dispose removes the listener.
 * When the manager reports an update to this editor's task, a UI job refreshes the input and the
 * tab name, but only while the part's control is still alive.
 */
package com.selvovo.internal.sync.studio.ui.editors.taskdata;

import com.selvovo.client.core.TasktopCoreUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.tasks.core.data.ITaskDataManagerListener;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManagerEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.progress.UIJob;

public class TaskDataEditor extends EditorPart {

	public static final String EDITOR_ID = "com.selvovo.internal.sync.server.ui.taskeditor.TaskDataEditor";

	private TaskDataEditorPart editorPart;

	/**
	 * Called by the task data manager; events for other tasks are ignored by comparing the event's
	 * task with the input's task.
	 */
	private final ITaskDataManagerListener listener = new ITaskDataManagerListener() {

		@Override
		public void taskDataUpdated(final TaskDataManagerEvent event) {
			if (event.getTask().equals(getTaskDataEditorInput().getTask())) {
				UIJob updateJob = new UIJob(Messages.TaskDataEditor_Updating) {

					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						// Checked again when the job runs, since the editor may be disposed
						// between scheduling and running.
						if (editorExists()) {
							refresh();
						}
						return Status.OK_STATUS;
					}
				};
				if (editorExists()) {
					updateJob.schedule();
				}
			}
		}

		@Override
		public void editsDiscarded(TaskDataManagerEvent event) {
			// nothing to do
		}
	};

	/**
	 * False before createPartControl has run and after the part's composite is disposed.
	 */
	private boolean editorExists() {
		if (editorPart == null || editorPart.getControl() == null || editorPart.getControl().isDisposed()) {
			return false;
		}
		return true;
	}

	@Override
	public void doSave(IProgressMonitor montitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setPartName(((TaskDataEditorInput) input).getTask().toString());
		setSite(site);
		setInput(input);
		// Must be balanced by the removal in dispose, or the manager keeps calling back into an
		// editor that is gone.
		TasktopCoreUtil.getTaskDataManager().addListener(listener);
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		editorPart = new TaskDataEditorPart((TaskDataEditorInput) getEditorInput(), getSite());
		editorPart.createControl(parent);
	}

	@Override
	public void setFocus() {
	}

	public void refresh() {
		getTaskDataEditorInput().updateTask();
		setPartName(getTaskDataEditorInput().getName());
	}

	public TaskDataEditorInput getTaskDataEditorInput() {
		return (TaskDataEditorInput) getEditorInput();
	}

	@Override
	public void dispose() {
		TasktopCoreUtil.getTaskDataManager().removeListener(listener);
		super.dispose();
	}
}
