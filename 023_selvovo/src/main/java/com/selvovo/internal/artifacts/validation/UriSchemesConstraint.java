/*
 * Restricts non-null URIs to a fixed set of schemes, copied into an immutable set at construction.
 * On failure, the message lists every accepted scheme in sorted order with "://" appended.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jdt.annotation.Nullable;

public class UriSchemesConstraint implements ValidationConstraint<URI> {
	
	private final Set<String> acceptedSchemes;

	public UriSchemesConstraint(Collection<String> acceptedSchemes) {
		// ImmutableSet.copyOf takes a snapshot, so later changes to the caller's collection have
		// no effect; null elements make it throw NullPointerException.
		this.acceptedSchemes = ImmutableSet.copyOf(Preconditions.checkNotNull(acceptedSchemes));
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable URI value) {
		if (value != null && !acceptedSchemes.contains(value.getScheme())) {
			status.addError(MessageFormat.format("{0} is not a valid URL (scheme must be one of {1}).",
					field.getLabel(), Joiner.on(", ").join(getReadableSchemes())), field);
		}
	}

	private Set<String> getReadableSchemes() {
		Set<String> result = new TreeSet<String>();
		for (String scheme : acceptedSchemes) {
			result.add(scheme + "://");
		}
		return result;
	}
	
	public Set<String> getAcceptedSchemes() {
		return acceptedSchemes;
	}
}
