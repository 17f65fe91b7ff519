package com.selvovo.artifacts.versioncontrol;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.DefaultStandardField;

import java.util.Set;

/**
 * Standard fields for Version Control.
 */
public class VersionControlStandardFields {

	/**
	 * The commit message field is the primary description of a commit or changeset.
	 */
	public static final StandardField COMMIT_MESSAGE = new DefaultStandardField("commit-message", "Commit Message",
			"The commit message field is the primary description of a commit or changeset.",
			setOf(String.class), //
			setOf());

	/**
	 * The branch field refers on which branch or branches a commit exists.
	 */
	public static final StandardField BRANCH = new DefaultStandardField("branch", "Branch",
			"The branch field refers on which branch or branches a commit exists.", //
			setOf(ValueWithLabel.class), //
			setOf(ValueWithLabel.class));

	/**
	 * ImmutableSet.copyOf rejects null elements and drops duplicates. With no arguments it gives
	 * an empty set, as COMMIT_MESSAGE passes for its second set.
	 */
	private static Set<Class<?>> setOf(Class<?>... classes) {
		return ImmutableSet.copyOf(classes);
	}
}
