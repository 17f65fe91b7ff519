/*
 * A read-only GEF editor that shows the sync model in a scrolling graphical viewer.
 * createPartControl builds the viewer with the default configuration's factory. It registers a
 * model listener that rebuilds the contents on the UI thread, and it starts a hidden job that
 * polls every 500 ms. The job subscribes to sync context events, keeps only the latest, and on its
 * next run refreshes the first child of the root edit part. dispose cancels the job and removes
 * both registrations. Saving does nothing, and the editor is never dirty.
 */
package com.selvovo.internal.sync.architect.ui;

import com.google.common.eventbus.Subscribe;
import com.selvovo.internal.sync.core.SyncContextEvent;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncUiObject;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class ArchitectEditor extends EditorPart {

	public static final String ARCHITECT_EDITOR_ID = "com.selvovo.sync.architect.editor";

	private EditDomain editDomain;

	private GraphicalViewer viewer;

	/**
	 * Set in createPartControl and read in dispose, so the control must be created before
	 * disposal.
	 */
	MonitorJob monitor;

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Nothing to do.
	}

	@Override
	public void doSaveAs() {
		// Nothing to do.
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	private class MonitorJob extends Job {
		/**
		 * Holds only the latest event, so several events between runs collapse into one refresh.
		 */
		private SyncContextEvent queuedEvent;

		public MonitorJob() {
			super(Messages.ArchitectEditor_UpdateJobDescription);
			// A system job is kept out of the progress UI.
			setSystem(true);
			// Registering in the constructor captures events from creation, before the first
			// schedule.
			SyncCore.getSynchronizer().getEventBus().register(this);
		}

		@Subscribe
		public void handle(SyncContextEvent event) {
			queuedEvent = event;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			if (queuedEvent != null && !monitor.isCanceled()) {
				// Refresh in the UI thread.
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						// Skips the refresh while the viewer has no contents. Only the first
						// top-level edit part is refreshed.
						if (viewer.getRootEditPart() != null && viewer.getRootEditPart().getChildren().size() > 0) {
							((EditPart) viewer.getRootEditPart().getChildren().get(0)).refresh();
						}
					}
				});
				// Cleared so the next pass refreshes only if a new event arrives.
				queuedEvent = null;
			}
			// The job reschedules itself 500 ms ahead. After cancellation the check fails and the
			// loop stops.
			if (!monitor.isCanceled()) {
				// self schedule
				schedule(500L);
			}
			return Status.OK_STATUS;
		}

		@Override
		protected void canceling() {
			// Covers cancellation while the job is running; dispose unregisters in the other case.
			SyncCore.getSynchronizer().getEventBus().unregister(this);
			super.canceling();
		}
	}

	// Recreate the contents when the model changes.
	SyncModelWrapper.ISyncModelWrapperChangeListener modelChangeListener = new SyncModelWrapper.ISyncModelWrapperChangeListener() {

		@Override
		public void modelChanged(SyncUiObject element, final boolean modelUpdated) {
			// Posted to the UI thread because SWT widgets may only be touched there. Pending
			// updates are flushed, then the whole edit part tree is rebuilt from the editor input.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					viewer.flush();
					viewer.setContents(getEditorInput());
				}
			});
		}
	};

	@Override
	public void createPartControl(Composite parent) {

		viewer = new ScrollingGraphicalViewer();
		viewer.createControl(parent);
		// The domain is created lazily by getEditDomain, so it exists before the viewer joins it.
		getEditDomain().addViewer(viewer);
		viewer.setEditPartFactory(ArchitectConfiguration.getDefault().getFactory());
		viewer.setContents(getEditorInput());
		// The listener and job start only after the contents exist.
		SyncModelWrapper.getRoot().addModelChangeListener(modelChangeListener);
		monitor = new MonitorJob();
		monitor.schedule();
	}

	public EditDomain getEditDomain() {
		// Lazy creation lets getAdapter return a domain even before createPartControl runs.
		if (editDomain == null) {
			editDomain = new DefaultEditDomain(this);
		}
		return editDomain;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		// The viewer is null until createPartControl has run.
		if (adapter == GraphicalViewer.class || adapter == EditPartViewer.class) {
			return viewer;
		}
		if (adapter == EditDomain.class) {
			return getEditDomain();
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void dispose() {
		if (monitor.cancel()) {
			// The job was not running, so canceling() is not called and the job is unregistered here.
			SyncCore.getSynchronizer().getEventBus().unregister(monitor);
		}
		// Without this, the shared model root would keep calling into a disposed viewer.
		SyncModelWrapper.getRoot().removeModelChangeListener(modelChangeListener);
		super.dispose();
	}

	@Override
	public void setFocus() {
		// Focus can be requested before the control exists, so both the viewer and its control are
		// checked.
		if (viewer != null && viewer.getControl() != null) {
			viewer.getControl().setFocus();
		}
	}

}
