/*
 * Builds the schema for reading test steps in a scope. The final call gets fields from the
 * overridable defineSchema, requires the action field, checks every field type against the
 * supported test-step types and applies an optional read-only check to the id field before
 * wrapping the list in a DefaultSchema.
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
 * An operation that can be used to obtain the schema for test steps for an {@link ArtifactSchemaScope}.
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class DefineTestStepSchemaOperation extends Operation<Schema> {

    @Inject
    private ArtifactSchemaScope artifactSchemaScope;

    @Override
    @Blocking
    public final Schema call() {
        // The injected scope goes to defineSchema without an explicit null check, unlike the
        // creation variant.
        List<Field<?>> fields = defineSchema(artifactSchemaScope);
        Preconditions.checkNotNull(fields, "Must provide fields");

        SchemaValidations.checkFieldPresent(fields, TestManagementStandardFields.TEST_STEP_ACTION);
        // Checked after the action-field presence, so a missing action is reported before any
        // unsupported type.
        SchemaValidations.checkAllFieldsHaveSupportedType(fields, SupportedFieldTypes.TEST_STEP_FIELD_TYPES);
        // The id gets no presence check here, only checkOptionalFieldReadOnly.
        SchemaValidations.checkOptionalFieldReadOnly(fields, TestManagementStandardFields.TEST_STEP_ID);

        return new DefaultSchema(fields);
    }

    @Blocking
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context) {
        // The default field list comes from FieldFinder, given this instance with this class as
        // its bound.
        return new FieldFinder(this, DefineTestStepSchemaOperation.class).allDeclaredFields();
    }

    @Override
    public final String getDescription() {
        // Fixed to this class's simple name for every subclass.
        return DefineTestStepSchemaOperation.class.getSimpleName();
    }
}
