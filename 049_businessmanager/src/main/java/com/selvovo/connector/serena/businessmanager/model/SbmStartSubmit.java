/*
 * Holds an optional SbmItem, which SbmMetadata reads for both its project and auxiliary entries.
 */
package com.selvovo.connector.serena.businessmanager.model;

import org.eclipse.jdt.annotation.Nullable;

public class SbmStartSubmit {

	@Nullable
	private SbmItem item;

	@Nullable
	public SbmItem getItem() {
		return item;
	}
}
