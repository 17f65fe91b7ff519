/*
 * Supplies FieldPredicate factories that test a Field for line-break and maximum-length rules on
 * String values. Each factory returns a new anonymous predicate. Its accept method first rejects
 * any field whose type is not exactly String, then queries getConstraints with
 * StringFieldConstraints keys. toString gives a readable phrase describing the test.
 */
package com.selvovo.artifacts.schema;

import com.selvovo.artifacts.schema.constraint.StringFieldConstraints;

import java.text.MessageFormat;

public class StringFieldPredicates {

    public static FieldPredicate withoutLineBreaks() {
        return new FieldPredicate() {

            @Override
            public String toString() {
                return "without line breaks"; //$NON-NLS-1$
            }

            @Override
            public boolean accept(Field<?> field) {
                // Compares Class objects by identity, so a field of any other type, RichText
                // included, is rejected before its constraints are read.
                if (field.getType() != String.class) {
                    return false;
                }
                FieldConstraints constraints = field.getConstraints();

                return constraints.hasConstraint(StringFieldConstraints.NO_LINE_BREAKS);

            }

        };
    }

    public static FieldPredicate withLineBreaks() {
        return new FieldPredicate() {

            @Override
            public String toString() {
                return "with line breaks"; //$NON-NLS-1$
            }

            @Override
            public boolean accept(Field<?> field) {
                if (field.getType() != String.class) {
                    return false;
                }
                FieldConstraints constraints = field.getConstraints();

                // The negation means a String field without NO_LINE_BREAKS counts as allowing line
                // breaks. For any String field exactly one of withoutLineBreaks and withLineBreaks
                // accepts, and both reject non-String fields.
                return !constraints.hasConstraint(StringFieldConstraints.NO_LINE_BREAKS);

            }

        };
    }

    public static FieldPredicate withMaxLength() {
        return new FieldPredicate() {

            @Override
            public String toString() {
                return "with max length"; //$NON-NLS-1$
            }

            @Override
            public boolean accept(Field<?> field) {
                if (field.getType() != String.class) {
                    return false;
                }
                FieldConstraints constraints = field.getConstraints();

                // Either a character limit or a byte limit is enough to pass.
                return constraints.hasConstraint(StringFieldConstraints.MAX_LENGTH)
                        || constraints.hasConstraint(StringFieldConstraints.MAX_LENGTH_IN_BYTES);

            }

        };
    }

    public static FieldPredicate withMaxLength(final int maxLengthUpperBound) {
        return new FieldPredicate() {

            @Override
            public String toString() {
                // MessageFormat formats the Integer with locale grouping, so a bound of 4000
                // prints as "4,000" in an English locale.
                return MessageFormat.format("with bounded max length not exceeding {0}", //$NON-NLS-1$
                        Integer.valueOf(maxLengthUpperBound));
            }

            @Override
            public boolean accept(Field<?> field) {
                if (field.getType() != String.class) {
                    return false;
                }
                FieldConstraints constraints = field.getConstraints();

                // The && short-circuit reads each configuration only after hasConstraint confirms
                // it exists. A field passes if either limit is at most the bound: with a bound of
                // 255, a MAX_LENGTH of 100 passes even when MAX_LENGTH_IN_BYTES is 1000.
                return (constraints.hasConstraint(StringFieldConstraints.MAX_LENGTH) && constraints.getConfiguration(
                        StringFieldConstraints.MAX_LENGTH).getMaxLength() <= maxLengthUpperBound)
                        || (constraints.hasConstraint(StringFieldConstraints.MAX_LENGTH_IN_BYTES) && constraints
                                .getConfiguration(StringFieldConstraints.MAX_LENGTH_IN_BYTES).getMaxLength() <= maxLengthUpperBound);

            }

        };
    }

    /**
     * Private so this factory holder cannot be instantiated.
     */
    private StringFieldPredicates() {
    }
}
