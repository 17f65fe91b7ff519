/*
 * Pairs a list of new worklogs with an optional list of old ones and passes both, plus the worklog
 * id field, to the reorderable updatable delta superclass.
 */
package com.selvovo.artifacts;

import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.Worklog;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The changes to a {@link Worklogs} entity.
 */
public class WorklogsDelta extends ReorderableUpdatableEntityDelta<Worklog> {
	/**
	 * Shared no-change instance; both lists are empty, so the old values are an empty list rather
	 * than null.
	 */
	static final WorklogsDelta EMPTY = new WorklogsDelta(Collections.<Worklog> emptyList(),
			Collections.<Worklog> emptyList());

	WorklogsDelta(List<Worklog> newValues, @Nullable List<Worklog> oldValues) {
		super(newValues, oldValues, StandardFields.WORKLOG_ID);
	}

}
