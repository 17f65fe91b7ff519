/*
 * Lists iteration path options by fetching the iteration classification tree over REST. The
 * inherited code flattens the tree into backslash-separated paths sorted by label. The operation
 * is active only where the REST 4.1 availability predicate holds.
 */
package com.selvovo.connector.microsoft.tfs.options.rest;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestV4Dot1AvailablePredicate;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsTreePathType;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * @see TfsListAreaOptionsUsingRestOperation
 */
@ConditionalOperation(value = TfsRestV4Dot1AvailablePredicate.class)
public class TfsListIterationOptionsUsingRestOperation extends TfsListClassificationNodesUsingRestOperation {

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return retrieveAndBuildOptions(TfsTreePathType.ITERATION_PATH);
	}
}
