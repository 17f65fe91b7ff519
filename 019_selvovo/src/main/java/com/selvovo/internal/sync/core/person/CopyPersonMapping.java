/*
 * A person mapping that returns every person identity unchanged, accepts every repository URL and
 * never reports a default user; the private constructor makes INSTANCE its only instance.
 */
package com.selvovo.internal.sync.core.person;

import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.person.PersonMapping;

/**
 * A {@link PersonMapping} that performs no person mapping (copies person values)
 */
public class CopyPersonMapping extends PersonMapping {

	public static final CopyPersonMapping INSTANCE = new CopyPersonMapping();

	@Override
	public String mapPerson(CasterContext context, String personIdentity) {
		// The identity is returned as given, so null comes back as null.
		return personIdentity;
	}

	@Override
	public String getName() {
		return "copy";
	}

	@Override
	public boolean isDefaultUser(String sourceRepositoryUrl, String personIdentity) {
		return false;
	}

	@Override
	public boolean canMap(String repositoryUrl) {
		return true;
	}

	private CopyPersonMapping() {
	}
}
