/*
 * Builds the schema for reading test parameters in a scope. The final call takes the fields from
 * the overridable defineSchema, requires the name and value fields, checks each field's type
 * against the supported test-parameter types, applies optional read-only checks to the id and
 * parameterized-name fields, then wraps the list in a DefaultSchema.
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
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.util.List;

import javax.inject.Inject;

/**
 * An operation that can be used to obtain the schema for test parameters for an {@link ArtifactSchemaScope}.
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class DefineTestParameterSchemaOperation extends Operation<Schema> {

    @Inject
    private ArtifactSchemaScope artifactSchemaScope;

    @Override
    @Blocking
    public final Schema call() {
        // Unlike the creation operations, there is no explicit null check on the injected scope
        // before it is passed on.
        List<Field<?>> fields = defineSchema(artifactSchemaScope);
        Preconditions.checkNotNull(fields, "Must provide fields");

        SchemaValidations.checkFieldPresent(fields, TestManagementStandardFields.TEST_PARAMETER_NAME);

        SchemaValidations.checkFieldPresent(fields, TestManagementStandardFields.TEST_PARAMETER_VALUE);
        // Runs after the presence checks, so a missing name or value is reported before any
        // unsupported field type.
        SchemaValidations.checkAllFieldsHaveSupportedType(fields, SupportedFieldTypes.TEST_PARAMETER_FIELD_TYPES);

        // The id and parameterized-name fields get no presence check; they go through
        // checkOptionalFieldReadOnly instead.
        SchemaValidations.checkOptionalFieldReadOnly(fields, TestManagementStandardFields.TEST_PARAMETER_ID);
        SchemaValidations.checkOptionalFieldReadOnly(fields,
                TestManagementStandardFields.TEST_PARAMETER_PARAMETERIZED_NAME);

        return new DefaultSchema(fields);
    }

    @Blocking
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
        // The default field list comes from FieldFinder, given this instance and this class as the
        // bound.
        return new FieldFinder(this, DefineTestParameterSchemaOperation.class).allDeclaredFields();
    }

    @Override
    public final String getDescription() {
        // A constant name for every subclass, because it comes from the class literal.
        return DefineTestParameterSchemaOperation.class.getSimpleName();
    }
}
