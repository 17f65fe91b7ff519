/*
 * Requires the web links in a non-null list to have distinct locations. Every repeated URI is
 * reported in one error.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Joiner;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class WebLinksUniqueUrisValidator extends ConstraintValidator<List<WebLink>, NoFieldConstraintConfiguration> {

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable List<WebLink> value) {
		if (value != null) {
			ensureNoDuplicates(field, value);
		}
	}

	private void ensureNoDuplicates(Field<?> field, List<WebLink> webLinks) {
		Set<URI> uris = new HashSet<>();
		Set<URI> duplicates = new HashSet<>();

		for (WebLink webLink : webLinks) {
			URI uri = webLink.getLocation();
			// Null locations are never flagged, because the duplicate test needs a non-null URI.
			if (uri != null && uris.contains(uri)) {
				duplicates.add(uri);
			} else {
				uris.add(uri);
			}
		}
		// Each duplicate is listed once, however often it repeats: [a, b, a, a] lists a. The
		// listing order follows the HashSet and is unspecified.
		if (!duplicates.isEmpty()) {
			addError("{0} must contain unique URIs. Found the following URIs more than once: {1}.",
					field.getLabel(), Joiner.on(", ").join(duplicates));
		}
	}
}
