/*
 * Extends the non-REST project list with one extra option, TfsConstants.NOT_APPLICABLE, added
 * after all the projects.
 */
package com.selvovo.connector.microsoft.tfs.options.tee;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsConstants;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestNotAvailablePredicate;

import java.util.List;

@ConditionalOperation(TfsRestNotAvailablePredicate.class)
public class TfsListProjectOptionsPlusNotApplicableWithoutRestOperation extends TfsListProjectOptionsWithoutRestOperation {

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Adding here works because retrieveOptions in the parent always returns a new ArrayList.
		List<ValueWithLabel> options = super.listOptions(field);
		options.add(TfsConstants.NOT_APPLICABLE);
		return options;
	}

}
