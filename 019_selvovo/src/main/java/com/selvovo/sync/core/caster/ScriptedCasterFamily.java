/*
 * Collects the scripted casters registered through addCaster and looks them up by exact name.
 * getCasters hands out an immutable copy, so callers cannot change the registered list. No default
 * key is offered.
 */
package com.selvovo.sync.core.caster;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;

public class ScriptedCasterFamily extends AbstractCasterFamily {

	private final List<Caster> casters = new ArrayList<Caster>();

	@Override
	public String toString() {
		return Messages.Caster_ScriptedCaster;
	}

	@Override
	public List<Caster> getCasters() {
		return ImmutableList.copyOf(casters);
	}

	@Override
	public Optional<Caster> getCasterByKey(final String key) {
		return Iterables.tryFind(casters, new Predicate<Caster>() {

			@Override
			public boolean apply(Caster input) {
				// A null key never matches, so a lookup with null returns absent.
				if (key != null && key.equals(input.getName())) {
					return true;
				}
				return false;
			}

		});
	}

	@Override
	public String getDefaultCasterKey() {
		return null;
	}

	public void addCaster(ScriptedCaster caster) {
		casters.add(caster);
	}
}
