/*
 * Offers the modified-since choices ANY_TIME, LAST_DAY, LAST_3_DAYS and LAST_7_DAYS as one fixed
 * list, whatever the field or context type.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListSearchByTimeModifiedOptionsOperation extends HpAlmListSearchByTimeOptionsOperation {

	@Blocking
	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return ImmutableList.of(ANY_TIME, LAST_DAY, LAST_3_DAYS, LAST_7_DAYS);
	}

}
