/*
 * Runs as a progress operation that first asks the EntityRefresher to reload the given fields,
 * then lets each viewer bound to one of those fields refresh itself from the refresher. A
 * ConnectorException is wrapped in an InvocationTargetException, and cancellation surfaces as an
 * InterruptedException; these are the two exits that IRunnableWithProgress allows.
 */
package com.selvovo.internal.artifacts.jface;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * A runnable with progress that updates all of the related widgets of a set of field
 * updates.
 * 
 */
class RefreshRunnable implements IRunnableWithProgress {

	private final List<Field<?>> fields;
	private final List<FieldViewer<?>> viewers;
	private final EntityRefresher refresher;

	public RefreshRunnable(List<FieldViewer<?>> viewers, EntityRefresher refresher, List<Field<?>> fields) {
		super();
		this.viewers = Preconditions.checkNotNull(viewers);
		this.refresher = Preconditions.checkNotNull(refresher);
		this.fields = Preconditions.checkNotNull(fields);
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// The task has one unit per viewer plus one for the refresher call, and that one is
		// reported at once: with three viewers the task has four units, and one is already done.
		monitor.beginTask("Updating field options...", viewers.size() + 1);
		monitor.worked(1);
		try {
			refresh(monitor);
		} catch (ConnectorException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	private void refresh(IProgressMonitor monitor) throws InterruptedException {

		refresher.refreshFields(fields);

		for (FieldViewer<?> viewer : viewers) {
			// Viewers for other fields are skipped but still counted, so progress reaches the
			// total. Cancellation is checked only between viewers.
			if (fields.contains(viewer.getField())) {
				viewer.refresh(refresher);
			}

			monitor.worked(1);
			checkCanceled(monitor);
		}
	}

	private void checkCanceled(IProgressMonitor monitor) throws InterruptedException {
		if (monitor.isCanceled()) {
			throw new InterruptedException();
		}
	}
}
