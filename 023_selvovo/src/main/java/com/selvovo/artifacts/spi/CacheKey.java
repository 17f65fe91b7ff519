package com.selvovo.artifacts.spi;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.internal.artifacts.cache.ArtifactHandleCacheKey;
import com.selvovo.internal.artifacts.schema.EquivalentFieldPredicate;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * used to determine whether or not a specific artifact connector operation is associated with
 * specific parameter values. operations targeting these values should be evicted when modifications
 * to the repository are detected.
 */
@NoExtend
public abstract class CacheKey {

	/**
	 * Creates a key associated only with the given handle.
	 */
	public static CacheKey create(ArtifactHandle handle) {
		return new ArtifactHandleCacheKey(handle);
	}

	/**
	 * Provides a convenient mechanism for eviction from ArtifactConnectorCaches
	 */
	public boolean isAffectedBy(Object... subsetOfValues) {
		// Read once, so every subset value is checked against the same set.
		Set<?> values = getValues();
		// Every given value must match at least one non-null key value. With no arguments allMatch
		// returns true, so every key counts as affected. A null argument matches nothing, because
		// equals(null) is false.
		return Arrays.stream(subsetOfValues).allMatch(
				subsetValue -> values.stream().filter(Objects::nonNull).anyMatch(value -> isMatchingValue(value, subsetValue)));
	}

	/**
	 * @return the values this key is associated with
	 */
	protected abstract Set<?> getValues();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean isMatchingValue(Object actualValue, Object affectedValue) {
		// An entity is affected by a field when any field of its schema is equivalent to it.
		if (actualValue instanceof Entity && affectedValue instanceof Field) {
			List<Field<?>> fields = ((Entity) actualValue).getSchema().getFields();
			return fields.stream().anyMatch(f -> isMatchingValue(f, affectedValue));
		} else if (actualValue instanceof Field && affectedValue instanceof Field) {
			// Fields are compared by equivalence, not by equals.
			return new EquivalentFieldPredicate((Field) affectedValue).accept((Field) actualValue);
		} else {
			return actualValue.equals(affectedValue);
		}
	}

}
