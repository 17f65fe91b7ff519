/*
 * Base for a connector requirement that holds an input type and a message. Equality and hashing
 * depend on the concrete class, the input type and the message.
 */
package com.selvovo.artifacts;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a requirement from the connector.
 * <p>
 * This class is not designed to be extended by clients.
 */
@NoExtend
public abstract class ConnectorRequirement<T> {
    private final String message;
    private final Class<T> inputType;

    protected ConnectorRequirement(Class<T> inputType, String message) {
        // Both arguments are required, and a null throws NullPointerException with the given
        // message.
        this.inputType = Preconditions.checkNotNull(inputType, "Must provide an inputType");
        this.message = Preconditions.checkNotNull(message, "Must provide a message");
    }

    public String getMessage() {
        return message;
    }

    public Class<T> getInputType() {
        return inputType;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal requirements hash alike.
        return Objects.hash(inputType, message);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Comparing getClass keeps two different subclasses apart even when their type and message
        // match.
        if (getClass() == obj.getClass()) {
            ConnectorRequirement<?> that = (ConnectorRequirement<?>) obj;
            return that.inputType == this.inputType && that.message.equals(this.message);
        }
        return false;
    }

    @Override
    public String toString() {
        // Shows the simple name of the input type rather than its fully qualified name.
        return MoreObjects.toStringHelper(getClass()).add("inputType", inputType.getSimpleName())
                .add("message", message).toString();
    }
}
