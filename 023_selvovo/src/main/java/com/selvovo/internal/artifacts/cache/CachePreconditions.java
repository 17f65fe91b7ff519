/*
 * Guard that throws IllegalStateException, naming the class in the message, when an operation
 * class carries @Cacheable with any scope other than NONE. A class with no annotation passes, as
 * does one annotated with NONE.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;

public class CachePreconditions {
    public static <T extends Operation<?>> void checkNotCacheable(Class<T> operationClass) {
        // A null class fails here with NullPointerException, before the annotation lookup.
        Preconditions.checkNotNull(operationClass);
        Cacheable annotation = operationClass.getAnnotation(Cacheable.class);
        Preconditions.checkState(annotation == null || annotation.value().equals(OperationCacheScope.NONE),
                "%s is not allowed to be @Cacheable", operationClass.getName());
    }

    private CachePreconditions() {
    }
}
