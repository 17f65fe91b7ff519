package com.selvovo.artifacts.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Capture the capabilities of an {@link com.selvovo.artifacts.spi.search.ArtifactSearchSupplier} within a
 * {@code QueryLanguageCapabilities} to message what kinds of {@link LogicalExpression}s are allowed
 * within a query.
 * 
 */
@NoExtend
public class LogicalExpressionCapabilities {
    /**
     * At least one of supportsAnd and supportsOr is true.
     */
    private final boolean supportsAnd;
    private final boolean supportsOr;
    private final int nestingLimit;

    protected LogicalExpressionCapabilities(boolean supportsAnd, boolean supportsOr, int nestingLimit) {
        // Rejects a configuration with neither AND nor OR by throwing IllegalStateException.
        if (!supportsAnd && !supportsOr) {
            throw new IllegalStateException(
                    "LogicalExpressionCapabilities must support at least one binary operator (AND, OR)");
        }

        // 0 means no nesting; any positive value up to Integer.MAX_VALUE is allowed.
        Preconditions.checkArgument(nestingLimit >= 0, "nestingLimit must be >= 0");

        this.supportsAnd = supportsAnd;
        this.supportsOr = supportsOr;
        this.nestingLimit = nestingLimit;
    }

    /**
     * Whether the calling LogicalExpression supports AND
     * 
     * @return {@code true} if and {@code false} otherwise
     */
    public boolean isAndSupported() {
        return supportsAnd;
    }

    /**
     * Whether the calling LogicalExpression supports OR
     * 
     * @return {@code true} if and {@code false} otherwise
     */
    public boolean isOrSupported() {
        return supportsOr;
    }

    /**
     * Whether or not the currently interrogated system supports nesting of expressions
     * 
     * For example: (A AND B) OR (C AND D) when true. In this example the nesting limit is 2 and there is a phantom top
     * level expression. In contrast A AND B OR C when false.
     * 
     * @return {@code true} if expressions may be nested {@code false} otherwise
     */
    public boolean supportsSubExpressions() {
        // A limit of 1 or more allows sub-expressions; only 0 forbids them.
        return nestingLimit > 0;
    }

    /**
     * The nesting limit of the calling {@code SubExpression}
     * 
     * The nesting limit is bounded above by Integer.MAX_VALUE
     * 
     * @return the nesting limit
     * @see #supportsSubExpressions()
     */
    public int getNestingLimit() {
        return nestingLimit;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Exact class match, so a subclass instance never equals a base instance.
        if (obj == null) {
            return false;
        } else if (!getClass().equals(obj.getClass())) {
            return false;
        }
        LogicalExpressionCapabilities other = (LogicalExpressionCapabilities) obj;

        return supportsAnd == other.supportsAnd && supportsOr == other.supportsOr
                && nestingLimit == other.nestingLimit;
    }

    @Override
    public int hashCode() {
        // The class is hashed in, consistent with the exact-class check in equals.
        return Objects.hash(getClass(), supportsAnd, supportsOr, nestingLimit);
    }
}
