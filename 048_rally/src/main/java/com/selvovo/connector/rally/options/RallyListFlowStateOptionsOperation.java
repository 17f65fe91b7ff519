/*
 * Lists flow-state options for the artifact in the options context, limited to the states mapped
 * to that artifact's current schedule state.
 */
package com.selvovo.connector.rally.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;

import javax.inject.Inject;

public class RallyListFlowStateOptionsOperation extends RallyListOptionsOperation {
    @Inject
    private ArtifactRepository repository;

    @Override
    @Blocking
    protected RallyUrlBuilder getUrlBuilder(Field<?> field) {
        // Scopes the query to the context's workspace and project with child projects excluded.
        // For example, a schedule state labelled Defined gives the query text
        // (ScheduleStateMapping = Defined), and results are ordered on OrderIndex.
        return RallyUrlBuilder.forFlowState().onWorkspace(repository, getWorkspace())
            .onProject(repository, getProject())
            .withChildProjectScope(false)
            .query("(ScheduleStateMapping = " + getScheduleState().getLabel() + ")")
            .orderBy("OrderIndex", true);
    }

    protected ValueWithLabel getScheduleState() {
        return (ValueWithLabel) getContext().getAttributeChecked(getScheduleStateField());
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException with this message when the
     * context's schema has no field with identity ScheduleState.
     */
    private Field<?> getScheduleStateField() {
        return Preconditions.checkNotNull(getContext().getSchema().getFieldByIdentity("ScheduleState"),
                "Context does not contain schedule state field.");
    }
}
