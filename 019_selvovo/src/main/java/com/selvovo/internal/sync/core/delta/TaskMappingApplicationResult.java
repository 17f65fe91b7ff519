package com.selvovo.internal.sync.core.delta;

/**
 * Describes the result of applying a task attribute mapping to a task attribute, with methods to query the result.
 */
public enum TaskMappingApplicationResult {
	/**
	 * Every constant except MAPPING_APPLIED counts as skipped. A new constant must set its flag,
	 * because wasSkipped is its exact negation.
	 */
	SKIPPED_MISSING_TARGET_ATTRIBUTE(false),
	SKIPPED_SOURCE_ATTRIBUTE_NOT_CHANGED(false),
	SKIPPED_DESTINATION_ATTRIBUTES_EQUIVALENT(false),
	SKIPPED_CONFLICT_NOSYNC(false),
	SKIPPED_CONFLICT_DOMINATED(false),
	SKIPPED_IGNORED(false),
	SKIPPED_NOT_NEW(false),
	SKIPPED_NO_MATCHING_SOURCE_ATTRIBUTE(false),
	SKIPPED_NON_FATAL_MAPPING_FAILURE(false),
	MAPPING_APPLIED(true);

	private final boolean wasApplied;

	private TaskMappingApplicationResult(boolean wasApplied) {
		this.wasApplied = wasApplied;
	}

	public boolean wasApplied() {
		return wasApplied;
	}

	public boolean wasSkipped() {
		return !wasApplied;
	}

}
