package com.selvovo.commons.tasks.core;

/**
 * There are 3 levels of support for any given attribute, as described below.
 * 
 */
public enum SupportAttributeVolatility {
	/**
	 * Unsupported -- this attribute does not exist on this field.
	 */
	UNSUPPORTED(false, false),
	/**
	 * Supported but volatile -- this attribute can change at any point for any task, which implies the schema on a given
	 * task, once edits begin, might become invalid. Implies optimistic locking should be used on all tasks within the
	 * given schema.
	 */
	VOLATILE(true, false),
	/**
	 * Supported and static -- this attribute does not change on a task-by-task basis once the task is set to its valid
	 * value.
	 */
	STATIC(true, true);

	/**
	 * UNSUPPORTED and VOLATILE are both not immutable, so isMutable() is true for UNSUPPORTED as
	 * well.
	 */
	private final boolean supported;
	private final boolean immutable;

	private SupportAttributeVolatility(boolean supported, boolean immutable) {
		this.supported = supported;
		this.immutable = immutable;
	}

	public boolean isSupported() {
		return supported;
	}

	/**
	 * Always the exact negation of isImmutable(), because both read the same flag.
	 */
	public boolean isMutable() {
		return !immutable;
	}

	public boolean isImmutable() {
		return immutable;
	}
}
