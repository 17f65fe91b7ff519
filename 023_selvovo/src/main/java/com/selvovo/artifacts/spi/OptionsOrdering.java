package com.selvovo.artifacts.spi;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.sorting.NaturalLanguageComparator;

import java.util.Comparator;
import java.util.Locale;

/**
 * Factory for creating {@link Comparator}s that can be used to sort options.
 */
public class OptionsOrdering {
    /**
     * allEqual makes every non-null option compare equal, so a stable sort keeps the connector's
     * order. Null options go last.
     */
    private static final Comparator<ValueWithLabel> NONE_ORDERING = Comparator.nullsLast(Ordering.allEqual());

    /**
     * Return an {@link Ordering} that orders options by {@link ValueWithLabel#getLabel()} using locale sensitive
     * ordering.
     * 
     * @param locale
     *            return results for this locale
     */
    public static Comparator<ValueWithLabel> byLabel(Locale locale) {
        // A null locale fails with IllegalArgumentException, not NullPointerException.
        Preconditions.checkArgument(locale != null, "Must provide locale");
        return byLabel(new NaturalLanguageComparator(locale));
    }

    /**
     * Return an {@link Ordering} that orders options by {@link ValueWithLabel#getLabel()} using locale sensitive
     * ordering for {@link Locale#getDefault()}.
     */
    public static Comparator<ValueWithLabel> byLabel() {
        return byLabel(Locale.getDefault());
    }

    /**
     * Return an {@link Ordering} that orders options by {@link ValueWithLabel#getLabel()} using the given comparator.
     */
    public static Comparator<ValueWithLabel> byLabel(Comparator<String> comparator) {
        Preconditions.checkArgument(comparator != null, "Must provide comparator");
        // nullsLast only applies to null options. A null label is passed on to the supplied
        // comparator.
        return Comparator.nullsLast(Ordering.from(comparator).onResultOf(ValueWithLabel::getLabel));
    }

    /** Operations return options in an order determined by the connector. */
    public static Comparator<ValueWithLabel> none() {
        return NONE_ORDERING;
    }

    /**
     * Return an {@link Ordering} that orders options by {@link ValueWithLabel#getId()}.
     */
    public static Comparator<ValueWithLabel> byId() {
        // Natural ordering throws NullPointerException when an option's id is null.
        return Comparator.nullsLast(Ordering.natural().onResultOf(ValueWithLabel::getId));
    }

    private OptionsOrdering() {
    }
}
