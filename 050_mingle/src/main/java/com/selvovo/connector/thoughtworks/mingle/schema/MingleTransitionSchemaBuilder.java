/*
 * Builds the transition schema's field list: a read-only transition id and label come first,
 * followed by fields converted from the supported Mingle properties.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

import java.util.List;

/**
 * Build a schema to be used for transitioning (retrieving and updating property
 * values for) tasks.
 * 
 * 
 */
public class MingleTransitionSchemaBuilder extends MingleSchemaBuilder {

    private static final Field<String> TRANSITION_ID = Fields.newStringField().mapsTo(TransitionFields.ID).required()
            .readOnly().create();

    private static final Field<String> TRANSITION_LABEL = Fields.newStringField().mapsTo(TransitionFields.LABEL)
            .required().readOnly().create();

    /**
     * Widens the inherited method to public and delegates to it unchanged.
     */
    @Override
    public List<Field<?>> buildSchemaFields(List<MingleProperty> properties) {
        return super.buildSchemaFields(properties);
    }

    /**
     * Returns a new mutable list on each call, because buildSchemaFields appends the custom fields
     * to it with addAll.
     */
    @Override
    protected List<Field<?>> getStandardFieldList() {
        return Lists.<Field<?>> newArrayList(TRANSITION_ID, TRANSITION_LABEL);
    }

    /**
     * Returning true makes the base class build its property converter in transition mode.
     */
    @Override
    protected boolean isForTransition() {
        return true;
    }

}
