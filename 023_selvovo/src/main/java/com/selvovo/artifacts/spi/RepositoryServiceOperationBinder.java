/*
 * Registers the connector's classes for repository validation and repository metadata retrieval in
 * the shared BindingCollector, each under its operation base type with no further condition. The
 * constructor is package-private, so only this package creates a binder.
 */
package com.selvovo.artifacts.spi;

import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.internal.artifacts.binding.BindingCollector;

public class RepositoryServiceOperationBinder {
    private final BindingCollector collector;

    RepositoryServiceOperationBinder(BindingCollector collector) {
        this.collector = collector;
    }

    public void bindValidationTo(Class<? extends ValidateRepositoryOperation> klass) {
        collector.putBinding(ValidateRepositoryOperation.class, klass);
    }

    public void bindMetadataRetrievalTo(Class<? extends RetrieveRepositoryMetadataOperation> klass) {
        collector.putBinding(RetrieveRepositoryMetadataOperation.class, klass);
    }

}
