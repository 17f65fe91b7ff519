/*
 * Accepts a Rally attribute only when its attribute type is one of twelve listed names. The schema
 * retriever applies this filter before the field-name filter, so attributes of any other type
 * never reach the field converter.
 */
package com.selvovo.connector.rally.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.selvovo.connector.rally.model.AttributeResult;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Determines which attributes should come over from rally based on their attribute types.
 * 
 */
public class RallySupportedTypesPredicate implements Predicate<AttributeResult> {

    private static final String STRING = "STRING"; //$NON-NLS-1$
    private static final String DATE = "DATE"; //$NON-NLS-1$
    private static final String INTEGER = "INTEGER"; //$NON-NLS-1$
    private static final String TEXT = "TEXT"; //$NON-NLS-1$
    private static final String BOOLEAN = "BOOLEAN"; //$NON-NLS-1$
    private static final String OBJECT = "OBJECT"; //$NON-NLS-1$
    private static final String RATING = "RATING"; //$NON-NLS-1$
    private static final String QUANTITY = "QUANTITY"; //$NON-NLS-1$
    private static final String STATE = "STATE"; //$NON-NLS-1$
    private static final String COLLECTION = "COLLECTION"; //$NON-NLS-1$
    private static final String DECIMAL = "DECIMAL"; //$NON-NLS-1$
    private static final String WEB_LINK = "WEB_LINK"; //$NON-NLS-1$

    /**
     * Matching is exact and case-sensitive, so "string" or "Date" fail while "STRING" and "DATE"
     * pass. Adding a type here makes the converter receive attributes of that type.
     */
    private static final Set<String> SUPPORTED_TYPES = ImmutableSet.of(STRING, INTEGER, TEXT, OBJECT, RATING, STATE,
            BOOLEAN, COLLECTION, DECIMAL, QUANTITY, DATE, WEB_LINK);

    @Override
    public boolean apply(@Nullable AttributeResult input) {
        // A null input returns false. A null attribute type also returns false, because
        // ImmutableSet.contains(null) is false rather than an error.
        return input != null && SUPPORTED_TYPES.contains(input.getAttributeType());
    }
}
