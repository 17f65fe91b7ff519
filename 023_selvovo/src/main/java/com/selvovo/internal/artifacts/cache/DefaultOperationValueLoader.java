/*
 * Abstract OperationValueLoader for this package that passes its loading source class to the
 * superclass constructor; a subclass provides load, as DoNotInvalidate does.
 */
package com.selvovo.internal.artifacts.cache;

import com.selvovo.artifacts.cache.OperationValueLoader;

public abstract class DefaultOperationValueLoader<T> extends OperationValueLoader<T> {

    protected DefaultOperationValueLoader(Class<?> loadingSource) {
        super(loadingSource);
    }
}
