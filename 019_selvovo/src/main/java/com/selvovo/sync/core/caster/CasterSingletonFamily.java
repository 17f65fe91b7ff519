package com.selvovo.sync.core.caster;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A {@link CasterFamily} implementation backed by a single implementation that is both a Caster and a CasterFamily.
 */
public abstract class CasterSingletonFamily extends Caster implements CasterFamily {

	@Override
	public List<Caster> getCasters() {
		return ImmutableList.<Caster> of(this);
	}

	@Override
	public Optional<Caster> getCasterByKey(String key) {
		// The name is the only key, so null or any other key gives absent. The default key below
		// always resolves to this caster.
		if (key != null && key.equals(getName())) {
			return Optional.<Caster> of(this);
		}
		return Optional.absent();
	}

	@Override
	public String getDefaultCasterKey() {
		return getName();
	}
}
