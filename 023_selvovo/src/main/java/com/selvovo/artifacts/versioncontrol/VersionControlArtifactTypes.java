/*
 * Enumerates version-control artifact types as standard option tags. Each constant builds a
 * StandardOptionTagTemplate from its identity, its label and StandardFields.TYPE. Every method
 * forwards to that template.
 */
package com.selvovo.artifacts.versioncontrol;

import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.StandardOptionTag;
import com.selvovo.internal.artifacts.types.StandardOptionTagTemplate;

import java.util.Set;

/**
 * Standard artifact types for version control.
 */
public enum VersionControlArtifactTypes implements StandardOptionTag {
	COMMIT("type-commit", "Commit");

	/**
	 * Set once per constant in the constructor and never reassigned afterwards.
	 */
	private StandardOptionTag template;

	private VersionControlArtifactTypes(String identity, String label) {
		// Binds each tag to the standard TYPE field.
		this.template = new StandardOptionTagTemplate(identity, label, StandardFields.TYPE);
	}

	@Override
	public String getIdentity() {
		return template.getIdentity();
	}

	@Override
	public String getLabel() {
		return template.getLabel();
	}

	@Override
	public Set<StandardField> getApplicableFields() {
		return template.getApplicableFields();
	}

	@Override
	public String logIdentity() {
		return template.logIdentity();
	}

	@Override
	public String toString() {
		return template.toString();
	}

}
