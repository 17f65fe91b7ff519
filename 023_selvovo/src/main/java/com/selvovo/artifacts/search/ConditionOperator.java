/*
 * Search operators, each carrying a display symbol and the set of field types it may be applied
 * to. The equality and emptiness operators share the query-language type set. The ordering
 * operators apply to dates, doubles, durations and longs. CONTAINS applies to text and to lists of
 * labelled values, people and container links. Both constructor forms end in an immutable set of
 * TypeTokens, which isSupportedType tests by membership.
 */
package com.selvovo.artifacts.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.reflect.TypeToken;
import com.google.inject.util.Types;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public enum ConditionOperator {

    EQUALS("=", SupportedFieldTypes.QUERY_LANGUAGE_SEARCH_DEFINITION_FIELD_TYPES),
    NOT_EQUALS("!=", SupportedFieldTypes.QUERY_LANGUAGE_SEARCH_DEFINITION_FIELD_TYPES),
    EMPTY("is empty", SupportedFieldTypes.QUERY_LANGUAGE_SEARCH_DEFINITION_FIELD_TYPES),
    NOT_EMPTY("is notEmpty", SupportedFieldTypes.QUERY_LANGUAGE_SEARCH_DEFINITION_FIELD_TYPES),
    GREATER_THAN(">", Date.class, Double.class, Duration.class, Long.class),
    LESS_THAN("<", Date.class, Double.class, Duration.class, Long.class),
    /**
     * The list entries are built as parameterized types, so the TypeTokens match
     * List<ValueWithLabel> and not the raw List.
     */
    CONTAINS("contains", String.class, RichText.class, Types.newParameterizedType(List.class, ValueWithLabel.class),
            Types.newParameterizedType(List.class, PersonHandle.class),
            Types.newParameterizedType(List.class, ContainerLink.class));

    private Set<TypeToken<?>> supportedTypes = new HashSet<>();
    private String symbol;

    ConditionOperator(String symbol, Set<TypeToken<?>> supportedTypes) {
        this.symbol = Preconditions.checkNotNull(symbol);
        this.supportedTypes = ImmutableSet.copyOf(supportedTypes);
    }

    ConditionOperator(String symbol, Type... supportedTypes) {
        // Wraps each Type in a TypeToken and delegates, so the set constructor's
        // ImmutableSet.copyOf does the final copy.
        this(symbol, Arrays.asList(supportedTypes).stream().map(t -> TypeToken.of(t)).collect(Collectors.toSet()));
    }

    boolean isSupportedType(TypeToken<?> fieldType) {
        // Tests exact token equality, so a field typed ArrayList<ValueWithLabel> would not match
        // the List<ValueWithLabel> entry.
        return supportedTypes.contains(fieldType);
    }

    String getSymbol() {
        return symbol;
    }
}
