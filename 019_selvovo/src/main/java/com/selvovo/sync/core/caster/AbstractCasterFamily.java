/*
 * Answers supportsCast for a family by asking each caster from getCasters in turn. It returns true
 * as soon as one caster accepts the source and target metadata, and false for an empty list.
 */
package com.selvovo.sync.core.caster;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;

public abstract class AbstractCasterFamily implements CasterFamily {

	@Override
	public boolean supportsCast(final AttributeMetaData sourceMeta, final AttributeMetaData targetMeta) {
		return Iterables.tryFind(getCasters(), new Predicate<Caster>() {

			@Override
			public boolean apply(Caster input) {
				return input.supportsCast(sourceMeta, targetMeta);
			}
		}).isPresent();
	}

}
