package com.selvovo.connector.microsoft.tfs.options;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsConstants;

import java.util.List;

/**
 * Provides the same artifact type options as the base operation, but also adds the "Not Applicable" option.
 */
public class TfsLegacyListTypesOptionsPlusNotApplicableOperation extends TfsLegacyListTypesOptionsOperation {

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Relies on the base list being mutable. NOT_APPLICABLE is always added, and it is the
		// only option when the project is not applicable.
		List<ValueWithLabel> options = super.listOptions(field);
		options.add(TfsConstants.NOT_APPLICABLE);
		return options;
	}
}
