/*
 * Validation error tied to an artifact handle, or to a new artifact when the handle is null. The
 * message names the artifact and the validation status. For example, a null handle with status S
 * gives "New artifact has validation errors: S", and handle H gives "Artifact H has validation
 * errors: S".
 */
package com.selvovo.artifacts.exceptions;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class ArtifactValidationException extends ValidationException {
	private static final long serialVersionUID = 5346387262098128749L;
	@Nullable
	private final ArtifactHandle artifactHandle;

	public ArtifactValidationException(@Nullable ArtifactHandle artifactHandle, ValidationStatus validationStatus) {
		super(MessageFormat.format("{0} has validation errors: {1}", messageFor(artifactHandle), validationStatus),
				validationStatus);
		this.artifactHandle = artifactHandle;
	}

	@Nullable
	public ArtifactHandle getArtifactHandle() {
		return artifactHandle;
	}

	private static String messageFor(@Nullable ArtifactHandle handle) {
		return handle == null ? "New artifact" : "Artifact " + handle;
	}
}
