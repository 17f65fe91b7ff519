/*
 * Mutable, schema-backed scope whose attribute setters return the scope type so calls can be
 * chained. copy() always produces a DefaultArtifactSchemaScope, and equality and hashing go
 * through the inherited value methods.
 */
package com.selvovo.artifacts;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.DefaultArtifactSchemaScope;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Used to represent a context within an {@link ArtifactSchema}.
 */
@NoExtend
public abstract class ArtifactSchemaScope extends MutableEntity {

    protected ArtifactSchemaScope(Schema schema) {
        super(schema);
    }

    protected ArtifactSchemaScope(ArtifactSchemaScope schemaScope) {
        super(schemaScope);
    }

    /**
     * Overridden only to narrow the return type, so chained setter calls keep the
     * ArtifactSchemaScope type.
     */
    @Override
    public <V> ArtifactSchemaScope setAttribute(Field<V> key, @Nullable V value) {
        super.setAttribute(key, value);
        return this;
    }

    @Override
    public <V> ArtifactSchemaScope setAttribute(FieldTemplate<V> key, @Nullable V value) {
        super.setAttribute(key, value);
        return this;
    }

    /**
     * Create a mutable copy of this instance.
     */
    public ArtifactSchemaScope copy() {
        // The copy is a DefaultArtifactSchemaScope, whatever subclass this instance is.
        return new DefaultArtifactSchemaScope(this);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equal only when valueEquals accepts obj and obj is also an ArtifactSchemaScope.
        return valueEquals(obj) && (obj instanceof ArtifactSchemaScope);
    }

    @Override
    public int hashCode() {
        // Uses the same value-based basis as equals.
        return this.valueHashCode();
    }
}
