package com.selvovo.commons.tasks.core.query;

import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;

/**
 * getValue is a string even for date conditions; isDateCondition tells how to interpret it.
 */
public interface Condition {

    /**
     * Task schema field
     */
    public AbstractTaskSchema.Field getField();

    /**
     * Condition operator
     */
    public Constraint getConstraint();

    /**
     * Condition value
     */
    public String getValue();

    /**
     * Indicates whether the next condition (if present) in the query is an AND or OR operator
     */
    public String getAndOrNext();

    /**
     * Indicates whether the condition is a date
     */
    public boolean isDateCondition();

}
