/*
 * Declares the schema fields that a TFS state transition carries, and builds a transition from a
 * state name. The fields are static constants, each built once with the fluent field builder. Id
 * and label are required and read-only, and reason accepts values that are not yet known. The
 * closed date and assignee map onto the generic completed and assignee fields.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldValueConstraints;

import java.util.Date;

public class TfsTransitionBuilder {
    public static final Field<String> ID = Fields.newStringField().mapsTo(TransitionFields.ID).required().readOnly()
            .create();

    public static final Field<String> LABEL = Fields.newStringField().mapsTo(TransitionFields.LABEL).required()
            .readOnly().create();

    public static final Field<ValueWithLabel> REASON = Fields.newValueWithLabelField()
            .mapsTo(TfsFieldTemplates.REASON).acceptsNewValues().create();

    /**
     * The closed date is limited to the range given by the minimum and maximum dates from
     * TfsFieldValueConstraints.
     */
    public static final Field<java.util.Date> COMPLETED = Fields.newDateTimeField()
            .identity("Microsoft.VSTS.Common.ClosedDate").mapsTo(ArtifactFields.COMPLETED)
            .minValue(TfsFieldValueConstraints.getMinDateValue()).maxValue(TfsFieldValueConstraints.getMaxDateValue())
            .create();

    public static final Field<PersonHandle> ASSIGNEE = Fields.newPersonHandleField().identity("System.AssignedTo")
            .mapsTo(ArtifactFields.ASSIGNEE).create();

    /**
     * The state value serves as both id and label, so state "Resolved" gives a transition with id
     * "Resolved" and label "Resolved". The builder passed in is changed before create is called.
     */
    public static final Transition createTransitionForState(TransitionBuilder transitionBuilder, String stateValue) {
        transitionBuilder.setId(stateValue);
        transitionBuilder.setLabel(stateValue);
        return transitionBuilder.create();
    }

}
