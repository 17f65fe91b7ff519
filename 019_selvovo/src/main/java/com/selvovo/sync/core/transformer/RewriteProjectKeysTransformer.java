package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

/**
 * Renames every property called teamProject, projectArea, projectKey or projectName to project.
 * Each rename applies to all matches in the whole document.
 */
public class RewriteProjectKeysTransformer extends AbstractSynchronizerTransformer {
	private static final String NAME = "name";

	@Override
	public void transform(Document config) {
		// Rename team project property to common project
		config.select("property[name=teamProject]").attr(NAME, "project"); //$NON-NLS-1$ //$NON-NLS-2$     
		// Rename project area property to common project
		config.select("property[name=projectArea]").attr(NAME, "project"); //$NON-NLS-1$ //$NON-NLS-2$     
		// Rename project key property to common project
		config.select("property[name=projectKey]").attr(NAME, "project"); //$NON-NLS-1$ //$NON-NLS-2$
		// Rename project name property to common project
		config.select("property[name=projectName]").attr(NAME, "project"); //$NON-NLS-1$ //$NON-NLS-2$

	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_7_0;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_7_1;
	}

	@Override
	public String getDescription() {
		// This description is a plain literal, not a Messages entry.
		return "Rename specific project area to common project";
	}

}
