/*
 * Provides a value loader whose load returns a new DoNotInvalidate object. The loader's loading
 * source is the private DoNotInvalidateOperation class, and each call to valueLoader returns a new
 * loader.
 */
package com.selvovo.internal.artifacts.cache;

import com.selvovo.artifacts.spi.Operation;

public class DoNotInvalidate {

    /**
     * Being private and abstract, this class is never instantiated and serves only as a Class
     * token for the loader.
     */
    private abstract static class DoNotInvalidateOperation extends Operation<DoNotInvalidate> {

    }

    public static DefaultOperationValueLoader<DoNotInvalidate> valueLoader() {
        return new DefaultOperationValueLoader<DoNotInvalidate>(DoNotInvalidateOperation.class) {

            @Override
            public DoNotInvalidate load() throws Exception {
                return new DoNotInvalidate();
            }

        };
    }

}
