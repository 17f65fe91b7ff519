package com.selvovo.internal.sync.core.delta;

import com.google.common.base.Preconditions;
import com.selvovo.epl.commons.core.DefaultTasktopTaskSchema;
import com.selvovo.epl.commons.core.TimeWorkedMapper;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.util.SyncLogUtil;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;

/**
 * Represents a new time worked entry that is to be created in the proxy item.
 */
public class TimeWorkedAdditionChange extends Change {

	private static final Logger logger = Logger.getLogger(TimeWorkedAdditionChange.class);

	private final ISyncContext syncContext;
	private final TimeWorkedMapper entry;

	/**
	 * Constructor.
	 * 
	 * @param syncContext
	 *            sync context holding the proxy item
	 * @param entry
	 *            time worked entry
	 */
	public TimeWorkedAdditionChange(ISyncContext syncContext, TimeWorkedMapper entry) {
		this.syncContext = syncContext;
		this.entry = entry;

	}

	@Override
	public void apply() {
		// The entry is added under the proxy item's root.
		TaskData proxyItemTaskData = syncContext.getProxyItem().getTaskData();
		// create a time worked with no data
		TimeWorkedMapper nullEntry = new TimeWorkedMapper(null, null, 0L, 0L);
		TaskAttribute newTimeWorkedAttribute = DefaultTasktopTaskSchema.createWorklogAttribute(
				getNextOrdinal(proxyItemTaskData), nullEntry, proxyItemTaskData.getRoot());

		// We are arbitrarily choosing this to be the true initial state that all of this attribute's changes are
		// relative to
		TaskAttributeModel toAttrOriginalState = TaskAttributeModel.createFrom(newTimeWorkedAttribute);
		logger.debug(new StringBuilder("Synchronizing time worked entry: ").append(
				SyncLogUtil.logIdentity(newTimeWorkedAttribute)).append(" <- ").append(entry).toString());
		entry.applyTo(newTimeWorkedAttribute);
		// Reports the change against the empty original state, not against the applied entry.
		syncContext.attributeChanged(proxyItemTaskData, toAttrOriginalState);
	}

	int getNextOrdinal(TaskData taskData) {
		List<TaskAttribute> timeWorkedAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
				"tasktop.type.timeworked");

		// Starts at 1 and ends one above the highest existing ordinal. Example: IDs ending in -1,
		// -4 and -2 give 5, and no entries give 1.
		int nextOrdinal = 1;
		for (TaskAttribute timeWorked : timeWorkedAttributes) {
			String id = timeWorked.getId();
			// An ID with another prefix throws IllegalStateException. A non-numeric suffix throws
			// NumberFormatException from parseInt.
			Preconditions.checkState(id.startsWith("com.selvovo.timeworked-"),
					"Expected ID to start with %s but ID was %s", "com.selvovo.timeworked-", id);
			int ordinal = Integer.parseInt(id.substring("com.selvovo.timeworked-".length()));
			if (ordinal >= nextOrdinal) {
				nextOrdinal = ordinal + 1;
			}
		}
		return nextOrdinal;
	}

	@Override
	public void describe(DocumentBuilder builder) {
		throw new NotImplementedException();
	}

	public TimeWorkedMapper getTimeWorked() {
		return entry;
	}

	@Override
	public String toString() {
		return "TimeWorkedAdditionChange [sourceEntry=" + entry + ", proxyItem=" + syncContext.getProxyItem().getItemUrl() + "]";
	}

}
