package com.selvovo.internal.hp.qc.core;

import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;

/**
 * Reads and writes the common task fields (summary, dates, owner, ...) of QC task data through its mapped
 * attributes.
 */
public class QCTaskMapper extends TaskMapper {

	public QCTaskMapper(TaskData taskData) {
		super(taskData);
	}
}
