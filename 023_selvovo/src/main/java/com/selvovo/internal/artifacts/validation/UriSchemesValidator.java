/*
 * Rejects a non-null URI whose scheme is not in the configured set. The message lists the accepted
 * schemes.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Joiner;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.UriAcceptedSchemes;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.net.URI;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class UriSchemesValidator extends ConstraintValidator<URI, UriAcceptedSchemes> {

	private final Set<String> acceptedSchemes;

	public UriSchemesValidator(UriAcceptedSchemes configuration) {
		this.acceptedSchemes = configuration.getUriSchemes();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable URI value) {
		// The scheme is compared by exact string, so matching is case-sensitive.
		if (value != null && !acceptedSchemes.contains(value.getScheme())) {
			// The plural wording is used only for more than one accepted scheme; otherwise the
			// single scheme is shown.
			if (acceptedSchemes.size() > 1) {
				addError("{0} is not a valid URL (scheme must be one of {1}).", field.getLabel(),
						Joiner.on(", ").join(getReadableSchemes()));
			} else {
				addError("{0} is not a valid URL (scheme must be {1}).", field.getLabel(), getReadableSchemes()
						.iterator()
						.next());
			}
		}
	}

	private Set<String> getReadableSchemes() {
		return acceptedSchemes.stream()
				.map(scheme -> scheme + "://")
				.collect(Collectors.toCollection(TreeSet::new));
	}

}
