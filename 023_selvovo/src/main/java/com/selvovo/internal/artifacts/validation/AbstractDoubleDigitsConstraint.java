package com.selvovo.internal.artifacts.validation;

import static com.google.common.base.Preconditions.checkArgument;

/**
 * Tools to help inspect the digits of a double formatted with
 * {@link String#format(java.util.Locale, String, Object...)}.
 * 
 */
abstract class AbstractDoubleDigitsConstraint implements ValidationConstraint<Double> {

    /**
     * Expects the absolute value already formatted. A leading digit means a finite number, while
     * NaN and Infinity start with a letter.
     */
    protected boolean isNumeric(String stringDoubleValue) {
        char firstChar = stringDoubleValue.charAt(0);
        checkArgument(firstChar != '-');
        return Character.isDigit(firstChar);
    }

    /**
     * Drops everything from 'E' onward, so "1.5E10" becomes "1.5".
     */
    protected String stripExponent(String stringValue) {
        int indexOfExponent = stringValue.indexOf('E');
        if (indexOfExponent != -1) {
            // elide exponent
            return stringValue.substring(0, indexOfExponent);
        }
        return stringValue;
    }
}
