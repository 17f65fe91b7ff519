/*
 * Comparison operators for query conditions, each pairing the key used as its string form with a
 * readable label.
 */
package com.selvovo.commons.tasks.core.query;

public enum Constraint {
    EQUAL("=", "equals"),
    LESS("<", "is less than"),
    GREATER(">", "is greater than"),
    LESS_EQUALS("<=", "is equal or less than"),
    GREATER_EQUALS(">=", "is equal or greater than"),
    NOT_EQUAL("<>", "is not equal to"),
    LIKE("like", "contains");

    private final String key;
    private final String label;

    Constraint(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /**
     * Returns the key, so string concatenation yields operators such as "<=".
     */
    @Override
    public String toString() {
        return getKey();
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    /**
     * Keys are matched exactly and case-sensitively, so "LIKE" or null yields null rather than an
     * exception.
     */
    public static Constraint fromString(String constraintKey) {
        for (Constraint constraint : values()) {
            if (constraint.getKey().equals(constraintKey)) {
                return constraint;
            }
        }
        return null;
    }
}
