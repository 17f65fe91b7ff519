package com.selvovo.sync.core.caster;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;

import java.util.List;

/**
 * Groups casters under string keys. The default key is meant to resolve through getCasterByKey to
 * a present caster.
 */
public interface CasterFamily {

	/**
	 * Return all Casters that are managed by this family.
	 * 
	 * @return a non-null list.
	 */
	List<Caster> getCasters();

	/**
	 * Returns the Caster, given the key
	 * 
	 * @param key could be null
	 * @return an Optional caster. If present, the caster can be used for casting. null safe.
	 */
	Optional<Caster> getCasterByKey(String key);

	/**
	 * @return true if any sub-Caster supports casting for the given {@link AttributeMetaData}
	 */
	boolean supportsCast(AttributeMetaData sourceMeta, AttributeMetaData targetMeta);

	/**
	 * @return the key that represents access to the default casting implementation for this family.
	 * @see #getCasterByKey(String)
	 */
	String getDefaultCasterKey();
}
