/*
 * Declares a generic sink that writes a batch of items and may throw IOException.
 */
package com.selvovo.internal.sync.core.persistence;

import java.io.IOException;

public interface PersistenceItemWriter<T> {

	void write(Iterable<T> items) throws IOException;
}
