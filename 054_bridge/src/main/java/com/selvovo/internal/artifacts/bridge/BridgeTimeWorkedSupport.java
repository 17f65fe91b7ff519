/*
 * Reports read-only time-worked support for the bridge connector. Whether reading is supported,
 * and which read time window applies, is decided per task: its TaskData is converted to an
 * artifact through the connector, and the worklogs field in that artifact's schema is checked. The
 * window defaults to one second. Precision and the write time window are not provided; asking for
 * them throws UnsupportedOperationException naming the connector kind.
 */
package com.selvovo.internal.artifacts.bridge;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.constraint.WorklogsFieldConstraints;
import com.selvovo.artifacts.schema.constraint.WorklogsGranularity;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.commons.tasks.core.TimeWorkedSupport;
import com.selvovo.commons.tasks.core.TimeWorkedSupportExtension;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Connector capabilities to model time worked.
 */
public class BridgeTimeWorkedSupport extends TimeWorkedSupport implements TimeWorkedSupportExtension {

	private final BridgeRepositoryConnector connector;

	public BridgeTimeWorkedSupport(BridgeRepositoryConnector connector) {
		// Registers read-only support with the base class, passing the values 1 and
		// TimeWindow.SECOND.
		super(Level.READ_ONLY, 1, TimeWindow.SECOND);
		this.connector = Preconditions.checkNotNull(connector, "Must provide a connector");
	}

	public BridgeRepositoryConnector getConnector() {
		return connector;
	}

	@Override
	public long getPrecision() {
		throw new UnsupportedOperationException(MessageFormat.format("The connector {0} does not implement getPrecision()",
				connector.getConnectorKind()));
	}

	@Override
	public TimeWindow getWriteTimeWindow() {
		throw new UnsupportedOperationException(MessageFormat.format("The connector {0} does not implement getWriteTimeWindow()",
				connector.getConnectorKind()));
	}

	@Override
	public TimeWindow getReadTimeWindow(TaskData taskData) {
		Artifact artifact = connector.toArtifact(taskData);
		Field<List<Worklog>> field = artifact.getSchema().getFieldChecked(ArtifactFields.WORKLOGS);
		// Without a granularity constraint on the worklogs field, the window stays at one second.
		if (field.getConstraints().hasConstraint(WorklogsFieldConstraints.GRANULARITY)) {
			WorklogsGranularity granularity = field.getConstraints().getConfiguration(WorklogsFieldConstraints.GRANULARITY);
			return toTimeWindow(granularity.getGranularity(), granularity.getUnit());
		}
		return TimeWindow.SECOND;
	}

	/**
	 * Only a granularity of exactly one second or one day maps to a window; for example 1 HOURS or
	 * 2 SECONDS raises IllegalStateException.
	 */
	private TimeWindow toTimeWindow(long value, TimeUnit unit) {
		if (value == 1 && unit == TimeUnit.SECONDS) {
			return TimeWindow.SECOND;
		}
		if (value == 1 && unit == TimeUnit.DAYS) {
			return TimeWindow.DAY;
		}
		throw new IllegalStateException(MessageFormat.format("Invalid worklog granularity specified: {0} {1}", value, unit));
	}

	@Override
	public boolean supportsRead(TaskData taskData) {
		// only supports read if worklogs field is supported by server schema.
		if (!taskData.isNew()) {
			Artifact artifact = getConnector().toArtifact(taskData);
			Field<?> worlogsField = artifact.getSchema().getField(StandardFields.WORKLOGS);
			if (worlogsField != null) {
				return supportsRead();
			}
		}
		return false;
	}
}
