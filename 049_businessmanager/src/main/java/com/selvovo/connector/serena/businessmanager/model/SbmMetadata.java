/*
 * Holds two optional start-submit entries, one for the project and one for auxiliary, and exposes
 * the item inside each.
 */
package com.selvovo.connector.serena.businessmanager.model;

import org.eclipse.jdt.annotation.Nullable;

public class SbmMetadata {

	@Nullable
	private SbmStartSubmit startSubmitToProject;
	@Nullable
	private SbmStartSubmit startSubmitToAux;

	/**
	 * Returns null when either the entry or its item is absent; getItemAux works the same way.
	 */
	@Nullable
	public SbmItem getItemProject() {
		return startSubmitToProject != null ? startSubmitToProject.getItem() : null;
	}

	@Nullable
	public SbmItem getItemAux() {
		return startSubmitToAux != null ? startSubmitToAux.getItem() : null;
	}
}
