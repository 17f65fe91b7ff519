/*
 * Decides whether a connector error was caused by a missing linked artifact, by checking whether
 * any link-typed field in the given list is named in the exception message.
 */
package com.selvovo.connector.versionone;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;

import java.util.List;

public class VersionOneErrorUtil {

	public static boolean isLinkedArtifactNotFound(ConnectorException e, List<Field<?>> fields) {
		for (Field<?> field : fields) {
			if (isLinkField(field) && isFieldInError(e, field)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isFieldInError(ConnectorException e, Field<?> field) {
		// Matching is a substring test against the exception message text.
		return e.getMessage().contains(field.getIdentity());
	}

	private static boolean isLinkField(Field<?> field) {
		// A field counts as a link field whether it holds a single ArtifactLink or multiple values
		// whose component type is ArtifactLink.
		return ArtifactLink.class.equals(field.getType()) || ArtifactLink.class.equals(field.getComponentType());
	}

	private VersionOneErrorUtil() {
	}
}
