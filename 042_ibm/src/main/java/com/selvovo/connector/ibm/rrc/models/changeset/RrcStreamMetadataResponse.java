/*
 * Holds a stream's change management setting, and the getter throws NullPointerException when the
 * field was never filled.
 */
package com.selvovo.connector.ibm.rrc.models.changeset;

import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;

public class RrcStreamMetadataResponse {
	@Nullable
	private String changeManagementSetting;

	public String getChangeManagementSetting() {
		return Preconditions.checkNotNull(changeManagementSetting);
	}
}
