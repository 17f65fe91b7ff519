/*
 * Adds TfsConstants.NOT_APPLICABLE after the work item types listed by the parent, under the
 * TfsRestNotAvailablePredicate condition.
 */
package com.selvovo.connector.microsoft.tfs.options.tee;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestNotAvailablePredicate;

import java.util.List;

@ConditionalOperation(TfsRestNotAvailablePredicate.class)
public class TfsListTypesOptionsPlusNotApplicableWithoutRestOperation extends TfsListTypesOptionsWithoutRestOperation {

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// The append needs the list returned by super.listOptions to accept additions.
		List<ValueWithLabel> options = super.listOptions(field);
		options.add(TfsConstants.NOT_APPLICABLE);
		return options;
	}

}
