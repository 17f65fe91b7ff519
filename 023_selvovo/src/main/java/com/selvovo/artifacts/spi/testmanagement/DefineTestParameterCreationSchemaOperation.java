/*
 * Builds the schema used when creating test parameters in a scope. The final call gets fields from
 * the overridable defineSchema, requires the name and value fields, forbids the id field and wraps
 * the list in a DefaultSchema. Subclasses can only change the field list, never skip these checks.
 */
package com.selvovo.artifacts.spi.testmanagement;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.types.testmanagement.TestManagementStandardFields;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;

import java.util.List;

import javax.inject.Inject;

/**
 * An operation that can be used to obtain the schema for test parameter creation for an {@link ArtifactSchemaScope}.
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class DefineTestParameterCreationSchemaOperation extends Operation<Schema> {

    @Inject
    private ArtifactSchemaScope artifactSchemaScope;

    @Override
    @Blocking
    public final Schema call() {
        // Fails before defineSchema runs if the scope was never injected.
        Preconditions.checkNotNull(artifactSchemaScope);
        List<Field<?>> fields = defineSchema(artifactSchemaScope);
        // An override returning null is rejected here instead of inside the validations.
        Preconditions.checkNotNull(fields, "Must provide fields");

        SchemaValidations.checkFieldPresent(fields, TestManagementStandardFields.TEST_PARAMETER_NAME);

        SchemaValidations.checkFieldPresent(fields, TestManagementStandardFields.TEST_PARAMETER_VALUE);

        // The id must be absent from the creation fields, whereas the test-parameter read schema
        // handles it as an optional field.
        SchemaValidations.checkFieldNotPresent(fields, TestManagementStandardFields.TEST_PARAMETER_ID);

        return new DefaultSchema(fields);
    }

    @Blocking
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
        // By default, passes this instance and this class to FieldFinder and returns its
        // allDeclaredFields list.
        return new FieldFinder(this, DefineTestParameterCreationSchemaOperation.class).allDeclaredFields();
    }

    @Override
    public final String getDescription() {
        // Uses the class literal, not getClass, so every subclass reports this same name.
        return DefineTestParameterCreationSchemaOperation.class.getSimpleName();
    }
}
