package com.selvovo.internal.artifacts.cache;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.Operation;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A {@link CacheKey} that operates solely on the name of the operation being executed. This is suitable for caches that
 * simply cache inactive java objects (no injected members etc).
 * 
 */
public class OperationCacheKey extends CacheKey {

	/**
	 * The class name is the whole identity. All keys for one operation class are equal, so a
	 * repository holds one value per operation class.
	 */
	private final String operation;

	/* default */ OperationCacheKey(Class<? extends Operation<?>> clazz) {
		this.operation = Preconditions.checkNotNull(clazz).getName();
	}

	@Override
	protected Set<String> getValues() {
		return Sets.newHashSet(operation);
	}

	@Override
	public int hashCode() {
		return operation.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact class, so subclass instances never equal instances of this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		OperationCacheKey other = (OperationCacheKey) obj;
		// Classes with the same name from different class loaders give equal keys.
		return operation.equals(other.operation);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(OperationCacheKey.class).add("operation", operation).toString();
	}

}
