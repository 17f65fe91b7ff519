/*
 * Guava predicate that decides which ALM schema fields are kept; HpAlmSchemaFetcher uses it to
 * filter fetched fields. Exclusion by name runs first, then a whitelist of physical names, then a
 * whitelist of field types.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.selvovo.connector.hp.alm.HpAlmFieldConstants;
import com.selvovo.connector.hp.alm.model.HpAlmSchemaField;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmSupportedFieldPredicate implements Predicate<HpAlmSchemaField> {

	/**
	 * Physical names accepted whatever their type or active flag, because this check runs before
	 * the type check.
	 */
	private static final Set<String> SUPPORTED_FIELDS_BY_PHYSICAL_ID = ImmutableSet.<String> builder()
			.addAll(HpAlmFieldConstants.PARENT_FIELDS).addAll(HpAlmFieldConstants.MODIFIED_DATE_FIELDS)
			.addAll(HpAlmFieldConstants.REVISION_FIELDS).addAll(HpAlmFieldConstants.CYCLE_FIELDS)
			.addAll(HpAlmFieldConstants.RELEASE_FIELDS)
			.add("AL_VTS").add("AL_VER_STAMP")
			.add("CY_ASSIGN_RCYC").add("CF_ASSIGN_RCYC").add("CF_NO_OF_SONS").add("CF_VIEW_ORDER").add("CF_ITEM_PATH")
			.add("TC_TEST_ORDER").add("RN_TEST_ID").add("RN_TESTCYCL_ID").add("RN_CYCLE_ID").add("DS_ID")
			.add("DS_STEP_ORDER").add("ST_ID").add("ST_STEP_ORDER").build();

	private static final Set<String> SUPPORTED_FIELDS_BY_TYPE = ImmutableSet.of("String", "Memo", "LookupList", "Number",
			"UsersList", "Date");

	private static final String PPM_FIELDS_PREFIX = "request-";

	private static final String RBQM_FIELDS_PREFIX = "rbt-";

	private static final Set<String> EXCLUDED_FIELDS_PREFIXES = ImmutableSet.of(PPM_FIELDS_PREFIX, RBQM_FIELDS_PREFIX);

	private static final Set<String> EXCLUDED_FIELDS_NAMES = ImmutableSet.of("vc-checkin-comments",
			"vc-checkout-comments",
			"father-name",
			"req-time",
			"jenkins-url",
			"jenkins-job-name",
			"results-files-network-path",
			"build-revision");

	@Override
	public boolean apply(@Nullable HpAlmSchemaField input) {
		// Exclusion beats every whitelist: a field named "rbt-x" is rejected even if its physical
		// name is listed.
		if (input == null || isExcluded(input)) {
			return false;
		}

		if (SUPPORTED_FIELDS_BY_PHYSICAL_ID.contains(input.getPhysicalName())) {
			return true;
		}

		// Type-matched fields pass only while active, so an inactive Memo field is rejected; a
		// field with an unlisted type and an unlisted physical name falls through to false.
		if (SUPPORTED_FIELDS_BY_TYPE.contains(input.getType())) {
			return input.isActive();
		}

		return false;
	}

	private boolean isExcluded(HpAlmSchemaField input) {
		// Both the prefix check and the exact-name check use the name from getName, not the
		// physical name.
		for (String prefix : EXCLUDED_FIELDS_PREFIXES) {
			if (input.getName().startsWith(prefix)) {
				return true;
			}
		}
		return EXCLUDED_FIELDS_NAMES.contains(input.getName());
	}
}
