/*
 * An enum of option tags, each forwarding every StandardOptionTag method to a
 * StandardOptionTagTemplate built in its constructor from an identity, a label and an optional
 * applicable field. INTERNAL_TYPE is tied to StandardFields.TYPE, while CONTAINER_TYPE passes no
 * field.
 */
package com.selvovo.artifacts.types;

import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.internal.artifacts.types.StandardOptionTagTemplate;

import java.util.Set;

public enum StandardOptionTags implements StandardOptionTag {
	INTERNAL_TYPE("internal-type", "Internal Type", StandardFields.TYPE), CONTAINER_TYPE("container-type",
			"Container Type");

	private final StandardOptionTag template;

	/**
	 * With no applicable field the template receives null, so what getApplicableFields returns for
	 * such a tag is decided by the template.
	 */
	StandardOptionTags(String identity, String label) {
		this.template = new StandardOptionTagTemplate(identity, label, null);
	}

	StandardOptionTags(String identity, String label, StandardField applicableField) {
		this.template = new StandardOptionTagTemplate(identity, label, applicableField);
	}

	@Override
	public String getIdentity() {
		return this.template.getIdentity();
	}

	@Override
	public String getLabel() {
		return this.template.getLabel();
	}

	@Override
	public Set<StandardField> getApplicableFields() {
		return this.template.getApplicableFields();
	}

	@Override
	public String logIdentity() {
		return this.template.logIdentity();
	}

	@Override
	public String toString() {
		return this.template.toString();
	}
}
