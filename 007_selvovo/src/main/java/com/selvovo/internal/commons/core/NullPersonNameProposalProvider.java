/*
 * Implements the person-name provider so that no name is ever found for any person.
 */
package com.selvovo.internal.commons.core;

import com.selvovo.commons.core.IPersonNameProvider;

public class NullPersonNameProposalProvider implements IPersonNameProvider {

	@Override
	public String getName(String personIdentifier, String repositoryUrl) {
		return null;
	}

}
