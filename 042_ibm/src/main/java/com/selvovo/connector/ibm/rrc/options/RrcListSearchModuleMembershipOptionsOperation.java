/*
 * Search variant of the module membership options: requirement types get only the base requirement
 * choice, and other types still get not applicable.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.artifact.schema.ModuleMembershipValue;

import java.util.List;

public class RrcListSearchModuleMembershipOptionsOperation extends RrcListModuleMembershipOptionsOperation {

	@Override
	protected List<ValueWithLabel> getOptionsForRequirementType() {
		return ImmutableList.of(ModuleMembershipValue.BASE_REQUIREMENT.toOption());
	}

}
