/*
 * Marks the selected sync contexts for another synchronization attempt. updateSelection keeps the
 * SyncContextModel items of the viewer selection in contexts. run() first warns about contexts
 * whose task sits only in the unmatched container. It then schedules a background system job that
 * calls retryError for each kept context, or retryErrors when no selection was ever recorded. The
 * warning does not filter anything: warned contexts are still retried.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import com.selvovo.internal.sync.core.SyncUtils;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.UnmatchedTaskContainer;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class ForceSynchronizeAction extends BaseSelectionListenerAction {

	/**
	 * Null until updateSelection first runs; while null, the job retries all errors instead of
	 * specific contexts.
	 */
	private List<SyncContextModel> contexts;
	private final Synchronizer synchronizer;

	public ForceSynchronizeAction(Synchronizer synchronizer) {
		super(Messages.ForceSynchronizeAction_Synchronize);

		Assert.isNotNull(synchronizer);
		setToolTipText(getText());
		setImageDescriptor(TasktopSyncServerImages.FORCE_SYNCHRONIZE);

		this.synchronizer = synchronizer;
	}

	@Override
	public void run() {
		final List<SyncContextModel> unmatchedContexts = new ArrayList<SyncContextModel>();

		// A null list is treated as empty here, so no warning is built before any selection
		// exists.
		for (SyncContextModel context : contexts != null ? contexts : new ArrayList<SyncContextModel>()) {
			ITask task = SyncUtils.getTask(context.getSourceUrl());
			if (task instanceof AbstractTask) {
				Set<AbstractTaskContainer> parentContainers = ((AbstractTask) task).getParentContainers();
				// A context is warned about only when its task has exactly one parent container
				// and that container is an UnmatchedTaskContainer; a task that is also in another
				// container is not listed.
				if (parentContainers.size() == 1
						&& parentContainers.iterator().next() instanceof UnmatchedTaskContainer) {
					unmatchedContexts.add(context);
				}
			}
		}
		if (unmatchedContexts.size() > 0) {
			// The warning dialog is modal and opens on the calling thread before the job is
			// scheduled, so retrying starts only after the user closes it.
			MessageDialog.openWarning(WorkbenchUtil.getShell(), Messages.ForceSynchronizeAction_Tasktop_Sync,
					createWarningText(unmatchedContexts));
		}

		Job markForSynchronization = new Job(Messages.ForceSynchronizeAction_Marking_for_sync) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// The job reads the field when it runs, not when it was scheduled, so it uses
					// whatever selection is current at that moment.
					if (ForceSynchronizeAction.this.contexts != null) {
						for (SyncContextModel context : ForceSynchronizeAction.this.contexts) {
							ForceSynchronizeAction.this.synchronizer.retryError(context.getSourceUrl(),
									context.getSourceConnectorKind());
						}
					} else {
						ForceSynchronizeAction.this.synchronizer.retryErrors();
					}
				} catch (CoreException e) {
					return new Status(Status.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e); //$NON-NLS-1$
				}

				return Status.OK_STATUS;
			}

		};
		// As a system job it is hidden from the progress views.
		markForSynchronization.setSystem(true);
		markForSynchronization.schedule();
	}

	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		// Non-context items are skipped; for example, a selection of two contexts and one other
		// object keeps two contexts and returns true.
		contexts = new ArrayList<SyncContextModel>();

		for (Iterator<?> iter = selection.iterator(); iter.hasNext();) {
			Object obj = iter.next();

			if (obj instanceof SyncContextModel) {
				contexts.add((SyncContextModel) obj);
			}
		}

		if (contexts.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * This relies on contexts having been set by updateSelection; the synchronizer check always
	 * passes because the constructor asserts it is non-null.
	 */
	public void computeEnabled() {
		setEnabled(synchronizer != null && !contexts.isEmpty());
	}

	private String createWarningText(List<SyncContextModel> unmatchedContexts) {
		// Each line has the form "KEY: source summary <=> PROXYKEY: proxy summary". A missing key
		// falls back to the id. A null or empty proxy id replaces the whole proxy side with the
		// Unknown message.
		StringBuilder sb = new StringBuilder(Messages.ForceSynchronizeAction_Cannot_sync);
		for (SyncContextModel context : unmatchedContexts) {
			sb.append("\n"); //$NON-NLS-1$
			sb.append(context.getSourceKey() != null ? context.getSourceKey() : context.getSourceId());
			sb.append(": "); //$NON-NLS-1$
			sb.append(context.getShortSourceSummary());
			sb.append(" <=> "); //$NON-NLS-1$
			if (context.getProxyId() != null && !context.getProxyId().isEmpty()) {
				sb.append(context.getProxyKey() != null ? context.getProxyKey() : context.getProxyId());
				sb.append(": "); //$NON-NLS-1$
				sb.append(context.getShortProxySummary());
			} else {
				sb.append(Messages.ForceSynchronizeAction_Unknown);
			}
		}
		return sb.toString();
	}

}
