/*
 * Entity serializer for Worklog, built on AbstractEntitySerializer with Worklog.class. The
 * constructor is private, and instance() returns a new object on each call.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.selvovo.artifacts.serialization.AbstractEntitySerializer;
import com.selvovo.artifacts.types.Worklog;

public class WorklogEntitySerializer extends AbstractEntitySerializer<Worklog> {

	public static WorklogEntitySerializer instance() {
		return new WorklogEntitySerializer();
	}

	private WorklogEntitySerializer() {
		super(Worklog.class);
	}

}
