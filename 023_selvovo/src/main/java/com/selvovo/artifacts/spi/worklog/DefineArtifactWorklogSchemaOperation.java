package com.selvovo.artifacts.spi.worklog;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;

import java.util.List;

import javax.inject.Inject;

/**
 * Defines the schema used to save an existing {@link ArtifactWorklog} instances. This is different from the schema used
 * for creating a new instance.
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class DefineArtifactWorklogSchemaOperation extends Operation<Schema> {

    @Inject
    private ArtifactSchemaScope schemaScope;

    /**
     * These rules differ from the creation schema. WORKLOG_ID is optional here, but when present
     * it must be read-only. Without it, every field must be read-only. For example, writable
     * DURATION and START with no id fail. Adding a read-only id makes the same fields acceptable.
     */
    @Override
    public final Schema call() {
        // Fails fast if injection left the scope unset, before subclass code sees it.
        Preconditions.checkNotNull(schemaScope);
        List<Field<?>> fields = defineSchema(schemaScope);

        if (!isIdFieldPresent(fields)) {
            SchemaValidations.checkAllFieldsAreReadOnly(fields);
        }
        SchemaValidations.checkOptionalFieldReadOnly(fields, StandardFields.WORKLOG_ID);
        SchemaValidations.checkFieldPresent(fields, StandardFields.WORKLOG_DURATION);
        SchemaValidations.checkFieldPresent(fields, StandardFields.WORKLOG_START);
        return new DefaultSchema(fields);
    }

    /**
     * True when any field matches WORKLOG_ID through FieldPredicates.standardField. An empty list
     * gives false, which then requires every field to be read-only (trivially true for no fields).
     */
    private boolean isIdFieldPresent(List<Field<?>> fields) {
	return fields.stream().anyMatch(FieldPredicates.standardField(StandardFields.WORKLOG_ID));
    }

    /**
     * Return the desired schema for saving {@link ArtifactWorklog} instances. The {@link StandardFields#WORKLOG_ID}
     * field (when present) must be read-only. When it is absent, all fields must be read-only. The following Schema
     * Fields must be included:
     * <p>
     * </p>
     * 
     * <pre>
     * WORKLOG_DURATION
     * WORKLOG_START
     * </pre>
     * 
     * <p>
     * </p>
     * This default implementation returns the subset of exported or inherited {@link Field} declarations guarded by
     * {@link Schematize}.
     * 
     * @param context
     *            it is possible for this method to adapt the schema based on the {@link ArtifactSchemaScope}.
     * @return the list of fields
     */
    @Blocking
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
        // The default is the fields FieldFinder collects from this instance, with this base class
        // as the bound.
        return new FieldFinder(this, DefineArtifactWorklogSchemaOperation.class).allDeclaredFields();
    }

    @Override
    public final String getDescription() {
        return DefineArtifactWorklogSchemaOperation.class.getSimpleName();
    }

}
