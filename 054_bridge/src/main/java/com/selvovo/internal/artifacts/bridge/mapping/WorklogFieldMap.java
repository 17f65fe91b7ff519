/*
 * Maps the four standard worklog fields (id, duration, start and worker) to the time-worked schema
 * fields, so EntityUnmarshaller can find worklog children by schema key instead of by identity.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.epl.commons.core.DefaultTasktopTaskSchema;

/**
 * Maps the StandardFields for a worklog to the Tasktop fields.
 */
class WorklogFieldMap extends EntityFieldMap {
	
	@Override
	protected void initializeMap() {
		DefaultTasktopTaskSchema defaultSchema = DefaultTasktopTaskSchema.getInstance();
		map(StandardFields.WORKLOG_ID, defaultSchema.TIMEWORKED_ID);
		map(StandardFields.WORKLOG_DURATION, defaultSchema.TIMEWORKED_DURATION_MS);
		map(StandardFields.WORKLOG_START, defaultSchema.TIMEWORKED_START_TIMESTAMP);
		map(StandardFields.WORKLOG_WORKER, defaultSchema.TIMEWORKED_USER);
	}
}
