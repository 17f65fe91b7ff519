/*
 * Compares a legacy and a current schema once, then answers whether anything changed and whether
 * entity values must be rewritten, which decides whether a missing migration operation is an
 * error.
 */
package com.selvovo.internal.artifacts.migration;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.SchemaDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;

import java.util.Objects;

public class MigrationPolicy {

    private final SchemaDelta delta;

    public MigrationPolicy(Schema legacySchema, Schema currentSchema) {
        this.delta = SchemaDelta.create(legacySchema, currentSchema);
    }

    public boolean requiresSchemaMigration() {
        return !delta.isEmpty();
    }

    public boolean requiresEntityMigration() {
        // Example: a delta that only adds an optional field gives false; adding an optional field
        // while removing another, or adding any required field, gives true.
        return hasNewRequiredFields() || hasNewOptionalFieldsWithFieldsRemoved() || hasSignificantFieldChanges();
    }

    private boolean hasNewRequiredFields() {
        return delta.getNewValues().stream().filter(Field::isRequired).findAny().isPresent();
    }

    private boolean hasNewOptionalFieldsWithFieldsRemoved() {
        boolean hasNewOptionalFields = delta.getNewValues().stream().filter(f -> !f.isRequired()).findAny().isPresent();
        return hasNewOptionalFields
                && !delta.getRemovedValues().isEmpty();
    }

    private boolean hasSignificantFieldChanges() {
        return delta.getChangedValues().stream().filter(this::requiresEntityMigration).findAny().isPresent();
    }

    private boolean requiresEntityMigration(Field<?> target) {
        // Each changed field is looked up in the delta's baseline by identity; if that field is
        // absent from the baseline, checkNotNull throws NullPointerException.
        Field<?> baseline = Preconditions.checkNotNull(delta.getBaseline().getFieldByIdentity(target.getIdentity()));
        boolean requiredFlagChanged = baseline.isRequired() != target.isRequired();
        boolean isRequiredNow = target.isRequired();
        boolean dependencyChanged = !Objects.equals(baseline.dependsOn(), target.dependsOn());

        // Example: optional to required gives true, while required to optional gives false unless
        // dependsOn also differs.
        return (requiredFlagChanged && isRequiredNow) || dependencyChanged;
    }

    public SchemaDelta getSchemaDelta() {
        return delta;
    }
}
