package com.selvovo.artifacts.spi.concurrency;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.Configurable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class that defines operation-scoped concurrency configuration for guarded fields.
 */
@NoExtend
public class OperationConcurrencyConfiguration implements Configurable {

    private final Set<FieldTemplate<?>> fields = new HashSet<FieldTemplate<?>>();

    /**
     * Guard concurrent access to the provided fields.
     *
     * @param fields The fields to be guarded.
     */
    public void guardConcurrentAccess(FieldTemplate<?>... fields) {
        // Arrays.asList throws NullPointerException on a null array, so a null argument fails here
        // before the empty check.
        List<FieldTemplate<?>> addedFields = Arrays.asList(fields);
        // A call with no fields is rejected rather than silently guarding nothing.
        Preconditions.checkArgument(!addedFields.isEmpty(), "fields must not be null or empty");
        com.selvovo.internal.artifacts.Preconditions.checkNonNullElements(addedFields,
                "fields must not be null or empty");

        // Both checks run before this, so a call that fails either leaves the guarded set
        // unchanged. Fields added twice are kept once.
        this.fields.addAll(addedFields);
    }

    /**
     * @return An unmodifiable view of the guarded fields.
     */
    public Set<FieldTemplate<?>> getGuardedFields() {
        // The view reflects fields guarded after it was obtained.
        return Collections.unmodifiableSet(fields);
    }
}
