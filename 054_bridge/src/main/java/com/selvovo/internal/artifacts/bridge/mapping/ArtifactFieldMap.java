/*
 * Pairs each standard artifact field with the Mylyn task attribute that carries it. This lets
 * initialization data keyed by Mylyn attribute keys reach artifact fields. EntityFieldMap picks
 * this map for any entity that is neither a comment nor an attachment.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.internal.artifacts.bridge.connector.BridgeTaskSchema;

import org.eclipse.mylyn.tasks.core.data.DefaultTaskSchema;

class ArtifactFieldMap extends EntityFieldMap {
    @Override
    protected void initializeMap() {
        // Fields with no Mylyn default equivalent come from the bridge's own schema instead. These
        // are revision, location, due date, closed, status and resolution.
        DefaultTaskSchema defaultSchema = DefaultTaskSchema.getInstance();
        BridgeTaskSchema bridgeSchema = BridgeTaskSchema.getInstance();

        map(StandardFields.DESCRIPTION, defaultSchema.DESCRIPTION);
        map(StandardFields.SUMMARY, defaultSchema.SUMMARY);
        map(StandardFields.TYPE, defaultSchema.TASK_KIND);

        map(StandardFields.REVISION, bridgeSchema.REVISION);

        map(StandardFields.CREATOR, defaultSchema.USER_REPORTER);
        map(StandardFields.ASSIGNEE, defaultSchema.USER_ASSIGNED);
        map(StandardFields.FORMATTED_ID, defaultSchema.TASK_KEY);
        map(StandardFields.LOCATION, bridgeSchema.LOCATION);

        map(StandardFields.CREATED, defaultSchema.DATE_CREATION);
        map(StandardFields.MODIFIED, defaultSchema.DATE_MODIFICATION);
        map(StandardFields.DUE, bridgeSchema.DATE_DUE);
        map(StandardFields.COMPLETED, defaultSchema.DATE_COMPLETION);
        map(StandardFields.PRIORITY, defaultSchema.PRIORITY);
        map(StandardFields.CLOSED, bridgeSchema.CLOSED);
        map(StandardFields.STATUS, bridgeSchema.STATUS);
        map(StandardFields.RESOLUTION, bridgeSchema.RESOLUTION);

        // Project is carried in Mylyn's product attribute, and component in Mylyn's component
        // attribute.
        map(StandardFields.PROJECT, defaultSchema.PRODUCT);
        map(StandardFields.COMPONENT, defaultSchema.COMPONENT);
    }

}
