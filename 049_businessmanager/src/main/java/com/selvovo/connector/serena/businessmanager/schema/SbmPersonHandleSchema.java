/*
 * Supplies the person-handle schema, choosing its fields from the injected repository state. It
 * returns ID and DISPLAY_NAME when the repository is at least 10.1.3, and ID alone otherwise.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.serena.businessmanager.repository.SbmVersionSupport;

import java.util.List;

import javax.inject.Inject;

public class SbmPersonHandleSchema extends DefinePersonHandleSchemaOperation {
    @Inject
    private RepositoryStateProvider provider;

    @Override
    protected List<Field<?>> defineSchema() {
        // The provider is read on each call, so the result follows the current repository state.
        // Injection must complete before defineSchema runs.
        if (SbmVersionSupport.isAtLeastVersion(provider.get(), "10.1.3")) {
            return ImmutableList.<Field<?>> of(SbmPersonSchema.ID, SbmPersonSchema.DISPLAY_NAME);
        }
        return ImmutableList.<Field<?>> of(SbmPersonSchema.ID);
    }

}
