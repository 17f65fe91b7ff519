/*
 * Maps module membership states to option values, and tells whether an entity or an option marks a
 * requirement inside a module by comparing it with the option built from CONTEXTUAL_REQUIREMENT.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.types.ValueWithLabel;

public enum ModuleMembershipValue {

	NOT_APPLICABLE("n/a", "Not applicable"), BASE_REQUIREMENT("notInModule", "Outside of Module"), CONTEXTUAL_REQUIREMENT(
			"inModule", "Within Module");

	private String label;
	private String id;

	/**
	 * The id comes before the label here, the reverse of the field order; toOption passes them as
	 * id, then label.
	 */
	private ModuleMembershipValue(String id, String label) {
		this.label = label;
		this.id = id;
	}

	public ValueWithLabel toOption() {
		return ValueWithLabel.create(id, label);
	}

	public String getLabel() {
		return label;
	}

	/**
	 * @return {@code true} iff the entity is under a module
	 */
	public static boolean isContextualRequirement(Entity entity) {
		return isContextualRequirement(entity.<ValueWithLabel> getAttributeChecked(RrcFieldTemplates.MODULE_MEMBERSHIP));
	}

	public static boolean isContextualRequirement(ValueWithLabel moduleContext) {
		// NOT_APPLICABLE, BASE_REQUIREMENT and null all yield false.
		return CONTEXTUAL_REQUIREMENT.toOption().equals(moduleContext);
	}

}
