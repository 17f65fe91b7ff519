/*
 * Base for the TFS client providers. It passes a lifecycle strategy and a client lifecycle to the
 * shared RepositoryClientProvider and keeps its own reference to the strategy, so package code can
 * read it back through getLifecycleStrategy.
 */
package com.selvovo.connector.microsoft.tfs.connection;

import com.selvovo.artifacts.javatransport.RepositoryClientLifecycle;
import com.selvovo.artifacts.javatransport.RepositoryClientLifecycleStrategy;
import com.selvovo.artifacts.javatransport.RepositoryClientProvider;
import com.selvovo.artifacts.schema.FieldTemplate;

abstract class TfsClientProvider<T> extends RepositoryClientProvider<T> {

    private final RepositoryClientLifecycleStrategy strategy;

    TfsClientProvider(RepositoryClientLifecycleStrategy lifecycleStrategy, RepositoryClientLifecycle<T> factory) {
        super(lifecycleStrategy, factory);
        this.strategy = lifecycleStrategy;
    }

    /**
     * Also passes a field template that the superclass receives as its scope template.
     */
    TfsClientProvider(RepositoryClientLifecycleStrategy lifecycleStrategy, RepositoryClientLifecycle<T> factory,
            FieldTemplate<?> scopeFieldTemplate) {
        super(lifecycleStrategy, factory, scopeFieldTemplate);
        this.strategy = lifecycleStrategy;
    }

    RepositoryClientLifecycleStrategy getLifecycleStrategy() {
        return strategy;
    }

}
