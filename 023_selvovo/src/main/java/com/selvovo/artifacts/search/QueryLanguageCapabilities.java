package com.selvovo.artifacts.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.search.OperatorCapabilities;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An {@code QueryLanguageCapabilities} captures what the {@link QueryLanguageDefinition} of an
 * {@link com.selvovo.artifacts.spi.search.ArtifactSearchSupplier} may support
 * 
 * Specifically queries to an {@link com.selvovo.artifacts.spi.search.ArtifactSearchSupplier} may address its support of:
 * <ul>
 * <li>What {@link Field}s may be searched across</li>
 * <li>What {@link ConditionOperator}s are supported per field</li>
 * <li>What kinds of {@link LogicalExpression}s are supported</li>
 * </ul>
 * 
 */
@NoExtend
public class QueryLanguageCapabilities {
    /**
     * Keys are the searchable fields. The map is stored as passed in, not copied, so the caller's
     * later changes show through.
     */
    private final Map<Field<?>, OperatorCapabilities> fields;
    private final LogicalExpressionCapabilities expressionCapabilities;
    private final boolean supportsModificationOrder;

    protected QueryLanguageCapabilities(Map<Field<?>, OperatorCapabilities> fields,
            LogicalExpressionCapabilities expressionCapabilities, boolean supportsModificationOrder) {
        // No null checks here, despite the getter documenting a non-null result.
        this.fields = fields;
        this.expressionCapabilities = expressionCapabilities;
        this.supportsModificationOrder = supportsModificationOrder;
    }

    /**
     * A {@code SearchExpressionCapability} message what kinds of {@code LogicalExpressions} are supported by the calling
     * {@code QueryLanguageCapabilities}
     * 
     * @return Not {@code null}
     */
    public LogicalExpressionCapabilities getExpressionCapabilities() {
        return expressionCapabilities;
    }

    /**
     * The unique set of {@code Fields} known to the calling {@code QueryLanguageCapabilities} instance
     * 
     * @return an unmodifiable list of supported fields
     */
    public List<Field<?>> getSupportedFields() {
        // A new copy on each call, in the map's key iteration order.
        return ImmutableList.copyOf(fields.keySet());
    }

    /**
     * An indication of whether a modification order may be provided
     * 
     * @return {@code true} if a modification order may be included in the query
     */
    public boolean supportsModificationOrder() {
        return supportsModificationOrder;
    }

    /**
     * The unique set of {@code ConditionOperator} supported by the given {@param field}
     * 
     * @param field
     *            the field to retrieve the supported operators for - must not be {@code null}
     * @return an unmodifiable list of supported operators
     */
    public List<ConditionOperator> getSupportedOperators(Field<?> field) {
        Preconditions.checkNotNull(field, "Field must not be null");
        // Asking about a field outside the map throws IllegalArgumentException rather than
        // returning an empty list.
        Preconditions.checkArgument(fields.containsKey(field), "Field %s is not one of the supported fields",
                field.logIdentity());

        // Copies the operators so callers cannot change the stored capabilities.
        return ImmutableList.copyOf(fields.get(field).getSupportedOperators());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        } else if (!getClass().equals(obj.getClass())) {
            return false;
        }
        QueryLanguageCapabilities other = (QueryLanguageCapabilities) obj;

        // Map equality compares field and operator capability pairs, not identity.
        return Objects.equals(fields, other.fields)
                && Objects.equals(expressionCapabilities, other.expressionCapabilities)
                && supportsModificationOrder == other.supportsModificationOrder;
    }

    @Override
    public int hashCode() {
        // Leaves out supportsModificationOrder; equal instances still hash alike, only the spread
        // is coarser.
        return Objects.hash(getClass(), fields, expressionCapabilities);
    }
}
