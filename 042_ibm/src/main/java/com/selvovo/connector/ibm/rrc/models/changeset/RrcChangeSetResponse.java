/*
 * Holds a response's change set URI, and the getter throws NullPointerException when the field was
 * never filled.
 */
package com.selvovo.connector.ibm.rrc.models.changeset;

import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;

public class RrcChangeSetResponse {
	@Nullable
	private String changeSetUri;

	public String getChangeSetUri() {
		return Preconditions.checkNotNull(changeSetUri);
	}
}
