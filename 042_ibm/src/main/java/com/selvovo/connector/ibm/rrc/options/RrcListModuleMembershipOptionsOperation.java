/*
 * Builds the module membership choices for an artifact from its type attribute. Requirement types
 * get the options from getOptionsForRequirementType, which subclasses can narrow, and every other
 * type gets a single not-applicable option. No ordering is applied, so options appear in the order
 * they are built.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.ModuleMembershipValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RrcListModuleMembershipOptionsOperation extends ListFieldOptionsOperation {

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		ValueWithLabel artifactType = getContext().getAttributeChecked(RrcFields.TYPE);

		if (RrcTypes.isRequirementType(artifactType)) {
			return getOptionsForRequirementType();
		}
		return ImmutableList.of(ModuleMembershipValue.NOT_APPLICABLE.toOption());
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.none();
	}

	/**
	 * Base comes before contextual, and with no ordering applied that order is kept.
	 */
	protected List<ValueWithLabel> getOptionsForRequirementType() {
		List<ValueWithLabel> options = new ArrayList<ValueWithLabel>(2);
		options.add(ModuleMembershipValue.BASE_REQUIREMENT.toOption());
		options.add(ModuleMembershipValue.CONTEXTUAL_REQUIREMENT.toOption());
		return options;
	}

}
