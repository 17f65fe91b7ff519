package com.selvovo.sync.core.expression;

import java.util.Iterator;
import java.util.List;

/**
 * Enumerated type for relational operators
 * 
 * 
 */
public enum RelationalOperator {

    /** Provides tests whether two values are equal */
    EQUALS("=", false) {
        // Needs a non-null value. A null valueToMatch gives false, because String.equals(null) is
        // false.
        @Override
        public boolean evaluateSingleValue(String value, String valueToMatch) {
            return value.equals(valueToMatch);
        }
    },
    /** Provides tests whether two values are not equal */
    NOT_EQUALS("!=", false) {
        @Override
        public boolean evaluateSingleValue(String value, String valueToMatch) {
            // This is the exact negation of EQUALS, so a null valueToMatch gives true.
            return !value.equals(valueToMatch);
        }
    },

    /** Provides tests whether two strings are equal, ignoring case. */
    EQUALS_IGNORE_CASE("equals_ignore_case", false) {
        @Override
        public boolean evaluateSingleValue(String value, String valueToMatch) {
            return value.equalsIgnoreCase(valueToMatch);
        }
    },
    /** Provides tests whether a string contains a substring */
    CONTAINS("contains", false) {
        @Override
        public boolean evaluateSingleValue(String value, String valueToMatch) {
            // An empty valueToMatch is contained in every string, so it always gives true.
            return value.contains(valueToMatch);
        }
    },
    /** Provides tests whether any string from a set contains a substring */
    ANY_CONTAINS("any-contains", true) {
        @Override
        public boolean evaluateMultipleValues(List<String> values, String valueToMatch) {
            // An empty list has no element that can match, so it gives false.
            for (String val : values) {
                if (val.contains(valueToMatch)) {
                    return true;
                }
            }
            return false;
        }
    },
    /** Provides tests whether every string in a set contains a substring */
    ALL_CONTAINS("all-contains", true) {
        @Override
        public boolean evaluateMultipleValues(List<String> values, String valueToMatch) {
            // An empty list gives false here rather than the vacuous true a plain loop would give.
            // ALL_CONTAINS is therefore never true for an empty list.
            if (!values.isEmpty()) {
                for (String val : values) {
                    if (!(val.contains(valueToMatch))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    },
    /** Provides tests whether a string matches a regex */
    MATCHES("matches", false) {
        @Override
        public boolean evaluateSingleValue(String value, String valueToMatch) {
            // String.matches must match the whole value, not a substring. The pattern is compiled
            // on every call, and an invalid pattern throws PatternSyntaxException.
            return value.matches(valueToMatch);
        }
    },
    /** Provides tests whether any string in a set matches a regex */
    ANY_MATCHES("any-matches", true) {
        @Override
        public boolean evaluateMultipleValues(List<String> values, String valueToMatch) {
            // An empty list gives false. The regex is recompiled for each element.
            for (String val : values) {
                if (val.matches(valueToMatch)) {
                    return true;
                }
            }
            return false;
        }
    },
    /** Provides tests whether every string in a set matches a regex */
    ALL_MATCHES("all-matches", true) {
        @Override
        public boolean evaluateMultipleValues(List<String> values, String valueToMatch) {
            // As in ALL_CONTAINS, an empty list gives false instead of a vacuous true.
            if (!values.isEmpty()) {
                for (String val : values) {
                    if (!(val.matches(valueToMatch))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    },
    /** Provides tests whether a string is null, treating an empty string as null */
    IS_NULL("null", false, true) {
        @Override
        public boolean evaluateSingleValue(String value, String valueToMatch) {
            // valueToMatch is ignored. Only a zero-length value counts as null here.
            if (value.length() == 0) { // TODO need a more robust way to test null
                return true;
            }
            return false;
        }
    };

    private boolean multiSelect;
    /**
     * Only the three-argument constructor can set this, and only IS_NULL uses that constructor.
     */
    private boolean unary = false;
    private final String value;

    RelationalOperator(String value, boolean isMultiSelect) {
        this.value = value;
        this.multiSelect = isMultiSelect;
    }

    RelationalOperator(String value, boolean isMultiSelect, boolean unary) {
        this(value, isMultiSelect);
        this.unary = unary;
    }

    /**
     * Tells whether the operator is a unary operator, i.e., applies just to a single value
     * 
     * @return true if the operator is unary; false otherwise.
     */
    public boolean isUnary() {
        return unary;
    }

    /**
     * Returns the value of the relational operator
     * 
     * @return the value of the relational operator
     */
    public String getValue() {
        return value;
    }

    /**
     * Tells whether the operator operates on a collection of values
     * 
     * @return true iff the operator operates on a collection of values
     */
    public boolean isMultiSelect() {
        return multiSelect;
    }

    @Override
    public String toString() {
        // This returns the operator text, not name(), so fromValue(op.toString()) gives back op.
        return value;
    }

    /**
     * Parses an enumeration value from its string representation
     * 
     * @param value
     *            the string representation of an enumeration constant
     * @return the matching relational operator enum
     */
    public static RelationalOperator fromValue(String value) {
        // The text must match exactly, including case. Unknown or null text throws
        // IllegalArgumentException carrying that text.
        for (RelationalOperator operator : values()) {
            if (operator.value.equals(value)) {
                return operator;
            }
        }

        throw new IllegalArgumentException(value);
    }

    /**
     * Evaluates the operator against a single value
     * 
     * @param value
     *            the value to test
     * @return true iff the expression is true of the value
     */
    public boolean evaluateSingleValue(String value, String valueToMatch) {
        // Every constant whose multiSelect is false overrides this. Callers must choose by
        // isMultiSelect(), because a multi-select constant throws here with its name.
        throw new IllegalStateException(name());
    }

    /**
     * Evaluates the operator against a given set of values
     * 
     * @param values
     *            the values to test
     * @return true iff the expression is true of the values
     */
    public boolean evaluateMultipleValues(List<String> values, String valueToMatch) {
        // Only multi-select constants override this, so a single-value constant throws
        // IllegalStateException here.
        throw new IllegalStateException(name());
    }
}
