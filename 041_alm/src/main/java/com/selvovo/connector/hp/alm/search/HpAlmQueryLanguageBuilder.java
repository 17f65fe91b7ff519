/*
 * Turns a flat, AND-only query-language search definition into an ALM query string. The query
 * starts from the definition's type and sub-type. Each top-level condition then adds one filter,
 * keyed by the field's API name. The filter value is produced by choosing a rendering from the
 * operator and then from the Java type of the condition value. A nested logical expression makes
 * the whole build fail with `IllegalArgumentException`.
 */
package com.selvovo.connector.hp.alm.search;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.escape.Escaper;
import com.google.common.escape.Escapers;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.search.AttributeCondition;
import com.selvovo.artifacts.search.LogicalExpression;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.search.SearchExpression;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmPersonHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmQueryString;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

class HpAlmQueryLanguageBuilder {

    /**
     * Two single quotes form the empty ALM value, used for empty lists and for null values of
     * non-container fields.
     */
    private static final String EMPTY_QUERY_VALUE = "''";
    private final QueryLanguageSearchDefinition searchDefinition;

    HpAlmQueryLanguageBuilder(QueryLanguageSearchDefinition searchDefinition) {
        this.searchDefinition = searchDefinition;
    }

    String getQueryString() {
        HpAlmQueryString query = createNewQuery();
        // Each top-level expression must be an `AttributeCondition`; a `LogicalExpression` is
        // rejected explicitly, and any other kind would fail the cast with `ClassCastException`.
        for (SearchExpression expression : searchDefinition.getExpression().getExpressions()) {
            if (expression instanceof LogicalExpression) {
                throw new IllegalArgumentException("Subexpressions are not supported.");
            }

            query.addFilter(getQueryKey((AttributeCondition) expression),
                    toQueryFilterValue((AttributeCondition) expression));
        }

        return query.toString();
    }

    private HpAlmQueryString createNewQuery() {
        ValueWithLabel type = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
        ValueWithLabel subType = searchDefinition.getAttributeChecked(HpAlmFieldTemplates.SUB_TYPE);
        // Type and sub-type are both read with `getAttributeChecked`, so the definition must carry
        // both before any filter is added.
        return HpAlmPagedUrlBuilder.createSubTypeQuery(type, subType);
    }

    private String getQueryKey(AttributeCondition condition) {
        Field<?> field = condition.getField();
        String queryKey = field.getProperty(HpAlmConstants.FIELD_PROPERTY_API_NAME);
        // Falls back to the field identity when the API-name property is null or empty.
        return Strings.isNullOrEmpty(queryKey) ? field.getIdentity() : Preconditions.checkNotNull(queryKey);
    }

    private String toQueryFilterValue(AttributeCondition condition) {
        // Example: EQUALS on the Long 5 renders "='5'", GREATER_THAN renders ">'5'", and an
        // operator outside these five throws.
        switch (condition.getOperator()) {
        case EQUALS:
            return newCondition(condition, "=");
        case NOT_EQUALS:
            return newNotCondition(condition);
        case CONTAINS:
            return newContainsCondition(condition);
        case LESS_THAN:
            return newCondition(condition, "<");
        case GREATER_THAN:
            return newCondition(condition, ">");
        default:
            throw new IllegalArgumentException("Unsupported condition operator:" + condition.getOperator());
        }
    }

    private String newCondition(AttributeCondition condition, String operator) {
        return operator + toAlmValue(condition, condition.getValue());
    }

    private String newNotCondition(AttributeCondition condition) {
        // NOT_EQUALS has no "=" prefix: the value "abc" becomes "NOT ('abc')".
        return "NOT (" + toAlmValue(condition, condition.getValue()) + ")";
    }

    private String newContainsCondition(AttributeCondition condition) {
        // A list value with CONTAINS gets no wildcards and renders exactly as EQUALS would.
        if (condition.getValue() instanceof List) {
            return "=" + toAlmValue(condition, condition.getValue());
        }
        Object containsValue = condition.getValue();
        Escaper escaper = Escapers.builder().addEscape('\'', "\\'").addEscape('"', "\"").build();
        // Non-list values are wrapped in wildcards after escaping single quotes; for example, it's
        // becomes ='*it\'s*'.
        return "='*" + escaper.escape(String.valueOf(containsValue)) + "*'";
    }

    private String toAlmValue(AttributeCondition condition, @Nullable Object value) {
        Escaper escaper = Escapers.builder().addEscape('\'', "\\'").addEscape('"', "\"").build();

        // Branch order matters: lists are tested first, and null is handled only after all
        // instanceof checks, just before the plain `toString` fallback.
        if (value instanceof List) {
            return toAlmListValue(condition, (List<ValueWithLabel>) value);
        } else if (value instanceof ContainerLink) {
            final ArtifactHandle target = ((ContainerLink) value).getTarget();
            if (target == null) {
                // A container link with no target renders as '0', the same value `toAlmNullValue`
                // uses for container fields.
                return "'0'";
            }
            return "'" + target.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID) + "'";
        } else if (value instanceof Date) {
            Dates dateFormat = Dates.newDatesBuilder().withPatterns("yyyy-MM-dd").create();
            // Dates are rendered unquoted in the yyyy-MM-dd pattern.
            return dateFormat.format((Date) value);
        } else if (value instanceof PersonHandle) {
            // A person is rendered as its ID attribute exactly as stored, with no quotes or
            // escaping.
            return ((PersonHandle) value).getAttributeChecked(HpAlmPersonHandleSchema.ID);
        } else if (value instanceof ValueWithLabel) {
            // A labelled value is matched by its id, never by its label.
            return "'" + escaper.escape(((ValueWithLabel) value).getId()) + "'";
        } else if (value == null) {
            return toAlmNullValue(condition);
        } else {
            return "'" + escaper.escape(value.toString()) + "'";
        }
    }

    private String toAlmListValue(AttributeCondition condition, List<ValueWithLabel> values) {
        if (values.isEmpty()) {
            return EMPTY_QUERY_VALUE;
        }
        // Each element is rendered through `toAlmValue`, so the list ['a','b'] under EQUALS gives
        // "='a' AND 'b'".
        List<String> almListValues = values.stream().map(v -> toAlmValue(condition, v)).collect(Collectors.toList());
        return Joiner.on(" AND ").join(almListValues);
    }

    /**
     * Container links use '0' for a missing value; other fields use an empty value.
     */
    private String toAlmNullValue(AttributeCondition condition) {
        if (ContainerLink.class.equals(condition.getField().getType())) {
            return "'0'";
        }
        return EMPTY_QUERY_VALUE;
    }
}
