/*
 * Fixed standard option tag with an identity, a label and at most one applicable standard field.
 * Null checks in the constructor guarantee that identity and label are present. The field set is
 * built once and returned as is by getApplicableFields.
 */
package com.selvovo.internal.artifacts.types;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.types.StandardOptionTag;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class StandardOptionTagTemplate implements StandardOptionTag {
	private final String identity;
	private final String label;
	/**
	 * Holds either no elements or exactly one, depending on the constructor argument.
	 */
	private final Set<StandardField> applicableFields;

	public StandardOptionTagTemplate(String identity, String label, @Nullable StandardField applicableField) {
		// Fails with a NullPointerException that carries the given message when identity or label
		// is null.
		this.identity = Preconditions.checkNotNull(identity, "Must provide an identity.");
		this.label = Preconditions.checkNotNull(label, "Must provide a label.");
		// A null field gives an empty set; otherwise the set holds only that one field.
		this.applicableFields = applicableField == null ? Collections.<StandardField> emptySet() : ImmutableSet
				.of(applicableField);
	}

	@Override
	public String getIdentity() {
		return identity;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public Set<StandardField> getApplicableFields() {
		return applicableFields;
	}

	@Override
	public String logIdentity() {
		// Puts the label first and the identity in parentheses: label Open with identity open
		// gives "Open (open)".
		return MessageFormat.format("{0} ({1})", label, identity);
	}

	@Override
	public String toString() {
		// Uses the interface name rather than this class name as the label in the output.
		return MoreObjects.toStringHelper(StandardOptionTag.class).add("identity", identity).add("label", label)
				.add("applicableFields", applicableFields).toString();
	}
}
