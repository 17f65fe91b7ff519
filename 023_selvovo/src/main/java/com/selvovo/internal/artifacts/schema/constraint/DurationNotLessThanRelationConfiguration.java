/*
 * Stores a FieldTemplate of another Duration field as its only property, exposed through
 * DurationRelation. No check is made on the template passed in.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.DurationRelation;
import com.selvovo.artifacts.types.Duration;

import java.util.Map;

public class DurationNotLessThanRelationConfiguration extends ConstraintConfiguration
        implements DurationRelation {
    static final ConstraintProperty<FieldTemplate<Duration>> TEMPLATE = ConstraintProperty
            .fieldTemplateProperty("durationNotLessThanField");

    protected DurationNotLessThanRelationConfiguration(Map<ConstraintProperty<?>, Object> values) {
        super(values);
    }

    public DurationNotLessThanRelationConfiguration(FieldTemplate<Duration> relation) {
        super(TEMPLATE, relation);
    }

    @Override
    public FieldTemplate<Duration> getRelation() {
        // Shares the DurationRelation interface with the not-greater-than configuration, so only
        // the configuration class tells the two relations apart.
        return getValue(TEMPLATE);
    }

}
