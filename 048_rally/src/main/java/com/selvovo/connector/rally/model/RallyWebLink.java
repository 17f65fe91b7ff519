/*
 * Immutable web link value holding a link id and a display string, mapped by Gson to "LinkID" and
 * "DisplayString"; either may be null.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class RallyWebLink {
	@SerializedName("LinkID")
	@Nullable
	private final String linkId;
	@SerializedName("DisplayString")
	@Nullable
	private final String displayString;

	public RallyWebLink(@Nullable String linkId, @Nullable String displayString) {
		this.linkId = linkId;
		this.displayString = displayString;
	}
}
