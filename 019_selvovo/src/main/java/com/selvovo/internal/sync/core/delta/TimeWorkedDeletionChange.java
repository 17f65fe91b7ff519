/*
 * Removes one time-worked attribute from the proxy item's task data as a sync change, then reports
 * the removal to the sync context. The constructor requires a non-null context, attribute and
 * mapper. apply snapshots the attribute first, so the context receives both the modified task data
 * and the attribute's state before deletion.
 */
package com.selvovo.internal.sync.core.delta;

import com.google.common.base.Preconditions;
import com.selvovo.epl.commons.core.TimeWorkedMapper;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.SyncLogUtil;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;

public class TimeWorkedDeletionChange extends Change {

	private static final Logger logger = Logger.getLogger(TimeWorkedDeletionChange.class);

	private final ISyncContext syncContext;

	private final TimeWorkedMapper timeWorked;

	private final TaskAttribute taskAttribute;

	public TimeWorkedDeletionChange(ISyncContext syncContext, TaskAttribute taskAttribute,
			TimeWorkedMapper timeWorked) {
		this.syncContext = Preconditions.checkNotNull(syncContext);
		this.taskAttribute = Preconditions.checkNotNull(taskAttribute);
		this.timeWorked = Preconditions.checkNotNull(timeWorked);
	}

	@Override
	public void apply() throws SyncException {
		TaskData proxyItemTaskData = syncContext.getProxyItem().getTaskData();
		logger.debug("Deleting time worked entry: " + SyncLogUtil.logIdentity(taskAttribute) + " (" + timeWorked + ")");
		// The snapshot must come before removeAttribute, because the context is told about the
		// original state of an attribute that is gone afterwards.
		TaskAttributeModel originalState = TaskAttributeModel.createFrom(taskAttribute);
		// Compares by identity, not equality. A different attribute object stored under the same
		// id fails with IllegalStateException before anything is removed.
		Preconditions.checkState(proxyItemTaskData.getRoot().getAttribute(taskAttribute.getId()) == taskAttribute);
		proxyItemTaskData.getRoot().removeAttribute(taskAttribute.getId());
		syncContext.attributeChanged(proxyItemTaskData, originalState);
	}

	@Override
	public void describe(DocumentBuilder builder) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		return "TimeWorkedDeletionChange [timeWorked=" + timeWorked + ", proxyItem="
				+ syncContext.getProxyItem().getItemUrl() + "]";
	}

}
