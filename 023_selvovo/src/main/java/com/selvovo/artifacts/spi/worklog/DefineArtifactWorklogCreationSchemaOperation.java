package com.selvovo.artifacts.spi.worklog;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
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
 * Defines the schema used to create {@link ArtifactWorklog} instances.
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class DefineArtifactWorklogCreationSchemaOperation extends Operation<Schema> {

    @Inject
    private ArtifactSchemaScope schemaScope;

    /**
     * Fields come from the subclass first and are validated before any schema is built. All fields
     * must be writable, and WORKLOG_DURATION and WORKLOG_START must be present. WORKLOG_ID must be
     * absent. The first rule broken aborts the call.
     */
    @Override
    public final Schema call() {
        // Fails fast if injection left the scope unset, before subclass code sees it.
        Preconditions.checkNotNull(schemaScope);
        List<Field<?>> fields = defineSchema(schemaScope);

        SchemaValidations.checkAllFieldsAreWritable(fields);
        SchemaValidations.checkFieldPresent(fields, StandardFields.WORKLOG_DURATION);
        SchemaValidations.checkFieldPresent(fields, StandardFields.WORKLOG_START);
        SchemaValidations.checkFieldNotPresent(fields, StandardFields.WORKLOG_ID);
        return new DefaultSchema(fields);
    }

    /**
     * Return the desired creation schema for {@link ArtifactWorklog} instances. All fields must be writable.
     * The following Schema Fields must be included:
     * <p>
     * </p>
     * 
     * <pre>
     * WORKLOG_DURATION [writable]
     * WORKLOG_START [writable]
     * </pre>
     * 
     * The following field must not be included:
     * <p>
     * </p>
     * 
     * <pre>
     * WORKLOG_ID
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
        return new FieldFinder(this, DefineArtifactWorklogCreationSchemaOperation.class).allDeclaredFields();
    }

    @Override
    public final String getDescription() {
        return DefineArtifactWorklogCreationSchemaOperation.class.getSimpleName();
    }

}
