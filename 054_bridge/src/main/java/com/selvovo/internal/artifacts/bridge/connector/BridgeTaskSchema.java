/*
 * Defines, as a single shared schema, the extra fields for tasks that represent artifacts.
 * Revision, location and closed are read-only fields. Status and resolution are single-select
 * fields flagged as operations, and the due date is a date field flagged as an attribute. Fields
 * are instance members, so they are reached through getInstance().
 */
package com.selvovo.internal.artifacts.bridge.connector;

import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;

public class BridgeTaskSchema extends AbstractTaskSchema {

    private static BridgeTaskSchema instance = new BridgeTaskSchema();

    public static BridgeTaskSchema getInstance() {
        return instance;
    }

    // Helper fields to create tasks representing artifacts.

    public final Field REVISION = createField("task.common.revision", "Revision", "shortText", Flag.READ_ONLY);

    public final Field LOCATION = createField("com.selvovo.task.location", "Location", "url", Flag.READ_ONLY);

    public final Field CLOSED = createField("task.common.complete", "Closed", "boolean", Flag.READ_ONLY);

    public final Field STATUS = createField("task.common.status", "Status", "singleSelect", "status",
            Flag.OPERATION);

    public final Field RESOLUTION = createField("task.common.resolution", "Resolution", "singleSelect",
            "resolution", Flag.OPERATION);

    public final Field DATE_DUE = createField("task.common.date.due", "Due", "date", "due_date", Flag.ATTRIBUTE);

    /**
     * A private constructor keeps the static instance as the only schema object.
     */
    private BridgeTaskSchema() {
        // singleton, see getInstance()
    }

}
