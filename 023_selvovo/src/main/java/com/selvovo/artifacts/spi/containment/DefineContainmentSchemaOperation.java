package com.selvovo.artifacts.spi.containment;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.internal.artifacts.FieldFinder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.schema.SchemaValidations;
import com.selvovo.internal.artifacts.schema.SupportedFieldTypes;

import java.util.List;

import javax.inject.Inject;

/**
 * An operation that collects containment hierarchies and builds a Schema based on them.
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class DefineContainmentSchemaOperation extends Operation<Schema> {

    @Inject
    private ArtifactSchemaScope artifactSchemaScope;

    /**
     * Final so the validations below always run on whatever defineSchema returns, including an
     * overridden result.
     */
    @Override
    public final Schema call() {
        // The scope comes from field injection and is handed to the overridable hook.
        List<Field<?>> fields = defineSchema(artifactSchemaScope);

        // The checks run on the raw list before any schema exists, so an invalid field never
        // reaches DefaultSchema.
        SchemaValidations.checkAllFieldsHaveSupportedType(fields,
                SupportedFieldTypes.CONTAINMENT_HIERARCHY_FIELD_TYPES);

        SchemaValidations.checkAllFieldsAreWritable(fields);

        SchemaValidations.checkFieldsDependOnSchemaFields(fields);

        SchemaValidations.checkAllFieldsProvideMapsTo(fields);

        return new DefaultSchema(fields, true);
    }

    /**
     * Implementations should return all Fields that are relevant. By default, all Fields declared on this operation
     * are returned.
     * 
     * @param artifactSchemaScope scope of the schema
     * @return {@literal List<Field<?>>}
     */
    protected List<Field<?>> defineSchema(ArtifactSchemaScope artifactSchemaScope) {
        return new FieldFinder(this, DefineContainmentSchemaOperation.class).allDeclaredFields();
    }

    @Override
    public final String getDescription() {
        // Uses the base class name, so every subclass reports the same description.
        return DefineContainmentSchemaOperation.class.getSimpleName();
    }
}
