package com.selvovo.connector.hp.alm.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.search.HpAlmArtifactSearchByTimeDefinition;

import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * ListFieldOptionsOperation that returns search by time options for createdDate
 * fields.
 * 
 * Note: Some artifact types don't have a created date; thus, the corresponding
 * search by time options shouldn't be presented for these types; instead only
 * the ANY_TIME option is supported.
 * 
 */
public class HpAlmListSearchByTimeCreatedOptionsOperation extends HpAlmListSearchByTimeOptionsOperation {
	/**
	 * Entries are compared with the id of the TYPE option. Types in this set only ever get
	 * ANY_TIME.
	 */
	private static final Set<String> TYPES_WITHOUT_CREATE_DATE = ImmutableSet
			.of("test-instance", "run", "test-set-folder");

	@Nullable
	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// The search context must have a TYPE attribute; without it, checkNotNull throws a
		// NullPointerException.
		ValueWithLabel type = Preconditions.checkNotNull(getContext().getAttribute(
				HpAlmArtifactSearchByTimeDefinition.TYPE));
		if (doesNotSupportSearchByCreatedDate(type)) {
			return ImmutableList.of(ANY_TIME);
		} else {
			// All other types get the full range of time options.
			return ImmutableList.of(ANY_TIME, LAST_DAY, LAST_3_DAYS, LAST_7_DAYS);
		}
	}

	private boolean doesNotSupportSearchByCreatedDate(ValueWithLabel type) {
		return TYPES_WITHOUT_CREATE_DATE.contains(type.getId());
	}
}
