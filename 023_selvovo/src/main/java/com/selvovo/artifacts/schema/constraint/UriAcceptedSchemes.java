package com.selvovo.artifacts.schema.constraint;

import java.util.Set;

/**
 * The scheme parsed from a valid URI must match one of those listed in {@link #getUriSchemes()}.
 */
public interface UriAcceptedSchemes extends FieldConstraintConfiguration {
	/**
	 * The scheme is read from the parsed URI and must match one of these entries.
	 */
	Set<String> getUriSchemes();
}
