/*
 * Offers the iteration-path tree of the context project as field options, under the
 * TfsRestV4Dot1NotAvailablePredicate condition.
 */
package com.selvovo.connector.microsoft.tfs.options.tee;

import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestV4Dot1NotAvailablePredicate;

@ConditionalOperation(TfsRestV4Dot1NotAvailablePredicate.class)
public class TfsListIterationOptionsWithoutRestOperation extends TfsTreePathOptionsOperation {

	@Override
	public TfsTreePathType getTreePathType() {
		return TfsTreePathType.ITERATION_PATH;
	}

}
